/*
 * Posts search requests to /ws/search with the cookie from one CAS sign-in. The SOAP request needs
 * a namespace-aware parse and a walk through Body and SearchResponse, while the plain XML request
 * is answered with elements that have no namespace. ResponseCode 1001 marks success, and its
 * ResponseString carries the RSS or Atom text. With the metadata store stopped, SOAP gets a fault
 * with status 500, and plain XML gets a 200 answer with code 1002 and the same message.
 */
package com.ralnoro.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.searchsas.web.CasSignIn;
import com.ralnoro.searchsas.web.TestApp;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import standin.MetadataStore;

/** The search web service at /ws/, SOAP and plain XML, signed in through CAS. */
public class SearchWebServiceTest {

	private static final String NS = "http://ralnoro.com/search/schemas";
	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	/**
	 * The num value "abc" is not a number, so the search runs with the default of 20 and says so
	 * in the ServerInfo header.
	 */
	private static final String SOAP_REQUEST = "<soapenv:Envelope xmlns:soapenv=\"" + SOAP_NS + "\" xmlns:sch=\"" + NS + "\">"
			+ "<soapenv:Body><sch:SearchRequest><sch:query>customers</sch:query><sch:num>abc</sch:num></sch:SearchRequest>"
			+ "</soapenv:Body></soapenv:Envelope>";
	private static final String PLAIN_REQUEST = "<SearchRequest><query>customers</query><format>atom</format></SearchRequest>";

	private static String cookie;

	@BeforeClass
	public static void signIn() throws Exception {
		cookie = CasSignIn.signIn("sasdemo", "Orion123");
	}

	@Test
	public void soapRequestGetsASoapSearchResponseWithTheResults() throws Exception {
		TestApp.Response answer = post("text/xml;charset=UTF-8", SOAP_REQUEST);
		assertEquals(answer.body, 200, answer.status);
		assertEquals("abc is not a valid value for num (default: 20).", answer.header("ServerInfo"));
		Element response = child(child(parse(answer.body), SOAP_NS, "Body"), NS, "SearchResponse");
		// 1001 is the success code; the results travel as escaped text inside ResponseString.
		assertEquals("1001", child(response, NS, "ResponseCode").getTextContent());
		String rss = child(response, NS, "ResponseString").getTextContent();
		assertTrue(rss, rss.contains("<rss") && rss.contains("<title>Top Customers</title>"));
	}

	@Test
	public void plainXmlRequestGetsAPlainXmlSearchResponse() throws Exception {
		TestApp.Response answer = post("application/xml", PLAIN_REQUEST);
		assertEquals(answer.body, 200, answer.status);
		Element response = parse(answer.body);
		assertEquals("SearchResponse", response.getLocalName());
		// A plain request is answered with no namespace, unlike the SOAP answer.
		assertNull(response.getNamespaceURI());
		assertEquals("1001", child(response, null, "ResponseCode").getTextContent());
		String atom = child(response, null, "ResponseString").getTextContent();
		assertTrue(atom, atom.contains("<feed") && atom.contains("Top Customers"));
	}

	@Test
	public void wildcardQuerySearchesLikeABlankQuery() throws Exception {
		TestApp.Response answer = post("application/xml", "<SearchRequest><query>*</query></SearchRequest>");
		assertEquals(answer.body, 200, answer.status);
		String rss = child(parse(answer.body), null, "ResponseString").getTextContent();
		// Fleet Map has nothing to do with customers, so finding it shows that "*" matches every
		// object.
		assertTrue(rss, rss.contains("<title>Top Customers</title>") && rss.contains("<title>Fleet Map</title>"));
	}

	@Test
	public void failedSearchGetsASoapFaultOrResponseCode1002() throws Exception {
		// A stopped store makes the search fail; the finally block starts it again for the other
		// tests.
		MetadataStore.get().setStopped(true);
		try {
			TestApp.Response soap = post("text/xml;charset=UTF-8", SOAP_REQUEST);
			assertEquals(soap.body, 500, soap.status);
			Element fault = child(child(parse(soap.body), SOAP_NS, "Body"), SOAP_NS, "Fault");
			// The fault's child elements carry no namespace, so they are looked up with null.
			assertEquals("SOAP-ENV:Server", child(fault, null, "faultcode").getTextContent());
			String message = "The metadata server could not answer the search.";
			assertEquals(message, child(fault, null, "faultstring").getTextContent());

			TestApp.Response plain = post("application/xml", PLAIN_REQUEST);
			assertEquals(plain.body, 200, plain.status);
			Element response = parse(plain.body);
			assertEquals("SearchResponse", response.getLocalName());
			// In this failure answer the children are in the schema namespace, unlike the
			// successful plain answer.
			assertEquals("1002", child(response, NS, "ResponseCode").getTextContent());
			assertEquals(message, child(response, NS, "ResponseString").getTextContent());
		} finally {
			MetadataStore.get().setStopped(false);
		}
	}

	private static TestApp.Response post(String contentType, String body) throws Exception {
		return TestApp.post("/SASSearchService/ws/search", contentType, body, "Cookie", cookie);
	}

	private static Element parse(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Without namespace awareness, getLocalName would return null for elements and child()
		// would find nothing.
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
	}

	/** The first child element of that namespace (null: none) and local name. */
	private static Element child(Element parent, String namespace, String name) {
		// Only direct children are scanned, and text and other non-element nodes are skipped.
		for (org.w3c.dom.Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && name.equals(node.getLocalName())
					&& (namespace == null ? node.getNamespaceURI() == null : namespace.equals(node.getNamespaceURI()))) {
				return (Element) node;
			}
		}
		// Fails the test and names the missing element and its parent.
		throw new AssertionError("no " + name + " in " + parent.getTagName());
	}
}
