/*
 * Sends a search query to an HTTP endpoint and wraps the raw response body in a
 * SearchResponseImpl. search builds the address with getURL, which takes a base URL and appends
 * "&q=" plus the encoded query from createQueryString. It then opens the address with
 * openConnection and reads the whole stream through Utilities.loadFile. Any failure along this
 * path is caught and becomes an empty, invalid response carrying a status code rather than an
 * exception.
 */
package com.ralnoro.searchsas.gsa.consumer;

import com.ralnoro.searchsas.SearchContext;
import com.ralnoro.searchsas.SearchProvider;
import com.ralnoro.searchsas.SearchRequest;
import com.ralnoro.searchsas.SearchResponse;
import com.ralnoro.searchsas.SearchResponseImpl;
import com.ralnoro.searchsas.SearchServiceManager;
import com.ralnoro.searchsas.util.Utilities;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.apache.log4j.Logger;

/**
 * <p>
 * Title: URLSearchProvider.java
 * </p>
 */
public class URLSearchProvider implements SearchProvider {
	private static Logger logger = Logger
			.getLogger(URLSearchProvider.class);

	public URLSearchProvider() {
	}

	public SearchResponse search(SearchRequest searchRequest,
			SearchContext searchContext) {
		SearchResponseImpl searchResponse = new SearchResponseImpl();
		try {
			// Nothing is sent until getInputStream is called, so connection and read errors
			// surface on the next line and land in the catch below.
			URLConnection conn = openConnection(
					getURL(searchRequest, searchContext), searchContext);
			String responseString = Utilities.loadFile(conn.getInputStream());
			searchResponse.setResponse(responseString);
			searchResponse.setValidResponse(true);
		} catch (Exception ex) {
			logger.warn("Exception in URLSearchProvider.search() "
					+ ex.toString());
			// An exception whose text contains "password" maps to status 1; any other failure,
			// such as a malformed URL or a refused connection, maps to 6.
			searchResponse.setResponse("");
			searchResponse.setValidResponse(false);
			//Either the service is not available or the URL is not valid
			if (ex.toString().indexOf("password") >= 0) {
				// Authentication problem
				logger.error("setting the respose status as:1");
				searchResponse.setResponseStatus(1);
			} else {
				logger.error("setting the respose status as:6");
				searchResponse.setResponseStatus(6);
			}
		}
		return searchResponse;
	}

	private URLConnection openConnection(String urlStr,
			SearchContext searchContext) throws Exception {
		URLConnection conn = null;
		try {
			// A malformed address throws here; the catch logs it and rethrows it so that search
			// can set the failure status.
			URL url = new URL(urlStr);
			conn = url.openConnection();
			// An empty Cookie header is sent with the request.
			conn.setRequestProperty("Cookie", "");
		} catch (Exception ex) {
			logger.error("GSASearchProvider: openConnection() "
					+ "- Problem while opening connection to " + urlStr
					+ ", Exception = " + ex);
			throw ex;
		}
		return conn;
	}

	private String getURL(SearchRequest searchRequest,
			SearchContext searchContext) throws Exception {
		StringBuffer sbSearchURL = new StringBuffer();
		// A non-empty "providerURL" in the context wins over the configured "gsa.provider.url".
		if (searchContext.getPropertyValue("providerURL") != null
				&& !"".equals((String) searchContext
						.getPropertyValue("providerURL"))) {
			sbSearchURL.append((String) searchContext
					.getPropertyValue("providerURL"));
		} else {
			SearchServiceManager ssm = SearchServiceManager.getInstance();
			sbSearchURL.append(ssm.getConfigProperties().getProperty(
					"gsa.provider.url"));
		}
		sbSearchURL.append("&").append("q").append("=");
		sbSearchURL.append(createQueryString(searchRequest, searchContext));
		return sbSearchURL.toString();
	}

	public SearchResponse search(SearchRequest searchRequest) {
		//Should never be called
		return null;
	}

	protected String createQueryString(SearchRequest searchRequest,
			SearchContext searchContext) {
		String queryString = "";
		// The request text is preferred over the context's "q" property, and null becomes "".
		if (searchRequest.getRequest() != null) {
			queryString = searchRequest.getRequest();
		} else {
			queryString = (String) searchContext.getPropertyValue("q");
		}
		if (queryString == null)
			queryString = "";
		// Splitting happens at the first colon only, so "reports:sales" becomes
		// "inmeta:reports~sales", which is encoded as "inmeta%3Areports%7Esales"; later colons
		// stay in the data.
		if (queryString.contains(":")) {
			// "type:data" becomes a meta tag restriction
			String type = queryString.substring(0, queryString.indexOf(":"));
			String queryData = queryString.substring(queryString.indexOf(":") + 1);
			queryString = URLEncoder.encode("inmeta:" + type + "~" + queryData);
		} else {
			queryString = URLEncoder.encode(queryString);
		}
		return queryString;
	}
}
