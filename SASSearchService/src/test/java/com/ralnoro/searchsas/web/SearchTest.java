/*
 * Runs the OpenSearch search over HTTP with no sign-in and compares the returned titles as sorted
 * sets. It covers RSS and Atom output, the redirector link built for each item, the message when
 * nothing matches, and related search widening the result to the matches' neighbours. The helpers
 * match tags in any namespace, so the same code reads both RSS and Atom.
 */
package com.ralnoro.searchsas.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The OpenSearch metadata search over the metadata stand-in, as the anonymous account. */
public class SearchTest {

	@Test
	public void rssListsExactlyTheObjectsThatHoldTheWord() throws Exception {
		Document sales = search("query=sales");
		assertEquals("rss", sales.getDocumentElement().getTagName());
		// Top Customers also holds the word, but only sasdemo may read it
		assertEquals(set("Quarterly Sales", "Sales Dashboard", "ORDERS", "Sales Cube"), titles(sales, "item"));
		// The link goes through SearchRedirector, with openType taken from the type in parentheses
		// and the path encoded with %20 for spaces.
		assertTrue(link(sales, "item", "Quarterly Sales").endsWith(
				"/SASSearchService/SearchRedirector?openType=Report&SBIPURL=SBIP://Foundation/Shared%20Data/Sales/Quarterly%20Sales(Report)"));
		assertEquals(set("Budget Overview", "Budget Map", "BUDGET"), titles(search("query=budget"), "item"));
	}

	@Test
	public void formatAtomGivesAnAtomFeed() throws Exception {
		Document feed = search("query=budget&format=atom");
		assertEquals("http://www.w3.org/2005/Atom", feed.getDocumentElement().getNamespaceURI());
		assertEquals("feed", feed.getDocumentElement().getLocalName());
		assertEquals(set("Budget Overview", "Budget Map", "BUDGET"), titles(feed, "entry"));
	}

	@Test
	public void aWordThatMatchesNothingGivesTheNoResultView() throws Exception {
		Document none = search("query=zebra");
		// With no match there are no items, but the document is still valid RSS whose first
		// description carries the message.
		assertEquals(set(), titles(none, "item"));
		assertEquals("No objects hold the search words.", text(none, "description"));
	}

	@Test
	public void relatedSearchListsTheObjectsBesideTheMatches() throws Exception {
		// orders matches Orders Map and ORDERS; related are the objects of their folder
		assertEquals(set("Quarterly Sales", "Sales Dashboard", "Orders Map", "ORDERS", "Sales Cube"),
				titles(search("query=orders&related=true"), "item"));
	}

	private static Document search(String parameters) throws Exception {
		return TestApp.xml(TestApp.get("/SASSearchService/search?" + parameters));
	}

	/**
	 * Collects the first title below each entry element. A TreeSet makes the comparison ignore
	 * order and duplicate titles.
	 */
	private static Set<String> titles(Document document, String entry) {
		Set<String> titles = new TreeSet<String>();
		NodeList entries = document.getElementsByTagNameNS("*", entry);
		for (int i = 0; i < entries.getLength(); i++) {
			titles.add(text((Element) entries.item(i), "title"));
		}
		return titles;
	}

	/**
	 * Returns the first link text of the entry with this title, or null when no entry has it.
	 */
	private static String link(Document document, String entry, String title) {
		NodeList entries = document.getElementsByTagNameNS("*", entry);
		for (int i = 0; i < entries.getLength(); i++) {
			if (title.equals(text((Element) entries.item(i), "title"))) {
				return text((Element) entries.item(i), "link");
			}
		}
		return null;
	}

	private static String text(Document document, String tag) {
		// Searching from the root takes the first match in document order, so the channel's
		// description comes before any item's.
		return text(document.getDocumentElement(), tag);
	}

	private static String text(Element parent, String tag) {
		// "*" matches the tag in any namespace at any depth. When the tag is absent, item(0) is
		// null and the call throws instead of failing an assertion.
		return parent.getElementsByTagNameNS("*", tag).item(0).getTextContent().trim();
	}

	private static Set<String> set(String... titles) {
		return new TreeSet<String>(Arrays.asList(titles));
	}
}
