/*
 * Builds an OpenSearch query from a URL, a parameter map or a property set. Each constructor first
 * loads the parameters, then takes the "query" parameter, encodes it with Utilities.encodeString
 * and stores it as the search expression. Without a "query" parameter the constructor returns
 * early and no search expression is set.
 */
package com.ralnoro.searchsas.opensearch;

import com.ralnoro.searchsas.sru.SRUSearchQuery;
import com.ralnoro.searchsas.util.Utilities;

import java.util.Map;
import java.util.Properties;

/**
 * Creates a query object for an OpenSearch search
 *
 */
public class OpenSearchSearchQuery
		extends SRUSearchQuery {

	public OpenSearchSearchQuery(String openSearchURL) {
		// The URL is stored before its query string is parsed into properties.
		setSearchURL(openSearchURL);
		populateQueryToProperties(openSearchURL);
		if (getSearchParameter("query") == null)
            return;
		String searchExpression = getSearchParameter("query");
		setSearchExpression(Utilities.encodeString(searchExpression));

	}

	public OpenSearchSearchQuery(Map sruParameters) {
		populateQueryToProperties(sruParameters);
		if (getSearchParameter("query") == null)
			return;
		String searchExpression = getSearchParameter("query");
		setSearchExpression(Utilities.encodeString(searchExpression));
	}
		
	public OpenSearchSearchQuery(Properties sruParameters) {
		setSearchProperties(sruParameters);
		if (getSearchParameter("query") == null)
			return;
		String searchExpression = getSearchParameter("query");
		setSearchExpression(Utilities.encodeString(searchExpression));
		
	}
	
}
