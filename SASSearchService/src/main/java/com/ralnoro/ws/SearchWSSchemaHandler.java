/*
 * Parses xsd/searchWS.xsd once and caches what the request readers need. That is the names of the
 * string-typed elements directly inside the complex type named SEARCH_REQUEST_TAG, plus two XPath
 * maps keyed by those names: one matching unqualified elements and one matching elements in
 * SAS_SEARCH_NS_URI through the "search" prefix. The single instance is built lazily under
 * double-checked locking on mutex. Its fields are final and are never replaced after construction.
 */
package com.ralnoro.ws;

import com.ralnoro.searchsas.SearchConstants;
import com.ralnoro.searchsas.util.Utilities;
import com.sun.xml.xsom.XSComplexType;
import com.sun.xml.xsom.XSContentType;
import com.sun.xml.xsom.XSElementDecl;
import com.sun.xml.xsom.XSModelGroup;
import com.sun.xml.xsom.XSParticle;
import com.sun.xml.xsom.XSSchema;
import com.sun.xml.xsom.XSTerm;
import com.sun.xml.xsom.parser.XSOMParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.xpath.XPath;
import org.xml.sax.SAXException;

public final class SearchWSSchemaHandler implements SearchConstants {

	/**
	 * Stays null until a getInstance call completes without an exception.
	 */
	private static SearchWSSchemaHandler handle = null;

	private final Map<String, XPath> xpathMap;
	private final Map<String, XPath> xpathMapNS;
	private final XSSchema xsSchema;
	private final List<String> schemaElements;

	private static Object mutex = new Object();

	private SearchWSSchemaHandler(XSSchema xsSchema,
			List<String> schemaElements, Map<String, XPath> xpathMap,
			Map<String, XPath> xpathMapNS) {
		this.xsSchema = xsSchema;
		this.schemaElements = schemaElements;
		this.xpathMap = xpathMap;
		this.xpathMapNS = xpathMapNS;

	}

	/**
	 * If loading or parsing throws, handle stays null and the next call tries again.
	 */
	public static SearchWSSchemaHandler getInstance(
			final ServletContext servletCtx) throws SAXException, JDOMException {
		if (handle == null) {
			synchronized (mutex) {
				if (handle == null) {
					XSSchema tmpXsSchema = null;
					final InputStream xsdFileStream = Utilities
							.loadFileInputStream("xsd/searchWS.xsd");
					final XSOMParser parser = new XSOMParser();
					parser.parse(xsdFileStream);

					// Takes the schema at index 1 of the parsed set.
					tmpXsSchema = parser.getResult().getSchema(1);
					final List<String> schemaList = _getSchemaList(tmpXsSchema);

					Map<String, XPath> tempXPathMap = _populateXPathMap(schemaList);
					Map<String, XPath> tempXPathNSMap = _populateXPathMapNS(schemaList);

					handle = new SearchWSSchemaHandler(tmpXsSchema, schemaList,
							tempXPathMap, tempXPathNSMap);
				}
			}
		}
		return handle;
	}

	// Collects the names of the string-typed elements declared in SearchRequestType
	private static List<String> _getSchemaList(XSSchema tmpXsSchema) {
		List<String> schemaList = new ArrayList<String>();
		XSComplexType xsComplexType = tmpXsSchema
				.getComplexType(SEARCH_REQUEST_TAG);
		// A schema without that complex type makes this line throw a NullPointerException.
		XSContentType xsContentType = xsComplexType.getContentType();
		XSParticle particle = xsContentType.asParticle();
		// A type without particle content yields an empty list. Only direct children of the
		// top-level model group are examined, so elements inside nested groups are not collected.
		if (particle != null) {
			XSTerm term = particle.getTerm();
			if (term.isModelGroup()) {
				XSModelGroup xsModelGroup = term.asModelGroup();
				XSParticle[] particles = xsModelGroup.getChildren();
				for (XSParticle p : particles) {
					XSTerm pterm = p.getTerm();
					if (pterm.isElementDecl()) {
						XSElementDecl elementDecl = pterm.asElementDecl();
						if (elementDecl.getType().isSimpleType()
								&& XSD_STRING_TYPE.equals(elementDecl.getType().getName())) {
							schemaList.add(elementDecl.getName());
						}
					}
				}
			}
		}
		return schemaList;
	}

	private static Map<String, XPath> _populateXPathMapNS(
			List<String> inputElements) throws JDOMException {
		Map<String, XPath> tempXPathNSMap = new HashMap<String, XPath>();
		XPath xpath;
		final Namespace namespace = Namespace.getNamespace("search",
				SAS_SEARCH_NS_URI);
		for (String name : inputElements) {
			// For example, "num" becomes "//search:num", which matches num elements in the service
			// namespace at any depth.
			xpath = XPath.newInstance("//search:" + name);
			xpath.addNamespace(namespace);
			tempXPathNSMap.put(name, xpath);
		}
		return tempXPathNSMap;
	}

	private static Map<String, XPath> _populateXPathMap(
			List<String> inputElements) throws JDOMException {
		Map<String, XPath> tempXPathMap = new HashMap<String, XPath>();
		XPath xpath;
		for (String name : inputElements) {
			// "//num" matches only elements without a namespace, so namespaced requests need the
			// other map.
			xpath = XPath.newInstance("//" +name);			
			tempXPathMap.put(name, xpath);
		}
		return tempXPathMap;
	}

	/**
	 * Returns the shared internal map itself, so any change a caller makes affects every later
	 * request.
	 */
	public final Map<String, XPath> getXpathMap() {
		return xpathMap;
	}

	public final Map<String, XPath> getXpathMapNS() {
		return xpathMapNS;
	}

	public final XSSchema getXsSchema() {
		return xsSchema;
	}

	/**
	 * The list keeps the declaration order of the elements in the schema.
	 */
	public final List<String> getSchemaElements() {
		return schemaElements;
	}
}
