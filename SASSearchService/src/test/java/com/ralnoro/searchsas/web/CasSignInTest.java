/*
 * Checks both sign-in paths through CAS and Spring Security. A REST client is redirected to the
 * login page and then admitted with a service ticket for the exact URL. A browser that posts the
 * login form is sent back to the page it first asked for, which is found through its session
 * cookie.
 */
package com.ralnoro.searchsas.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;

import org.junit.Test;

/** Sign-in through the CAS stand-in and Spring Security. */
public class CasSignInTest {

	@Test
	public void restApiSendsToTheLoginAndLetsAServiceTicketThrough() throws Exception {
		String status = TestApp.baseUrl() + "/SASSearchService/rest/searchIndex/status";
		TestApp.Response anonymous = TestApp.get(status);
		assertEquals(302, anonymous.status);
		String login = anonymous.header("Location");
		assertTrue(login, login.startsWith(TestApp.baseUrl() + "/SASLogon/login?service="));

		// The ticket is issued for the status URL itself, because a service ticket validates only
		// for the service it names.
		String ticket = CasSignIn.serviceTicket("sasdemo", "Orion123", status);
		TestApp.Response signedIn = TestApp.get(status + "?ticket=" + ticket, "Accept", "application/xml");
		// Any answer other than a redirect, 401 or 403 counts as signed in.
		assertTrue(signedIn.status + " " + signedIn.body, signedIn.status != 302 && signedIn.status != 401 && signedIn.status != 403);
	}

	@Test
	public void browserSignInReturnsToTheAskedPage() throws Exception {
		String asked = "/SASSearchService/rest/searchIndex/status";
		TestApp.Response anonymous = TestApp.get(asked);
		// The anonymous request's session holds the asked page. Sending that cookie on the return
		// lets the security check redirect back to the page.
		String cookie = anonymous.header("Set-Cookie").split(";")[0];
		String service = TestApp.baseUrl() + "/SASSearchService/j_spring_cas_security_check";
		TestApp.Response form = TestApp.post("/SASLogon/login", "application/x-www-form-urlencoded",
				"username=sasdemo&password=Orion123&service=" + URLEncoder.encode(service, "UTF-8"));
		// Follows the login form's redirect to the security check, ticket included, in the first
		// session.
		TestApp.Response back = TestApp.get(form.header("Location"), "Cookie", cookie);
		assertEquals(TestApp.baseUrl() + asked, back.header("Location"));
	}
}
