package com.ralnoro.searchsas.contentserver;

import com.ralnoro.searchsas.SearchContext;
import com.ralnoro.searchsas.SearchProvider;
import com.ralnoro.searchsas.SearchRequest;
import com.ralnoro.searchsas.SearchResponse;
import com.ralnoro.searchsas.feeder.FeederSearchResponse;
import com.ralnoro.searchsas.metadata.SASServerManager;
import com.ralnoro.searchsas.util.Utilities;
import com.ralnoro.searchsas.web.security.UserNamePasswordCredential;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.springframework.security.cas.authentication.CasAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Fetches from the content server the files of the reports and dashboards found in a metadata
 * answer (the request XML, e.g. the merged <code>&lt;Multiple_Requests&gt;</code> answer of the
 * feeder search).
 * <p>
 * Every element of the answer with a non-empty <code>Id</code> whose <code>PublicType</code>
 * attribute (or, when that is empty or absent, whose element name) is "Report", "Report.BI" or "Dashboard" is one
 * object. Its path (saspath) is "/" + the names of its folders, outermost
 * first, + "/" + its <code>Name</code>; the folders are read from the chain
 * <code>Trees/Tree[@Name]/ParentTree/Tree[@Name]/ParentTree/...</code> under the object. Its file
 * is read with an HTTP GET of the content server path URL of {@link SASServerManager} followed by
 * the saspath, signed in with the search's user name and password when the search context holds
 * them, otherwise with a CAS proxy ticket when the user signed in through CAS.
 * <p>
 * The answer is a {@link FeederSearchResponse} holding the request XML as response and the map
 * "&lt;saspath&gt;(Report)" or "&lt;saspath&gt;(Dashboard)" to {@link ContentServerData}. An object
 * whose file cannot be read is left out of the map.
 */
public class ContentServerSearchProvider implements SearchProvider {

	private static final Logger logger = Logger.getLogger(ContentServerSearchProvider.class);

	public SearchResponse search(SearchRequest request) {
		return search(request, null);
	}

	public SearchResponse search(SearchRequest request, SearchContext searchContext) {
		FeederSearchResponse response = new FeederSearchResponse();
		response.setResponse(request.getRequest());
		Map<String, ContentServerData> contents = new HashMap<String, ContentServerData>();
		try {
			Document answer = parse(request.getRequest());
			NodeList elements = answer.getElementsByTagName("*");
			for (int i = 0; i < elements.getLength(); i++) {
				Element object = (Element) elements.item(i);
				String publicType = object.getAttribute("PublicType").length() > 0 ? object.getAttribute("PublicType") : object.getTagName();
				boolean dashboard = "Dashboard".equals(publicType);
				if (object.getAttribute("Id").length() == 0
						|| !dashboard && !"Report".equals(publicType) && !"Report.BI".equals(publicType)) {
					continue;
				}
				String sasPath = getSasPath(object);
				String key = sasPath + (dashboard ? "(Dashboard)" : "(Report)");
				if (contents.containsKey(key)) {
					continue;
				}
				try {
					String content = fetch(sasPath, searchContext);
					contents.put(key, new ContentServerData(content, dashboard ? getKeyValue(content) : null));
				} catch (Exception e) {
					logger.warn("Could not read the content of " + key + ": " + e);
				}
			}
			response.setValidResponse(true);
		} catch (Exception e) {
			logger.error("Could not read the metadata answer", e);
			response.setResponseStatus(2);
		}
		response.setContentServerReportContent(contents);
		return response;
	}

	private static String getSasPath(Element object) {
		LinkedList<String> names = new LinkedList<String>();
		names.add(object.getAttribute("Name"));
		Element tree = child(child(object, "Trees"), "Tree");
		while (tree != null) {
			names.addFirst(tree.getAttribute("Name"));
			tree = child(child(tree, "ParentTree"), "Tree");
		}
		StringBuilder path = new StringBuilder();
		for (String name : names) {
			path.append('/').append(name);
		}
		return path.toString();
	}

	private static Element child(Element parent, String name) {
		if (parent != null) {
			for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
				if (node instanceof Element && name.equals(node.getNodeName())) {
					return (Element) node;
				}
			}
		}
		return null;
	}

	private static String fetch(String sasPath, SearchContext searchContext) throws Exception {
		StringBuilder url = new StringBuilder(SASServerManager.getInstance().getContentServerpathURL());
		for (String name : sasPath.substring(1).split("/")) {
			url.append('/').append(URLEncoder.encode(name, "UTF-8").replace("+", "%20"));
		}
		Object credential = searchContext == null ? null : searchContext.getPropertyValue("authentication.credential");
		if (!(credential instanceof UserNamePasswordCredential)
				&& SecurityContextHolder.getContext().getAuthentication() instanceof CasAuthenticationToken) {
			String ticket = Utilities.getProxyTicket(url.toString());
			url.append("?ticket=").append(URLEncoder.encode(ticket, "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
		if (credential instanceof UserNamePasswordCredential) {
			UserNamePasswordCredential user = (UserNamePasswordCredential) credential;
			String basic = user.getUserName() + ":" + user.getPassword();
			connection.setRequestProperty("Authorization",
					"Basic " + Base64.getEncoder().encodeToString(basic.getBytes("UTF-8")));
		}
		try {
			return Utilities.loadFile(connection.getInputStream());
		} finally {
			connection.disconnect();
		}
	}

	private static Map<String, String> getKeyValue(String content) throws Exception {
		Map<String, String> values = new HashMap<String, String>();
		for (Node node = parse(content).getDocumentElement().getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && ((Element) node).getElementsByTagName("*").getLength() == 0) {
				String old = values.get(node.getNodeName());
				values.put(node.getNodeName(), old == null ? node.getTextContent() : old + ";" + node.getTextContent());
			}
		}
		return values;
	}

	private static Document parse(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

}
