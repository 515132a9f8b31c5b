/*
 * Checks that SearchRedirector turns an openType and an SBIPURL into a 302 to the application that
 * opens the object. For four of the types the location ends in a proxy ticket: withValidTicket
 * validates that ticket at proxyValidate and returns the rest of the URL for an exact comparison.
 * For InformationMap and Report the location is a logonFromPortal URL whose parameters are checked
 * by containment. enc and form give the two encodings those URLs use.
 */
package com.ralnoro.searchsas.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;

import org.junit.Test;

/** The search redirector sends a signed-in user to the application that opens the object. */
public class SearchRedirectorTest {

	private static final String SBIP = "SBIP://METASERVER/Shared Data/Sales/";

	/**
	 * Every call must redirect. The Location header is the result.
	 */
	private static String redirect(String cookie, String query) throws Exception {
		TestApp.Response answer = TestApp.get("/SASSearchService/SearchRedirector?" + query, "Cookie", cookie);
		assertEquals(answer.body, 302, answer.status);
		return answer.header("Location");
	}

	/** The location up to its proxy ticket, after checking that proxyValidate accepts the ticket for it, proxied through this application. */
	private static String withValidTicket(String location) throws Exception {
		// The ticket is taken to be the last parameter, and 8 is the length of "&ticket=". So
		// "…do?_program=x&ticket=T1" gives the service "…do?_program=x" and the ticket "T1".
		int at = location.indexOf("&ticket=");
		assertTrue(location, at > 0);
		String service = location.substring(0, at);
		String answer = TestApp.get("/SASLogon/proxyValidate?ticket=" + location.substring(at + 8) + "&service="
				+ URLEncoder.encode(service, "UTF-8")).body;
		// The ticket has to validate for that exact service, as sasdemo, through this
		// application's proxy receptor.
		assertTrue(answer, answer.contains("<cas:user>sasdemo</cas:user>"));
		assertTrue(answer, answer.contains("<cas:proxy>" + TestApp.baseUrl() + "/SASSearchService/j_spring_cas_security_proxyreceptor</cas:proxy>"));
		return service;
	}

	/** Encoded as the redirector puts a value in an application URL (spaces as %20). */
	private static String enc(String value) throws Exception {
		// For example, "Run(StoredProcess)" becomes "Run%28StoredProcess%29".
		return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
	}

	private static String form(String value) throws Exception {
		// Plain form encoding, with spaces as +, as in the logonFromPortal parameters.
		return URLEncoder.encode(value, "UTF-8");
	}

	@Test
	public void eachOpenTypeGoesToItsApplicationWithAProxyTicket() throws Exception {
		String cookie = CasSignIn.signIn("sasdemo", "Orion123");
		String root = TestApp.baseUrl();
		String run = SBIP + "Run(StoredProcess)";
		assertEquals(root + "/SASStoredProcess/do?_action=form,properties,execute&_program=" + enc(run),
				withValidTicket(redirect(cookie, "openType=StoredProcess&SBIPURL=" + enc(run))));
		String dashboard = SBIP + "Sales Dashboard(Dashboard)";
		// contentKey is passed from the request into the dashboard URL after the content path.
		assertEquals(root + "/SASBIDashboard/DashboardRuntime/index.jsp?content=" + enc(dashboard) + "&contentKey=k1",
				withValidTicket(redirect(cookie, "openType=Dashboard&contentKey=k1&SBIPURL=" + enc(dashboard))));
		String exploration = SBIP + "Orders(Exploration)";
		assertEquals(root + "/SASVisualAnalyticsExplorer/VisualAnalyticsExplorer?vaesbip=" + enc(exploration),
				withValidTicket(redirect(cookie, "openType=VisualExploration&SBIPURL=" + enc(exploration))));
		String report2g = SBIP + "Orders(Report)";
		assertEquals(root + "/SASVisualAnalyticsDesigner/VisualAnalyticsDesigner?vadsbip=" + enc(report2g),
				withValidTicket(redirect(cookie, "openType=Report2G&SBIPURL=" + enc(report2g))));

		String wrs = root + "/SASWebReportStudio";
		// The information map path has no type suffix. The redirector adds "(InformationMap)" in
		// pathUrl, and logoffUrl points at the same application.
		String map = redirect(cookie, "openType=InformationMap&SBIPURL=" + form(SBIP + "Orders Map"));
		assertTrue(map, map.startsWith(wrs + "/logonFromPortal.do?"));
		assertTrue(map, map.contains("pathUrl=" + form(SBIP + "Orders Map(InformationMap)")));
		assertTrue(map, map.contains("logoffUrl=" + form(wrs + "/logoff.do")));
		String report = redirect(cookie, "openType=Report&SBIPURL=" + form(SBIP + "Quarterly Sales(Report)"));
		// The trailing & shows that the typed report path ends there, with no second suffix added.
		assertTrue(report, report.contains("pathUrl=" + form(SBIP + "Quarterly Sales(Report)") + "&"));

		// Without SBIPURL the redirector answers 404 instead of a redirect.
		assertEquals(404, TestApp.get("/SASSearchService/SearchRedirector?openType=Report", "Cookie", cookie).status);
	}
}
