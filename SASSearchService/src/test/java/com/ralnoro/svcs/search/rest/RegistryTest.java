/*
 * Signs in, fetches the REST registry at /rest/ as XML and checks that the search, searchIndex and
 * liveSearch services are listed under this application's base URL with their rel names. Any
 * mention of SASContentServer fails the test.
 */
package com.ralnoro.svcs.search.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ralnoro.searchsas.web.CasSignIn;
import com.ralnoro.searchsas.web.TestApp;

/** GET /rest/ lists the registered REST services of this application. */
public class RegistryTest {

	@Test
	public void listsTheRestServicesOfThisApplicationOnly() throws Exception {
		TestApp.Response registry = TestApp.get("/SASSearchService/rest/", "Accept", "application/xml",
				"Cookie", CasSignIn.signIn("sasdemo", "Orion123"));
		assertEquals(registry.body, 200, registry.status);
		// Each expected href is absolute, built from the running test server's base URL.
		String base = TestApp.baseUrl() + "/SASSearchService/rest/";
		assertTrue(registry.body, registry.body.contains("href=\"" + base + "search\" rel=\"SearchService\""));
		assertTrue(registry.body, registry.body.contains("href=\"" + base + "searchIndex\" rel=\"SearchIndexService\""));
		assertTrue(registry.body, registry.body.contains("href=\"" + base + "liveSearch\" rel=\"LiveSearchService\""));
		// The registry must not list services from outside this application.
		assertFalse(registry.body, registry.body.contains("SASContentServer"));
	}
}
