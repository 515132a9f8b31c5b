/* Stand-in for the platform's content server (WebDAV) at /SASContentServer: GET repository/default/sasfolders/<path>
   answers the content file of the report or dashboard at that folder path, standin/content/<path>.xml. The caller signs
   in with Basic authentication (standin.Users) or a ?ticket= that the CAS stand-in validates for this URL. */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ContentServer extends HttpServlet {
    private static final String FOLDERS = "/repository/default/sasfolders/";

    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        if (user(req) == null) {
            resp.setHeader("WWW-Authenticate", "Basic realm=\"SASContentServer\"");
            resp.sendError(HttpServletResponse.SC_UNAUTHORIZED);
            return;
        }
        String path = String.valueOf(req.getPathInfo());
        InputStream content = !path.startsWith(FOLDERS) ? null
                : getClass().getClassLoader().getResourceAsStream("standin/content/" + path.substring(FOLDERS.length()) + ".xml");
        if (content == null) {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        resp.setContentType("text/xml;charset=UTF-8");
        try (InputStream in = content) {
            resp.getOutputStream().write(readAll(in));
        }
    }

    /** The signed-in user: from a right Basic user name and password, or from a ticket valid for this URL; else null. */
    private static String user(HttpServletRequest req) throws IOException {
        String header = req.getHeader("Authorization");
        if (header != null && header.startsWith("Basic ")) {
            String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = pair.indexOf(':');
            return colon > 0 && Users.check(pair.substring(0, colon), pair.substring(colon + 1)) ? pair.substring(0, colon) : null;
        }
        String ticket = req.getParameter("ticket");
        if (ticket == null) {
            return null;
        }
        URL validate = new URL(StandIn.baseUrl() + "/SASLogon/proxyValidate?ticket=" + URLEncoder.encode(ticket, "UTF-8")
                + "&service=" + URLEncoder.encode(req.getRequestURL().toString(), "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) validate.openConnection();
        try (InputStream in = connection.getInputStream()) {
            String answer = new String(readAll(in), StandardCharsets.UTF_8);
            int start = answer.indexOf("<cas:user>");
            return start < 0 ? null : answer.substring(start + "<cas:user>".length(), answer.indexOf("</cas:user>"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
