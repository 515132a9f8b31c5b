package com.ralnoro.searchsas.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;

import org.junit.Test;

/** Sign-in through the CAS stand-in and Spring Security. */
public class CasSignInTest {

	@Test
	public void restApiSendsToTheLoginAndLetsATicketThroughOnce() throws Exception {
		String status = TestApp.baseUrl() + "/SASSearchService/rest/searchIndex/status";
		TestApp.Response anonymous = TestApp.get(status);
		assertEquals(302, anonymous.status);
		String login = anonymous.header("Location");
		assertTrue(login, login.startsWith(TestApp.baseUrl() + "/SASLogon/login?service="));
		assertTrue(TestApp.get(login).body.contains("name=\"password\""));

		String ticket = CasSignIn.serviceTicket("sasdemo", "Orion123", status);
		TestApp.Response signedIn = TestApp.get(status + "?ticket=" + ticket, "Accept", "application/xml");
		assertTrue(signedIn.status + " " + signedIn.body, signedIn.status != 302 && signedIn.status != 401 && signedIn.status != 403);
		assertEquals(401, TestApp.get(status + "?ticket=" + ticket).status);

		TestApp.Response refused = TestApp.post("/SASLogon/v1/tickets", "text/plain", "username=sasdemo&password=wrong");
		assertEquals(401, refused.status);
		assertNull(refused.header("Location"));
	}

	@Test
	public void browserSignInReturnsToTheAskedPage() throws Exception {
		String asked = "/SASSearchService/rest/searchIndex/status";
		TestApp.Response anonymous = TestApp.get(asked);
		String cookie = anonymous.header("Set-Cookie").split(";")[0];
		String service = TestApp.baseUrl() + "/SASSearchService/j_spring_cas_security_check";
		TestApp.Response wrong = TestApp.post("/SASLogon/login", "application/x-www-form-urlencoded",
				"username=sasdemo&password=wrong&service=" + URLEncoder.encode(service, "UTF-8"));
		assertEquals(401, wrong.status);
		TestApp.Response form = TestApp.post("/SASLogon/login", "application/x-www-form-urlencoded",
				"username=sasdemo&password=Orion123&service=" + URLEncoder.encode(service, "UTF-8"));
		assertTrue(form.header("Location"), form.header("Location").startsWith(service + "?ticket=ST-"));
		TestApp.Response back = TestApp.get(form.header("Location"), "Cookie", cookie);
		assertEquals(TestApp.baseUrl() + asked, back.header("Location"));
	}

	@Test
	public void signedInRequestGetsAProxyTicketThatValidatesOnce() throws Exception {
		String cookie = CasSignIn.signIn("sasdemo", "Orion123");
		TestApp.Response redirect = TestApp.get("/SASSearchService/SearchRedirector?SBIPURL="
				+ URLEncoder.encode("SBIP://METASERVER/Shared Data/Run(StoredProcess)", "UTF-8") + "&openType=StoredProcess",
				"Cookie", cookie);
		String location = redirect.header("Location");
		assertTrue(redirect.status + " " + location, location != null && location.contains("&ticket=PT-"));
		int at = location.indexOf("&ticket=");
		String validate = "/SASLogon/proxyValidate?ticket=" + location.substring(at + 8) + "&service="
				+ URLEncoder.encode(location.substring(0, at), "UTF-8");
		TestApp.Response first = TestApp.get(validate);
		assertTrue(first.body, first.body.contains("<cas:user>sasdemo</cas:user>"));
		assertTrue(first.body, first.body.contains("<cas:proxy>" + TestApp.baseUrl() + "/SASSearchService/j_spring_cas_security_proxyreceptor</cas:proxy>"));
		assertTrue(TestApp.get(validate).body.contains("INVALID_TICKET"));
	}
}
