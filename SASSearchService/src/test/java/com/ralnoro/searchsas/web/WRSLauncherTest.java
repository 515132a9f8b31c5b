/*
 * Builds an HTTP request from two dynamic proxies and checks the Report Studio URL that
 * WRSLauncher.getRedirectURL derives from it. The test puts the report path and sign-in values
 * into a parameter map, and request() wraps that map in an HttpServletRequest whose session keeps
 * attributes in a second map. The launcher reads both of them. The assertions check the logon path
 * under the base URL and the URL-encoded report path and logoff address.
 */
package com.ralnoro.searchsas.web;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.Test;

/** WRSLauncher (no caller yet) builds the Report Studio URL of a report over a shared session context. */
public class WRSLauncherTest {

	/** A request with the parameters and a session holding attributes. */
	private static HttpServletRequest request(final Map<String, String> parameters) {
		// One map serves every call on this session, so an attribute the launcher stores with
		// setAttribute comes back on a later getAttribute in the same request.
		final Map<String, Object> attributes = new HashMap<String, Object>();
		final HttpSession session = (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(),
				new Class[] {HttpSession.class}, (proxy, method, args) -> {
					if (method.getName().equals("getAttribute")) {
						return attributes.get(args[0]);
					}
					if (method.getName().equals("setAttribute")) {
						attributes.put((String) args[0], args[1]);
					}
					// Every other session method answers null; a method with a primitive return
					// type would make the proxy throw a NullPointerException on unboxing.
					return null;
				});
		return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
				new Class[] {HttpServletRequest.class}, (proxy, method, args) -> {
					if (method.getName().equals("getParameter")) {
						return parameters.get(args[0]);
					}
					// Only the method name is compared, so getSession() and getSession(boolean)
					// both give the same session.
					return method.getName().equals("getSession") ? session : null;
				});
	}

	@Test
	public void redirectUrlLeadsToReportStudioWithTheReport() throws Exception {
		TestApp.baseUrl();
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("reportUrl", "SBIP://Foundation/Shared Data/Sales/Quarterly Sales(Report)");
		parameters.put("userName", "sasdemo");
		parameters.put("password", "Orion123");
		String url = WRSLauncher.getRedirectURL(request(parameters));
		assertTrue(url, url.startsWith(TestApp.baseUrl() + "/SASWebReportStudio/logonFromPortal.do?"));
		// URLEncoder gives form encoding, so "Shared Data" must appear as "Shared+Data" and "/" as
		// "%2F" in the pathUrl value.
		assertTrue(url, url.contains("pathUrl=" + URLEncoder.encode(parameters.get("reportUrl"), "UTF-8")));
		assertTrue(url, url.contains("logoffUrl=" + URLEncoder.encode(TestApp.baseUrl() + "/SASWebReportStudio/logoff.do", "UTF-8")));
	}
}
