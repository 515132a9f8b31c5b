/*
 * Signs in as sasdemo and sends queries to /rest/liveSearch with a format parameter. TestApp.xml
 * parses each answer, and the title of each Atom entry or RSS item goes into a sorted set, which
 * is compared with the expected titles. The encoded umlaut query checks that non-ASCII words
 * round-trip in both the query and the answer.
 */
package com.ralnoro.svcs.search;

import static org.junit.Assert.assertEquals;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.ralnoro.searchsas.web.CasSignIn;
import com.ralnoro.searchsas.web.TestApp;

/** /rest/liveSearch lists the metadata objects that hold the words, as Atom or RSS, for the signed-in user. */
public class LiveSearchTest {

	@Test
	public void atomAndRssListTheMatchesOfTheQuery() throws Exception {
		String cookie = CasSignIn.signIn("sasdemo", "Orion123");
		Document atom = liveSearch(cookie, "query=sales&format=atom");
		assertEquals("http://www.w3.org/2005/Atom", atom.getDocumentElement().getNamespaceURI());
		// Sets are compared, so neither the order of the entries nor a repeated title changes the
		// result.
		assertEquals(set("Quarterly Sales", "Sales Dashboard", "ORDERS", "Sales Cube", "Top Customers"), titles(atom, "entry"));
		Document rss = liveSearch(cookie, "query=revenue&format=rss");
		assertEquals("rss", rss.getDocumentElement().getTagName());
		assertEquals(set("Top Customers", "Sales Cube", "Monthly Revenue"), titles(rss, "item"));
		// in UTF-8, as the answer's XML declaration says
		Document named = liveSearch(cookie, "query=" + URLEncoder.encode("Überfahrt", "UTF-8") + "&format=rss");
		assertEquals(set("Überfahrt"), titles(named, "item"));
	}

	private static Document liveSearch(String cookie, String parameters) throws Exception {
		return TestApp.xml(TestApp.get("/SASSearchService/rest/liveSearch?" + parameters, "Cookie", cookie));
	}

	private static Set<String> titles(Document document, String entry) {
		Set<String> titles = new TreeSet<String>();
		// The "*" namespace matches any namespace, so namespaced Atom entries and RSS items with
		// no namespace are both found.
		NodeList entries = document.getElementsByTagNameNS("*", entry);
		for (int i = 0; i < entries.getLength(); i++) {
			// Only the first title inside each entry is read; an entry without a title makes
			// item(0) null and throws a NullPointerException.
			titles.add(((Element) entries.item(i)).getElementsByTagNameNS("*", "title").item(0).getTextContent());
		}
		return titles;
	}

	private static Set<String> set(String... titles) {
		return new TreeSet<String>(Arrays.asList(titles));
	}
}
