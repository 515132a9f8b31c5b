/*
 * Checks GET and POST on /rest/search after one configure and feed per class, by comparing the set
 * of sasId values in the answer with ids from the Campaigns folder. search() appends its argument
 * after query=, so one string carries the query and any require, range, start or limit parameters.
 * The tests cover words in keywords and descriptions, type filters and exclusions, owner
 * filtering, date ranges, paging, read permissions, JSON answers and the message for an empty
 * query.
 */
package com.ralnoro.svcs.search.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ralnoro.searchsas.web.CasSignIn;
import com.ralnoro.searchsas.web.TestApp;

/** GET and POST /rest/search over the Lucene index, after a feed, signed in. */
public class IndexSearchTest {

	private static final String SEARCH = "/SASSearchService/rest/search";
	// the Campaigns folder of the stand-in store
	private static final String RESPONSE = "A5STAND1.ARM00001", TRAFFIC = "A5STAND1.ARM00002",
			SCORING = "A5STAND1.APM00001", BUDGET = "A5STAND1.ARM00003";

	/**
	 * Cookie of the sasdemo sign-in made once for the class.
	 */
	private static String sasdemo;

	@BeforeClass
	public static void feed() throws Exception {
		sasdemo = CasSignIn.signIn("sasdemo", "Orion123");
		// The application metadata has to be deployed before the first feed is accepted.
		SearchIndexTest.configure();
		assertEquals(200, SearchIndexTest.feed(sasdemo).status);
	}

	static Set<String> ids(String body) {
		Set<String> ids = new TreeSet<String>();
		// Matches the XML form <sasId>X and the JSON form "sasId":"X", and captures up to the next
		// < or quote; <sasId>A5STAND1.ARM00001</sasId> gives A5STAND1.ARM00001.
		Matcher id = Pattern.compile("sasId(?:>|\":\")([^<\"]+)").matcher(body);
		while (id.find()) {
			ids.add(id.group(1));
		}
		return ids;
	}

	private static Set<String> search(String cookie, String parameters) throws Exception {
		// Facets are switched off so the answer holds records only; the rest of the string becomes
		// further parameters, e.g. "campaign&require=sastype:Report".
		TestApp.Response found = TestApp.get(SEARCH + "?facetRequired=false&query=" + parameters,
				"Accept", "application/xml", "Cookie", cookie);
		assertEquals(found.body, 200, found.status);
		return ids(found.body);
	}

	private static Set<String> set(String... ids) {
		return new TreeSet<String>(Arrays.asList(ids));
	}

	@Test
	public void eachQueryFindsTheObjectsThatHoldItsWords() throws Exception {
		assertEquals(set(RESPONSE, TRAFFIC, SCORING, BUDGET), search(sasdemo, "campaign"));
		// a keyword of one, the description of the other
		assertEquals(set(RESPONSE, SCORING), search(sasdemo, "mailing"));
	}

	@Test
	public void requireKeepsOnlyObjectsOfThatTypeOrWithoutAnOwner() throws Exception {
		// SCORING drops out under the Report type requirement, while the three Report objects
		// stay.
		assertEquals(set(RESPONSE, TRAFFIC, BUDGET), search(sasdemo, "campaign&require=sastype:Report"));
		// sasowner:empty: exactly the objects without an owner, which the owner facet counts in its bucket without a name
		TestApp.Response all = TestApp.get(SEARCH + "?query=*&limit=1000", "Accept", "application/xml", "Cookie", sasdemo);
		// The tempered ((?!</record>).)* keeps each match inside one record, so only records
		// holding a sasOwner are removed and the ids left over are those without an owner.
		Set<String> unowned = ids(all.body.replaceAll("<record>((?!</record>).)*<sasOwner>.*?</record>", ""));
		assertEquals(unowned, search(sasdemo, "*&limit=1000&require=sasowner:empty"));
		// The owner facet must have a bucket with no name whose count equals the number of records
		// without an owner.
		assertTrue(all.body, Pattern.compile("<categoryName>sasowner</categoryName>((?!</category>).)*<facet><count>"
				+ unowned.size() + "</count></facet>").matcher(all.body).find());
	}

	@Test
	public void excludeLeavesOutTheObjectsOfThatType() throws Exception {
		TestApp.Response found = TestApp.post(SEARCH, "application/xml", "<searchRequest><query>campaign</query><facetRequired>false</facetRequired>"
				+ "<excludeFieldNames>sastype</excludeFieldNames><excludeFieldValues>Report</excludeFieldValues></searchRequest>",
				"Accept", "application/xml", "Cookie", sasdemo);
		assertEquals(found.body, 200, found.status);
		assertEquals(set(SCORING), ids(found.body));
	}

	@Test
	public void aRangeOnTheModifiedDateNarrowsByDate() throws Exception {
		// 2016-01-01T00:00:00Z to 2017-12-31T23:59:59Z, in seconds
		assertEquals(set(TRAFFIC, SCORING), search(sasdemo, "campaign&range=modifieddatelong:1451606400:1514764799"));
	}

	@Test
	public void pagingMovesThroughTheResults() throws Exception {
		// start is an offset from zero; two pages of two give four distinct ids only if the pages
		// do not overlap and together cover every match.
		Set<String> first = search(sasdemo, "campaign&start=0&limit=2");
		Set<String> second = search(sasdemo, "campaign&start=2&limit=2");
		assertEquals(2, first.size());
		assertEquals(2, second.size());
		first.addAll(second);
		assertEquals(set(RESPONSE, TRAFFIC, SCORING, BUDGET), first);
	}

	@Test
	public void aUserWhoMayNotReadAnObjectNeverGetsIt() throws Exception {
		String sasuser2 = CasSignIn.signIn("sasuser2", "Secret456");
		// BUDGET is the one campaign object this user may not read.
		assertEquals(set(RESPONSE, TRAFFIC, SCORING), search(sasuser2, "campaign"));
	}

	@Test
	public void aJsonRequestWithAcceptJsonGetsJson() throws Exception {
		TestApp.Response found = TestApp.post(SEARCH, "application/json", "{\"query\":\"traffic\"}",
				"Accept", "application/json", "Cookie", sasdemo);
		assertEquals(found.body, 200, found.status);
		assertTrue(found.body, found.body.startsWith("{"));
		assertEquals(set(TRAFFIC), ids(found.body));
	}

	@Test
	public void anEmptyQueryAnswersItsMessage() throws Exception {
		TestApp.Response empty = TestApp.get(SEARCH + "?query=", "Accept", "application/json", "Cookie", sasdemo);
		// An empty query answers status 500 with its message in the body.
		assertEquals(500, empty.status);
		assertTrue(empty.body, empty.body.contains("The query is empty."));
	}
}
