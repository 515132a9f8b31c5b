/* Stand-in for the platform's CAS sign-in server at /SASLogon: login page, REST ticket API (v1/tickets),
   serviceValidate, proxyValidate (with the proxy-granting callback to pgtUrl) and proxy, CAS 2.0 answers.
   Passwords are checked against standin.Users; tickets live in memory; service and proxy tickets are single-use.
   Unlike a real CAS server it accepts plain-HTTP pgtUrl callbacks (the application runs on HTTP here). */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Keeps every ticket in in-memory maps. A ticket-granting ticket from the REST API yields service
 * tickets, a validated ticket sent with a pgtUrl yields a proxy-granting ticket, and that yields
 * proxy tickets, which sit with the service tickets. Unlike a CAS server, it sets no
 * ticket-granting cookie at sign-in, so each /login shows the form again instead of signing the
 * user in at once, and no ticket ever times out.
 */
public class CasServer extends HttpServlet {
    private static final String TICKETS = "/v1/tickets";

    /** A service/proxy ticket (service = the URL it is for) or a proxy-granting ticket (proxies = its callback chain). */
    private static final class Ticket {
        final String user;
        final String service;
        final List<String> proxies;

        Ticket(String user, String service, List<String> proxies) {
            this.user = user;
            this.service = service;
            this.proxies = proxies;
        }
    }

    private final AtomicLong counter = new AtomicLong();
    private final Map<String, String> grantingTickets = new ConcurrentHashMap<String, String>();
    private final Map<String, Ticket> serviceTickets = new ConcurrentHashMap<String, Ticket>();
    private final Map<String, Ticket> proxyGrantingTickets = new ConcurrentHashMap<String, Ticket>();

    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        String path = String.valueOf(req.getPathInfo());
        // The renew and gateway parameters are ignored here. A CAS server honours them, forcing a
        // fresh sign-in for renew and sending gateway requests back to the service without a
        // ticket when no session exists.
        if (path.equals("/login")) {
            loginPage(resp, req.getParameter("service"), null);
        } else if (path.equals("/serviceValidate") || path.equals("/proxyValidate")) {
            validate(req, resp, path.equals("/proxyValidate"));
        } else if (path.equals("/proxy")) {
            proxy(req, resp);
        } else {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND);
        }
    }

    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        String path = String.valueOf(req.getPathInfo());
        if (path.equals("/login")) {
            login(req, resp);
        } else if (path.equals(TICKETS)) {
            Map<String, String> form = form(req);
            String user = form.get("username");
            if (!Users.check(user, form.get("password"))) {
                resp.sendError(HttpServletResponse.SC_UNAUTHORIZED, "wrong user name or password");
                return;
            }
            String tgt = id("TGT");
            grantingTickets.put(tgt, user);
            resp.setStatus(HttpServletResponse.SC_CREATED);
            resp.setHeader("Location", req.getRequestURL() + "/" + tgt);
        } else if (path.startsWith(TICKETS + "/")) {
            String user = grantingTickets.get(path.substring(TICKETS.length() + 1));
            String service = form(req).get("service");
            if (user == null) {
                resp.sendError(HttpServletResponse.SC_NOT_FOUND, "no such ticket-granting ticket");
            } else if (service == null || service.isEmpty()) {
                resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "service missing");
            } else {
                resp.setContentType("text/plain");
                resp.getWriter().write(serviceTicket(user, service));
            }
        } else {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND);
        }
    }

    private void login(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        String user = req.getParameter("username");
        String service = req.getParameter("service");
        if (!Users.check(user, req.getParameter("password"))) {
            resp.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
            loginPage(resp, service, "Wrong user name or password.");
        } else if (service == null || service.isEmpty()) {
            resp.setContentType("text/html;charset=UTF-8");
            resp.getWriter().write("<html><body><p>Signed in as " + escape(user) + ".</p></body></html>");
        } else {
            resp.sendRedirect(service + (service.contains("?") ? "&" : "?") + "ticket=" + serviceTicket(user, service));
        }
    }

    private static void loginPage(HttpServletResponse resp, String service, String error) throws IOException {
        resp.setContentType("text/html;charset=UTF-8");
        resp.getWriter().write("<html><head><title>Sign in</title></head><body>"
                + (error == null ? "" : "<p>" + error + "</p>")
                + "<form method=\"post\" action=\"login\">"
                + "<input type=\"hidden\" name=\"service\" value=\"" + escape(service == null ? "" : service) + "\"/>"
                + "User name: <input name=\"username\"/> Password: <input type=\"password\" name=\"password\"/>"
                + "<input type=\"submit\" value=\"Sign in\"/></form></body></html>");
    }

    private void validate(HttpServletRequest req, HttpServletResponse resp, boolean proxyTicketsToo) throws IOException {
        String ticketId = req.getParameter("ticket");
        String service = req.getParameter("service");
        if (ticketId == null || service == null) {
            answer(resp, failure("authenticationFailure", "INVALID_REQUEST", "ticket and service are required"));
            return;
        }
        Ticket ticket = serviceTickets.remove(ticketId);
        if (ticket == null || (!proxyTicketsToo && !ticket.proxies.isEmpty())) {
            answer(resp, failure("authenticationFailure", "INVALID_TICKET", "ticket " + ticketId + " not recognized"));
            return;
        }
        if (!ticket.service.equals(service)) {
            answer(resp, failure("authenticationFailure", "INVALID_SERVICE", "ticket " + ticketId + " is not for " + service));
            return;
        }
        StringBuilder success = new StringBuilder("<cas:authenticationSuccess><cas:user>")
                .append(escape(ticket.user)).append("</cas:user>");
        String pgtUrl = req.getParameter("pgtUrl");
        if (pgtUrl != null) {
            String iou = grantProxying(ticket, pgtUrl);
            if (iou != null) {
                success.append("<cas:proxyGrantingTicket>").append(iou).append("</cas:proxyGrantingTicket>");
            }
        }
        if (!ticket.proxies.isEmpty()) {
            success.append("<cas:proxies>");
            for (String proxy : ticket.proxies) {
                success.append("<cas:proxy>").append(escape(proxy)).append("</cas:proxy>");
            }
            success.append("</cas:proxies>");
        }
        answer(resp, success.append("</cas:authenticationSuccess>").toString());
    }

    /** Hands a new proxy-granting ticket to pgtUrl (GET with pgtIou and pgtId); returns its IOU, or null if the callback failed. */
    private String grantProxying(Ticket ticket, String pgtUrl) {
        String pgt = id("PGT");
        String iou = id("PGTIOU");
        try {
            HttpURLConnection callback = (HttpURLConnection) new URL(pgtUrl + (pgtUrl.contains("?") ? "&" : "?")
                    + "pgtIou=" + iou + "&pgtId=" + pgt).openConnection();
            if (callback.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        List<String> chain = new ArrayList<String>();
        chain.add(pgtUrl);
        chain.addAll(ticket.proxies);
        proxyGrantingTickets.put(pgt, new Ticket(ticket.user, pgtUrl, chain));
        return iou;
    }

    private void proxy(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        String pgt = req.getParameter("pgt");
        String targetService = req.getParameter("targetService");
        Ticket granting = pgt == null ? null : proxyGrantingTickets.get(pgt);
        if (pgt == null || targetService == null) {
            answer(resp, failure("proxyFailure", "INVALID_REQUEST", "pgt and targetService are required"));
        } else if (granting == null) {
            answer(resp, failure("proxyFailure", "INVALID_TICKET", "proxy-granting ticket " + pgt + " not recognized"));
        } else {
            String pt = id("PT");
            serviceTickets.put(pt, new Ticket(granting.user, targetService, granting.proxies));
            answer(resp, "<cas:proxySuccess><cas:proxyTicket>" + pt + "</cas:proxyTicket></cas:proxySuccess>");
        }
    }

    private String serviceTicket(String user, String service) {
        String st = id("ST");
        serviceTickets.put(st, new Ticket(user, service, Collections.<String>emptyList()));
        return st;
    }

    private String id(String prefix) {
        return prefix + "-" + counter.incrementAndGet() + "-" + UUID.randomUUID().toString().replace("-", "");
    }

    private static String failure(String element, String code, String message) {
        return "<cas:" + element + " code=\"" + code + "\">" + escape(message) + "</cas:" + element + ">";
    }

    private static void answer(HttpServletResponse resp, String inner) throws IOException {
        resp.setContentType("text/xml;charset=UTF-8");
        resp.getWriter().write("<cas:serviceResponse xmlns:cas=\"http://www.yale.edu/tp/cas\">" + inner + "</cas:serviceResponse>");
    }

    /** The body as form fields; a body of another content type holds none, as on a real sign-in server. */
    private static Map<String, String> form(HttpServletRequest req) throws IOException {
        StringBuilder body = new StringBuilder();
        if (!String.valueOf(req.getContentType()).startsWith("application/x-www-form-urlencoded")) {
            return new HashMap<String, String>();
        }
        BufferedReader reader = req.getReader();
        for (String line; (line = reader.readLine()) != null; ) {
            body.append(line);
        }
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : body.toString().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
