/*
 * Checks that Controller forwards by its forward parameter to a configured servlet, answering 404
 * for an unknown name. Also checks that the OpenSearch description's search template carries this
 * server's own address.
 */
package com.ralnoro.searchsas.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The front controller and the OpenSearch description. */
public class FrontControllerTest {

	@Test
	public void controllerForwardsToTheConfiguredServletAndAnswers404ForAnUnknownName() throws Exception {
		String cookie = CasSignIn.signIn("sasdemo", "Orion123");
		// The rest forward needs the signed-in cookie, and Accept asks for XML.
		TestApp.Response rest = TestApp.get("/SASSearchService/Controller?forward=rest", "Accept", "application/xml", "Cookie", cookie);
		assertEquals(rest.body, 200, rest.status);
		assertTrue(rest.body, rest.body.contains("SearchService"));
		assertEquals(404, TestApp.get("/SASSearchService/Controller?forward=nosuch", "Cookie", cookie).status);
	}

	@Test
	public void openSearchDescriptionCarriesThisServersAddress() throws Exception {
		TestApp.Response description = TestApp.get("/SASSearchService/opensearch");
		assertEquals(200, description.status);
		assertTrue(description.body, description.body.contains("<OpenSearchDescription"));
		// {searchTerms} is the OpenSearch placeholder and stays unexpanded in the template.
		assertTrue(description.body, description.body.contains(TestApp.baseUrl() + "/SASSearchService/search?query={searchTerms}"));
	}
}
