/*
 * Turns IR Studio on in the search manager's configuration and lets a daemon thread make the
 * first, blocking configuration call. It then checks the index's authorize URL, configures the
 * application, signs in, clears the index and feeds it once. The tests query /rest/search and
 * /search with sourceIndex=teragramIndex using the shared cookie. They compare each facet bucket
 * with the number of matching records, check the fed dates and check what a second user may see.
 * switchOff sets the flag back once every test has run.
 */
package com.ralnoro.svcs.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ralnoro.searchsas.web.CasSignIn;
import com.ralnoro.searchsas.web.TestApp;
import com.ralnoro.svcs.search.util.SearchServiceManager;

import standin.TeragramIndex;

/**
 * With searchsas.irstudio.is_available=true, a feed fills the IR Studio stand-in; /rest/search and
 * /search?sourceIndex=teragramIndex find the fed objects with facets and dates, as far as the signed-in user may read them.
 */
public class IRStudioSearchTest {

	/**
	 * Kept so that switchOff can set the same property object back to false.
	 */
	private static Properties config;
	/**
	 * Cookie of the sasdemo sign-in, sent with every request in this class.
	 */
	private static String sasdemo;

	/**
	 * Switches IR Studio on in the running configuration (the file keeps Lucene for the other tests). The first caller
	 * after that configures IR Studio and then sleeps 90 s holding the manager's lock (SearchServiceManager.configureIRStudio);
	 * later callers find it configured and go on, so that first call runs on a thread of its own.
	 */
	@BeforeClass
	public static void switchOnAndFeed() throws Exception {
		TestApp.baseUrl();
		config = SearchServiceManager.getInstance().getConfigProperties();
		config.setProperty("searchsas.irstudio.is_available", "true");
		Thread configure = new Thread() {
			public void run() {
				try {
					SearchServiceManager.getInstance().getConfigProperties();
				} catch (Exception e) {
					// run() cannot throw checked exceptions; a failure here only reaches the
					// thread's uncaught-exception handler and does not fail the test by itself.
					throw new IllegalStateException(e);
				}
			}
		};
		// A daemon thread cannot keep the JVM alive while it is still sleeping when the tests end.
		configure.setDaemon(true);
		configure.start();
		// Polls every 10 ms, at most 1000 times (about 10 s), until the thread sleeps; if it never
		// does, the loop just ends and the assertion below decides.
		for (int i = 0; i < 1000 && configure.getState() != Thread.State.TIMED_WAITING; i++) {
			Thread.sleep(10);
		}
		// The index must already point at this application's authorize endpoint, with a trailing
		// wildcard, before anything is fed.
		assertEquals(TestApp.baseUrl() + "/SASSearchService/authorize?*", TeragramIndex.getAuthProviderUrl());

		TestApp.get("/SASSearchService/configure?userName=sasdemo&password=Orion123");
		sasdemo = CasSignIn.signIn("sasdemo", "Orion123");
		// Emptying the index first makes documents().size() equal what this one feed pushed, which
		// the status test compares.
		TeragramIndex.clear();
		assertEquals(200, TestApp.post("/SASSearchService/rest/searchIndex", "text/plain", "", "Cookie", sasdemo).status);
	}

	@AfterClass
	public static void switchOff() {
		config.setProperty("searchsas.irstudio.is_available", "false");
	}

	@Test
	public void restSearchFindsTheFedObjectsWithFacetsTheUserMayRead() throws Exception {
		String status = TestApp.get("/SASSearchService/rest/searchIndex/status", "Accept", "application/xml", "Cookie", sasdemo).body;
		assertTrue(status, status.contains("<recordCountInLastFeed>" + TeragramIndex.documents().size() + "<"));
		String answer = search("/SASSearchService/rest/search?query=sales", sasdemo);
		assertTrue(answer, answer.contains("<title>Quarterly Sales</title>") && answer.contains("<title>Top Customers</title>"));
		// The reluctant .*? takes the first count after the sastype category that is followed by
		// the Report name; for example, three Report records need a captured 3.
		assertEquals(answer, count(answer, "<sasType>Report</sasType>"),
				number(answer, "<categoryName>sastype</categoryName>.*?<count>(\\d+)</count><name>Report</name>"));
		// the dates of Campaign Response (stand-in store), fed as metadatacreated / metadataupdated
		String campaign = search("/SASSearchService/rest/search?query=response", sasdemo);
		assertTrue(campaign, campaign.contains("<creationDate>02Mar2015:09:00:00</creationDate>")
				&& campaign.contains("<modifiedDate>30Jun2015:17:00:00</modifiedDate>"));
		// Top Customers may be read by sasdemo only
		String other = search("/SASSearchService/rest/search?query=sales", CasSignIn.signIn("sasuser2", "Secret456"));
		assertTrue(other, other.contains("<title>Quarterly Sales</title>") && !other.contains("Top Customers"));
	}

	@Test
	public void restSearchLeavesOutTheExcludedType() throws Exception {
		TestApp.Response answer = TestApp.post("/SASSearchService/rest/search", "application/xml", "<searchRequest><query>campaign</query>"
				+ "<excludeFieldNames>sastype</excludeFieldNames><excludeFieldValues>Report</excludeFieldValues></searchRequest>",
				"Accept", "application/xml", "Cookie", sasdemo);
		assertEquals(answer.body, 200, answer.status);
		assertTrue(answer.body, answer.body.contains("<sasId>A5STAND1.APM00001</sasId>") && !answer.body.contains("<sasType>Report</sasType>"));
	}

	@Test
	public void teragramIndexSearchGivesRssAndAtomWithFacets() throws Exception {
		String rss = search("/SASSearchService/search?sourceIndex=teragramIndex&query=sales", sasdemo);
		assertTrue(rss, rss.contains("<rss") && rss.contains("<title>Top Customers</title>"));
		// The same check in the RSS form: the Type facet's Report bucket count must equal the
		// sastype Report elements in the items.
		assertEquals(rss, count(rss, "<sastype>Report</sastype>"),
				number(rss, "<sas:facet displayName=\"Type\" id=\"sastype\" >.*?<sas:bucket value=\"Report\" count=\"(\\d+)\""));
		String atom = search("/SASSearchService/search?sourceIndex=teragramIndex&query=budget&format=atom", sasdemo);
		assertTrue(atom, atom.contains("<feed xmlns=\"http://www.w3.org/2005/Atom\"")
				&& atom.contains("<entry><title>Budget Overview</title><summary>") && atom.contains("<sas:facet "));
		// A budget query must not bring in a sales report.
		assertFalse(atom, atom.contains("Quarterly Sales"));
	}

	private static String search(String path, String cookie) throws Exception {
		TestApp.Response answer = TestApp.get(path, "Accept", "application/xml", "Cookie", cookie);
		assertEquals(answer.body, 200, answer.status);
		return answer.body;
	}

	private static int count(String text, String part) {
		// The limit of -1 keeps trailing empty strings, so the pieces minus one equal the
		// occurrences: "aXbX" split on X gives "a", "b" and "", so the count is 2.
		return text.split(Pattern.quote(part), -1).length - 1;
	}

	private static int number(String text, String regex) {
		Matcher m = Pattern.compile(regex).matcher(text);
		// When nothing matches, the test fails with the whole text as its message and never
		// reaches group(1).
		assertTrue(text, m.find());
		return Integer.parseInt(m.group(1));
	}
}
