/*
 * Signs in through CAS, then calls the REST content search twice: once by GET with an invalid num
 * and once by POST with an XML SearchRequest asking for Atom. Both answers must be SearchResponse
 * envelopes. The ServerInfo header carries any validation message. The feed itself comes back as
 * escaped text in ResponseString, and the test searches it for the expected report titles.
 */
package com.ralnoro.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.searchsas.web.CasSignIn;
import com.ralnoro.searchsas.web.TestApp;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/** The REST content search, signed in through CAS. */
public class ContentSearchTest {

	@Test
	public void getAndPostAnswerASearchResponseWithTheResultsAndTheValidationMessages() throws Exception {
		String cookie = CasSignIn.signIn("sasdemo", "Orion123");
		TestApp.Response get = TestApp.get("/SASSearchService/rest/content/search?q=customers&num=abc", "Cookie", cookie);
		// The bad num is only reported, not fatal: the message names the default, and the same
		// answer still carries results.
		assertEquals("abc is not a valid value for num (default: 20).", get.header("ServerInfo"));
		String rss = result(get);
		// Top Customers only sasdemo may read
		assertTrue(rss, rss.contains("<rss") && rss.contains("<title>Top Customers</title>")
				&& rss.contains("<title>Orders Map</title>"));

		TestApp.Response post = TestApp.post("/SASSearchService/rest/content/search", "application/xml",
				"<SearchRequest><q>customers</q><format>atom</format></SearchRequest>", "Cookie", cookie);
		// A request with only valid fields has nothing to report, so the header is absent. The
		// format field switches the result from RSS to an Atom feed.
		assertNull(post.header("ServerInfo"));
		String atom = result(post);
		assertTrue(atom, atom.contains("<feed") && atom.contains("Top Customers"));
	}

	/** The ResponseString of a 200 SearchResponse with ResponseCode 1001. */
	private static String result(TestApp.Response answer) throws Exception {
		// The answer body is the assertion message, so a non-200 status shows what the server
		// returned.
		assertEquals(answer.body, 200, answer.status);
		assertTrue(answer.header("Content-Type"), answer.header("Content-Type").startsWith("application/xml"));
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(answer.body))).getDocumentElement();
		assertEquals("SearchResponse", root.getTagName());
		// Only the first ResponseCode and ResponseString count. If either is missing, item(0) is
		// null and the test stops with a NullPointerException. getTextContent unescapes the feed,
		// so contains() sees plain markup.
		assertEquals("1001", root.getElementsByTagName("ResponseCode").item(0).getTextContent());
		return root.getElementsByTagName("ResponseString").item(0).getTextContent();
	}
}
