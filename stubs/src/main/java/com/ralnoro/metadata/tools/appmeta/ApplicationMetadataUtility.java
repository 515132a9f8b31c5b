/* Stand-in for the platform's application metadata tool: extracts a SoftwareComponent from the stand-in store, or deploys
   the objects of a source XML (the element children of its root) into the store. execute() gives 0 on success, 4 when the
   extracted application is absent, 8 on bad credentials or an unreadable source. */
package com.ralnoro.metadata.tools.appmeta;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.ralnoro.services.session.SessionContextInterface;

import standin.MetadataStore;
import standin.Users;

public class ApplicationMetadataUtility {

	private String host;
	private String port;
	private SessionContextInterface sessionContext;
	private String user;
	private String password;
	private String domain;
	private boolean extract;
	private OutputStream extractStream;
	private String applicationName;
	private InputStream sourceStream;

	public void setConnection(String host, String port) {
		this.host = host;
		this.port = port;
	}

	public void setConnection(SessionContextInterface sessionContext) {
		this.sessionContext = sessionContext;
	}

	public void setCredential(String user, String password) {
		this.user = user;
		this.password = password;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setExtract(boolean extract) {
		this.extract = extract;
	}

	public void setExtractXMLStream(OutputStream stream) {
		extractStream = stream;
	}

	public void setApplicationName(String name) {
		applicationName = name;
	}

	public void setSourceXMLStream(InputStream stream) {
		sourceStream = stream;
	}

	public int execute() throws Exception {
		boolean signedIn = sessionContext != null ? sessionContext.getUserContext() != null : Users.check(user, password);
		if (!signedIn) {
			return 8;
		}
		MetadataStore store = MetadataStore.get();
		if (extract) {
			Element application = store.byName("SoftwareComponent", applicationName);
			if (application == null) {
				return 4;
			}
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			Writer out = new OutputStreamWriter(extractStream, "UTF-8");
			synchronized (store) {
				transformer.transform(new DOMSource(application), new StreamResult(out));
			}
			out.flush();
			return 0;
		}
		if (sourceStream == null) {
			return 8;
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document source = factory.newDocumentBuilder().parse(sourceStream);
		synchronized (store) {
			Element root = store.root();
			for (Node n = source.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					root.appendChild(root.getOwnerDocument().importNode(n, true));
				}
			}
		}
		return 0;
	}
}
