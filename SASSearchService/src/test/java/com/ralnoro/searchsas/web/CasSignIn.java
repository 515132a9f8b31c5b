package com.ralnoro.searchsas.web;

import com.ralnoro.searchsas.feeder.client.ServiceTicketUtil;

/** Signs a user in through the CAS stand-in's REST API, as the IndexLoader and other clients do. */
public final class CasSignIn {

	private CasSignIn() {
	}

	/** A service ticket for the full URL service (TGT, then ST, as the IndexLoader gets it), or null when the sign-in is refused. */
	public static String serviceTicket(String user, String password, String service) throws Exception {
		return ServiceTicketUtil.getServiceTicket(TestApp.baseUrl(), user, password, service);
	}

	/** Signs in to /SASSearchService; returns the "Cookie" header value that keeps the session signed in. */
	public static String signIn(String user, String password) throws Exception {
		String check = TestApp.baseUrl() + "/SASSearchService/j_spring_cas_security_check";
		TestApp.Response answer = TestApp.get(check + "?ticket=" + serviceTicket(user, password, check));
		String cookie = answer.header("Set-Cookie");
		if (answer.status != 302 || cookie == null) {
			throw new IllegalStateException("sign-in of " + user + " failed: " + answer.status + " " + answer.body);
		}
		return cookie.substring(0, cookie.indexOf(';'));
	}
}
