package com.ralnoro.searchsas.web;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/** SRU and OneBox over the metadata stand-in, the GSA index search over the search appliance stand-in. */
public class ProtocolSearchTest {

	@Test
	public void sruListsTheObjectsOfTheRequestsUser() throws Exception {
		// IOMI connection as the request's user: only sasdemo may read Top Customers
		Document sales = search("operation=searchRetrieve&version=1.1&query=sales&userName=sasdemo&password=Orion123");
		assertEquals("5", text(sales, "numberOfRecords"));
		assertEquals(set("Quarterly Sales", "Top Customers", "Sales Dashboard", "ORDERS", "Sales Cube"), texts(sales, "title"));
		assertEquals(set("Budget Overview", "Budget Map", "BUDGET"),
				texts(search("operation=searchRetrieve&version=1.1&query=budget"), "title"));
		assertEquals("0", text(search("operation=searchRetrieve&version=1.1&query=zebra"), "numberOfRecords"));
		// a bare flag and an empty segment before the query are skipped
		assertEquals(set("Budget Overview", "Budget Map", "BUDGET"),
				texts(search("operation=searchRetrieve&version=1.1&debug&&query=budget"), "title"));
	}

	@Test
	public void oneBoxListsTheObjectsThatHoldP0() throws Exception {
		Document budget = search("oneboxName=sas&p0=budget");
		assertEquals("success", text(budget, "resultCode"));
		assertEquals(set("Budget Overview", "Budget Map", "BUDGET"), texts(budget, "Title"));
		assertEquals(set("Monthly Revenue", "Sales Cube"), texts(search("oneboxName=sas&p0=revenue"), "Title"));
	}

	@Test
	public void gsaIndexShowsTheAppliancesAnswerAsRssOrAtom() throws Exception {
		Document rss = search("sourceIndex=gsaIndex&query=sales");
		assertEquals("rss", rss.getDocumentElement().getTagName());
		assertEquals(set("Quarterly Sales", "Sales Dashboard", "ORDERS", "Sales Cube"), texts(rss, "title", 1));
		Document atom = search("sourceIndex=gsaIndex&format=atom&query=budget");
		assertEquals("feed", atom.getDocumentElement().getLocalName());
		assertEquals(set("Budget Overview", "Budget Map", "BUDGET"), texts(atom, "title", 1));
		assertEquals("2026-04-28T00:00:00Z", text(atom, "updated"));
		// type:word asks the appliance for objects of that type
		assertEquals(set("Sales Dashboard", "Cost Dashboard", "Fleet Status"), texts(search("sourceIndex=gsaIndex&query=type:dashboard"), "title", 1));
	}

	static Document search(String parameters) throws Exception {
		return TestApp.xml(TestApp.get("/SASSearchService/search?" + parameters));
	}

	static String text(Document document, String tag) {
		return document.getElementsByTagNameNS("*", tag).item(0).getTextContent().trim();
	}

	static Set<String> texts(Document document, String tag) {
		return texts(document, tag, 0);
	}

	/** The texts of the elements named tag, leaving out the first skip (the feed's own title). */
	static Set<String> texts(Document document, String tag, int skip) {
		Set<String> texts = new TreeSet<String>();
		NodeList elements = document.getElementsByTagNameNS("*", tag);
		for (int i = skip; i < elements.getLength(); i++) {
			texts.add(elements.item(i).getTextContent().trim());
		}
		return texts;
	}

	static Set<String> set(String... texts) {
		return new TreeSet<String>(Arrays.asList(texts));
	}
}
