package com.ralnoro.searchsas.web;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Base64;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.webapp.WebAppContext;
import org.w3c.dom.Document;

/**
 * Starts the real web.xml at /SASSearchService and the stand-in web app at / in one embedded Jetty,
 * once per JVM, on a free port that every stand-in URL follows; tests talk to it over HTTP.
 */
public final class TestApp {

	private static String baseUrl;

	private TestApp() {
	}

	public static synchronized String baseUrl() {
		if (baseUrl == null) {
			try {
				int port;
				ServerSocket socket = new ServerSocket(0);
				port = socket.getLocalPort();
				socket.close();
				System.setProperty("standin.host", "localhost");
				System.setProperty("standin.port", String.valueOf(port));
				Server server = new Server(port);
				ContextHandlerCollection contexts = new ContextHandlerCollection();
				contexts.addHandler(webApp("/SASSearchService", "src/main/webapp"));
				contexts.addHandler(webApp("/", "../stubs/src/main/webapp"));
				server.setHandler(contexts);
				server.start();
				baseUrl = "http://localhost:" + port;
			} catch (Exception e) {
				throw new IllegalStateException("the web application did not start", e);
			}
		}
		return baseUrl;
	}

	private static WebAppContext webApp(String contextPath, String webappDir) {
		WebAppContext context = new WebAppContext(webappDir, contextPath);
		context.setParentLoaderPriority(true);
		context.setThrowUnavailableOnStartupException(true);
		return context;
	}

	/** An HTTP answer: status, headers and body text. */
	public static final class Response {
		public int status;
		public Map<String, java.util.List<String>> headers;
		public String body;

		public String header(String name) {
			for (Map.Entry<String, java.util.List<String>> e : headers.entrySet()) {
				if (name.equalsIgnoreCase(e.getKey())) {
					return e.getValue().get(0);
				}
			}
			return null;
		}
	}

	/** A 200 answer's body as a namespace-aware document. */
	public static Document xml(Response response) throws Exception {
		if (response.status != 200) {
			throw new AssertionError("status " + response.status + ": " + response.body);
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new ByteArrayInputStream(response.body.getBytes("UTF-8")));
	}

	/** An Authorization header value for a Basic sign-in with "user:password". */
	public static String basic(String credentials) throws Exception {
		return "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes("UTF-8"));
	}

	/** GET a path of this server (or a full URL); headers as name, value pairs. */
	public static Response get(String path, String... headers) throws Exception {
		return send("GET", path, null, null, headers);
	}

	/** POST a body of the given content type to a path of this server (or a full URL). */
	public static Response post(String path, String contentType, String body, String... headers) throws Exception {
		return send("POST", path, contentType, body, headers);
	}

	private static Response send(String method, String path, String contentType, String body, String... headers)
			throws Exception {
		String url = path.startsWith("http") ? path : baseUrl() + path;
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setInstanceFollowRedirects(false);
		connection.setRequestMethod(method);
		for (int i = 0; i + 1 < headers.length; i += 2) {
			connection.setRequestProperty(headers[i], headers[i + 1]);
		}
		if (body != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", contentType);
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		Response response = new Response();
		response.status = connection.getResponseCode();
		response.headers = connection.getHeaderFields();
		InputStream in = response.status < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
		}
		response.body = bytes.toString("UTF-8");
		return response;
	}
}
