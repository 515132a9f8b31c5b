/*
 * Checks which user /search runs as. authType=basic first answers a challenge, then runs as the
 * Basic user, or returns an RSS error for bad credentials. A signed-in session runs as its own
 * user unless authType=none forces the anonymous account. Whether Top Customers is listed shows
 * which user ran the query.
 */
package com.ralnoro.searchsas.web;

import static com.ralnoro.searchsas.web.ProtocolSearchTest.set;
import static com.ralnoro.searchsas.web.ProtocolSearchTest.text;
import static com.ralnoro.searchsas.web.ProtocolSearchTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.w3c.dom.Document;

/** Sign-in on /search; only sasdemo may read Top Customers, which holds "sales". */
public class SearchSignInTest {

	private static final String SALES = "/SASSearchService/search?query=sales";

	@Test
	public void basicSignInRunsTheSearchAsThatUser() throws Exception {
		TestApp.Response challenge = TestApp.get(SALES + "&authType=basic");
		assertEquals(401, challenge.status);
		assertTrue(challenge.header("WWW-Authenticate").startsWith("Basic realm="));

		Document sasdemo = rss(TestApp.get(SALES + "&authType=basic", "Authorization", TestApp.basic("sasdemo:Orion123")));
		// Skipping one title leaves out the channel's own title.
		assertEquals(set("Quarterly Sales", "Top Customers", "Sales Dashboard", "ORDERS", "Sales Cube"), texts(sasdemo, "title", 1));

		Document refused = rss(TestApp.get(SALES + "&authType=basic", "Authorization", TestApp.basic("sasdemo:wrong")));
		// A refused sign-in still answers 200 RSS, since rss() requires that status. It carries
		// category 1 and the message in place of results.
		assertEquals("1", text(refused, "category"));
		assertEquals("The user name or password is not valid.", text(refused, "description"));
	}

	@Test
	public void authTypeNoneRunsAsTheAnonymousAccountEvenWhenSignedIn() throws Exception {
		String cookie = CasSignIn.signIn("sasdemo", "Orion123");
		// Without authType the session's user runs the query. A contains check needs no skip.
		assertTrue(texts(rss(TestApp.get(SALES, "Cookie", cookie)), "title").contains("Top Customers"));
		// authType=none ignores the signed-in cookie.
		assertEquals(set("Quarterly Sales", "Sales Dashboard", "ORDERS", "Sales Cube"),
				texts(rss(TestApp.get(SALES + "&authType=none", "Cookie", cookie)), "title", 1));
	}

	/**
	 * TestApp.xml fails on any status other than 200, so every caller also checks for success.
	 */
	private static Document rss(TestApp.Response response) throws Exception {
		return TestApp.xml(response);
	}
}
