/*
 * Obtains a service ticket in two steps and sends POST requests. Credentials are posted as a form
 * to the base URL plus the logon endpoint, and the Location header of that response is taken as
 * the ticket-granting URL. A form carrying the service URL is then posted there, and the response
 * body is returned as the ticket. execute performs every POST here and those of IndexLoader, each
 * through a new DefaultHttpClient.
 */
package com.ralnoro.searchsas.feeder.client;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Obtains SAS Logon tickets and executes HTTP POST requests.
 */
public class ServiceTicketUtil {

	private static String logonEndpoint = "/SASLogon/v1/tickets";

	private static String getLogOnURI(String appBaseUrl) {

		StringBuilder url = new StringBuilder();
		url.append(appBaseUrl).append(logonEndpoint);

		return url.toString();
	}

	private static String getTicketGrantingTicket(String appBaseUrl,
			String userName, String password) throws Exception {

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("username", userName));
		nameValuePairs.add(new BasicNameValuePair("password", password));

		HttpPost post = new HttpPost(getLogOnURI(appBaseUrl));

		HttpResponse response = execute(nameValuePairs, post);

		// Only the first Location header is used; without one the result is null, and
		// getServiceTicket then returns null without a second request.
		Header[] header = response.getHeaders("location");
		String location = null;
		if (header.length > 0) {
			location = header[0].getValue();
		}
		// Aborting releases the request without reading the response body, which this step does
		// not need.
		post.abort();
		return location;
	}

	public static HttpResponse execute(List<NameValuePair> formParams,
			HttpPost request) throws Exception {

		// A form body keeps its entity's application/x-www-form-urlencoded type.
		if (formParams == null || formParams.isEmpty()) {
			request.addHeader("content-type", "text/plain");
		}
		// A new client per call, so no connections or cookies carry over between the two ticket
		// steps or between URLs.
		DefaultHttpClient client = new DefaultHttpClient();
		
		if (formParams != null && formParams.size() > 0) {
			request.setEntity(new UrlEncodedFormEntity(formParams));
		}

		return (client.execute(request));
	}

	public static String getServiceTicket(String appBaseUrl, String userName,
			String password, String serviceUrl) throws Exception {

		String tgt = getTicketGrantingTicket(appBaseUrl, userName, password);

		if (tgt != null) {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("service", serviceUrl));

			HttpPost post = new HttpPost(tgt);
			HttpResponse response = execute(nameValuePairs, post);
			
			// BasicResponseHandler returns the body as a string and throws for a status of 300 or
			// above, and IndexLoader's exception handler reports that throw.
			return (new BasicResponseHandler().handleResponse(response));
		}

		return null;
	}
}
