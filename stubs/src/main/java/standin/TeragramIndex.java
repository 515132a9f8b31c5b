/* In-process Teragram / IR Studio stand-in: holds the documents fed through the news pipeline client (one field map per RSS
   item) and, as the engine does, asks the authorization provider it was configured with which documents a query's
   session may see: the configured URL with its last character standing for the session key (query=...&ticket=PT),
   posted the sasid of each candidate, one a line; the answer lists the readable ones. Its field configuration stores a
   fed field under the name queries answer it by (FIELD_NAMES). */
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TeragramIndex {

	private static final Map<String, Map<String, String>> documents = new LinkedHashMap<String, Map<String, String>>();
	private static volatile String authProviderUrl;
	private static final Map<String, String> FIELD_NAMES = new HashMap<String, String>();
	static {
		FIELD_NAMES.put("metadatacreated", "creationdate");
		FIELD_NAMES.put("metadataupdated", "modifieddate");
	}

	/** Takes a pipeline document (<document><raw>base64 of an RSS feed</raw></document>) and indexes its items, keyed by sasid. */
	public static void feed(byte[] data) throws Exception {
		Document envelope = parse(data);
		String raw = envelope.getElementsByTagName("raw").item(0).getTextContent().trim();
		Document feed = parse(Base64.getMimeDecoder().decode(raw));
		NodeList items = feed.getElementsByTagName("item");
		synchronized (documents) {
			for (int i = 0; i < items.getLength(); i++) {
				Map<String, String> fields = new LinkedHashMap<String, String>();
				for (Node n = items.item(i).getFirstChild(); n != null; n = n.getNextSibling()) {
					if (n instanceof Element) {
						fields.put(FIELD_NAMES.getOrDefault(n.getNodeName(), n.getNodeName()), n.getTextContent());
					}
				}
				String key = fields.containsKey("sasid") ? fields.get("sasid") : String.valueOf(documents.size());
				documents.put(key, fields);
			}
		}
	}

	public static List<Map<String, String>> documents() {
		synchronized (documents) {
			return new ArrayList<Map<String, String>>(documents.values());
		}
	}

	public static void clear() {
		synchronized (documents) {
			documents.clear();
		}
	}

	public static void setAuthProviderUrl(String url) {
		authProviderUrl = url;
	}

	public static String getAuthProviderUrl() {
		return authProviderUrl;
	}

	/** The documents the session may see, as the authorization provider answers; IOException when it does not answer. */
	public static List<Map<String, String>> authorized(List<Map<String, String>> candidates, String sessionKey) throws IOException {
		String url = authProviderUrl;
		if (url == null || url.length() == 0 || sessionKey == null) {
			throw new IOException("no authorization provider configured or no session key");
		}
		StringBuilder ids = new StringBuilder();
		for (Map<String, String> doc : candidates) {
			ids.append(doc.get("sasid")).append('\n');
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url.substring(0, url.length() - 1) + sessionKey).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
		OutputStream out = connection.getOutputStream();
		out.write(ids.toString().getBytes("UTF-8"));
		out.close();
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("authorization provider answered " + connection.getResponseCode());
		}
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		InputStream in = connection.getInputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			answer.write(buffer, 0, n);
		}
		in.close();
		Set<String> readable = new HashSet<String>(Arrays.asList(answer.toString("UTF-8").split("\n")));
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		for (Map<String, String> doc : candidates) {
			if (readable.contains(doc.get("sasid"))) {
				result.add(doc);
			}
		}
		return result;
	}

	private static Document parse(byte[] data) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return factory.newDocumentBuilder().parse(new ByteArrayInputStream(data));
	}
}
