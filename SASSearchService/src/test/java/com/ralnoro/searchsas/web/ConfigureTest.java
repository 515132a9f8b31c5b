/*
 * Checks /configure against the metadata store. The first call deploys the application component,
 * with its authorization provider URL built from this server's address. A second call finds the
 * component already there and takes its credentials from a Basic header. A wrong password gets a
 * could-not-deploy message. Empty parameters get a no-credentials message, and authType=basic
 * without a header gets a Basic challenge.
 */
package com.ralnoro.searchsas.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import standin.MetadataStore;

/** /configure deploys the application metadata to the metadata stand-in. */
public class ConfigureTest {

	private static final String APPLICATION = "Search Interface to SAS Content";

	/**
	 * Returns the DefaultValue of the first Property element below the application whose
	 * PropertyName matches, or null when none matches.
	 */
	private static String property(Element application, String name) {
		NodeList properties = application.getElementsByTagName("Property");
		for (int i = 0; i < properties.getLength(); i++) {
			if (name.equals(((Element) properties.item(i)).getAttribute("PropertyName"))) {
				return ((Element) properties.item(i)).getAttribute("DefaultValue");
			}
		}
		return null;
	}

	@Test
	public void firstConfigureDeploysAndTheSecondFindsTheApplication() throws Exception {
		MetadataStore store = MetadataStore.get();
		synchronized (store) {
			// this test owns the first configure, whatever ran before it in this JVM
			Element deployed = store.byName("SoftwareComponent", APPLICATION);
			// Removing any earlier component makes the next call a first deploy, so the deployed
			// message is the one to expect.
			if (deployed != null) {
				deployed.getParentNode().removeChild(deployed);
			}
		}
		TestApp.Response first = TestApp.get("/SASSearchService/configure?userName=sasdemo&password=Orion123");
		assertEquals(first.body, 200, first.status);
		assertTrue(first.body, first.body.contains("<b>The application metadata was deployed"));
		Element application = store.byName("SoftwareComponent", APPLICATION);
		assertNotNull(application);
		assertEquals("searchsas", application.getAttribute("ClassIdentifier"));
		// The provider URL carries the test server's own base URL, so it follows whichever free
		// port the server took.
		assertEquals(TestApp.baseUrl() + "/SASSearchService/Controller?forward=authorize",
				property(application, "searchsas.auth.provider.url"));

		// the credentials of the basic sign-in serve when the parameters are absent and authType is basic
		TestApp.Response second = TestApp.get("/SASSearchService/configure?authType=basic", "Authorization", TestApp.basic("sasdemo:Orion123"));
		// The component now exists, so configure reports it instead of deploying again.
		assertTrue(second.body, second.body.contains("<b>The application is already configured"));
	}

	@Test
	public void wrongPasswordAnswersTheErrorMessage() throws Exception {
		TestApp.Response response = TestApp.get("/SASSearchService/configure?userName=sasdemo&password=wrong");
		// The refusal comes back as a message in the page body.
		assertTrue(response.body, response.body.contains("<b>The application metadata could not be deployed"));
	}

	@Test
	public void noCredentialsAnswerTheNoCredentialMessageAndBasicWithoutAHeaderTheChallenge() throws Exception {
		// Empty userName and password count as no credentials.
		TestApp.Response empty = TestApp.get("/SASSearchService/configure?userName=&password=");
		assertTrue(empty.body, empty.body.contains("<b>No credentials were given"));
		// When Basic is asked for and no Authorization header is sent, the server answers 401 with
		// a challenge instead of a message.
		TestApp.Response none = TestApp.get("/SASSearchService/configure?authType=basic");
		assertEquals(401, none.status);
		assertTrue(none.header("WWW-Authenticate").startsWith("Basic realm="));
	}
}
