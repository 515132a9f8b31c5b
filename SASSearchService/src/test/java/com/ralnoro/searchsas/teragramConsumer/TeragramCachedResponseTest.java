/*
 * Checks the per-session result cache of TeragramCachedResponse. setResult stores ids under a
 * session and a query, and getAvailableResult returns them when asked for that same query.
 */
package com.ralnoro.searchsas.teragramConsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.junit.Test;

/** TeragramCachedResponse (no caller yet) gives back the ids cached for a query. */
public class TeragramCachedResponseTest {

	/**
	 * The cache is reached through static calls, so each test uses its own session key and one
	 * test's entry cannot answer the other.
	 */
	@Test
	public void cachedIdsComeBackForTheSameQuery() {
		Set<String> ids = new HashSet<String>(Arrays.asList("A5STAND1.AR000001", "A5STAND1.AD000001"));
		TeragramCachedResponse.setResult("session-1", "sales", ids, null, null);
		assertEquals(ids, TeragramCachedResponse.getAvailableResult("session-1", "sales", new Properties()));
	}

	@Test
	public void aFilterOnlyResultReplacesTheCachedQuery() {
		Set<String> ids = new HashSet<String>(Arrays.asList("A5STAND1.AR000001"));
		TeragramCachedResponse.setResult("session-2", "sales", ids, null, null);
		// A second setResult for the same session, with no query but a filter, replaces the entry.
		// A later lookup for "sales" therefore gets null instead of the earlier ids.
		TeragramCachedResponse.setResult("session-2", null, ids, "sastype:Report", null);
		assertNull(TeragramCachedResponse.getAvailableResult("session-2", "sales", new Properties()));
	}
}
