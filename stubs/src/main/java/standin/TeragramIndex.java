/* In-process Teragram / IR Studio stand-in: holds the documents fed through the news pipeline client (one field map per RSS item). */
package standin;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TeragramIndex {

	private static final Map<String, Map<String, String>> documents = new LinkedHashMap<String, Map<String, String>>();
	private static volatile String authProviderUrl;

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
						fields.put(n.getNodeName(), n.getTextContent());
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

	private static Document parse(byte[] data) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder b = f.newDocumentBuilder();
		return b.parse(new ByteArrayInputStream(data));
	}
}
