package com.ralnoro.searchsas.security;

import com.ralnoro.searchsas.util.ApplicationContextUtils;
import com.ralnoro.searchsas.util.EscapeChars;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.svcs.authentication.helper.UserSessionFactory;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Asks the metadata server, as the signed-in user, which objects that user may read: one
 * GetMetadata request per object id through the user's session (the route of the metadata search
 * provider), for type Root since the type is not known; an object is readable when the answer's
 * Metadata holds it, that is an element with its Id and at least one more attribute (an answer
 * that only echoes the request, or a failed request, means not readable). An id of the form
 * <code>metadataId/anything</code> is asked for by <code>metadataId</code>. Answers are cached per
 * user and id in {@link AuthorizationCacheManagerThread}; a failed request counts as not readable
 * and is not cached.
 * <p>
 * Stream form: the input is UTF-8 text holding one object id per line (surrounding blanks and
 * empty lines are ignored); the output is UTF-8 text holding one line, ended by "\n", for each
 * readable id, in input order. The properties (query, req, exc, range) only describe the search
 * the ids came from.
 */
public class MetadataSecurityDataStreamHandle implements SecurityHandle {

	private static final Logger logger = Logger.getLogger(MetadataSecurityDataStreamHandle.class);

	public ByteArrayOutputStream getAuthorizedObjects(InputStream objectIds, Map<String, String> properties)
			throws IOException {
		List<String> ids = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(objectIds, "UTF-8"));
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			if (line.trim().length() > 0) {
				ids.add(line.trim());
			}
		}
		List<Boolean> answers = getAuthorizedObjects(ids, properties);
		StringBuilder readable = new StringBuilder();
		for (int i = 0; i < ids.size(); i++) {
			if (answers.get(i).booleanValue()) {
				readable.append(ids.get(i)).append('\n');
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(readable.toString().getBytes("UTF-8"));
		return out;
	}

	public List<Boolean> getAuthorizedObjects(List<String> objectIds, Map<String, String> properties) {
		if (logger.isDebugEnabled()) {
			logger.debug("Authorizing " + objectIds.size() + " objects of the search " + properties);
		}
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		String userName = authentication == null ? null : authentication.getName();
		ServerInterface server = null;
		List<Boolean> answers = new ArrayList<Boolean>(objectIds.size());
		for (String objectId : objectIds) {
			Boolean answer = userName == null ? null : AuthorizationCacheManagerThread.getCachedAnswer(userName, objectId);
			if (answer == null) {
				try {
					if (server == null) {
						server = getServer();
					}
					answer = Boolean.valueOf(isReadable(server, objectId));
					if (userName != null) {
						AuthorizationCacheManagerThread.cacheAnswer(userName, objectId, answer.booleanValue());
					}
				} catch (Exception e) {
					logger.warn("Could not authorize object " + objectId + ": " + e);
					answer = Boolean.FALSE;
				}
			}
			answers.add(answer);
		}
		return answers;
	}

	private ServerInterface getServer() {
		UserSessionFactory sessionFactory = ApplicationContextUtils.getApplicationContext().getBean(
				"userSessionFactory", UserSessionFactory.class);
		return sessionFactory.getLocalSession().getUserContext().getAuthServer();
	}

	private boolean isReadable(ServerInterface server, String objectId) throws Exception {
		String metadataId = objectId.indexOf('/') > 0 ? objectId.substring(0, objectId.indexOf('/')) : objectId;
		String request = "<GetMetadata><Metadata><Root Id=\"" + EscapeChars.forXML(metadataId)
				+ "\"/></Metadata><NS>SAS</NS><Flags>0</Flags><Options/></GetMetadata>";
		String response = server.executeRequest(request);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(response.getBytes("UTF-8")));
		NodeList metadata = document.getElementsByTagName("Metadata");
		for (int i = 0; i < metadata.getLength(); i++) {
			for (org.w3c.dom.Node node = metadata.item(i).getFirstChild(); node != null; node = node.getNextSibling()) {
				if (node instanceof Element && metadataId.equals(((Element) node).getAttribute("Id"))
						&& node.getAttributes().getLength() > 1) {
					return true;
				}
			}
		}
		return false;
	}

}
