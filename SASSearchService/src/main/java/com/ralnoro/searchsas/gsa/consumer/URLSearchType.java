/*
 * Runs a search by asking the SearchServiceManager for the provider suited to the query and
 * context. It then forwards a GenericSearchRequest to that provider and returns the provider's
 * response unchanged.
 */
package com.ralnoro.searchsas.gsa.consumer;

import com.ralnoro.searchsas.GenericSearchRequest;
import com.ralnoro.searchsas.SASSearchServiceException;
import com.ralnoro.searchsas.SearchContext;
import com.ralnoro.searchsas.SearchProvider;
import com.ralnoro.searchsas.SearchQuery;
import com.ralnoro.searchsas.SearchRequest;
import com.ralnoro.searchsas.SearchResponse;
import com.ralnoro.searchsas.SearchServiceManager;
import com.ralnoro.searchsas.feeder.DTDResolver;
import com.ralnoro.searchsas.metadata.DefaultSearchType;

import org.apache.log4j.Logger;

/**
 * <p>
 * Title: URLSearchType.java
 * </p>
 * <p>
 * Description: This is an instance of SearchType. Provides a means for
 * configuring parameters to be sent to the SearchProvider.
 * </p>
 */
public class URLSearchType extends DefaultSearchType {

	/** The logger object. */
	private Logger logger = Logger.getLogger(URLSearchType.class);

	public URLSearchType() {
	}

	public SearchResponse search(SearchQuery searchQuery,
			SearchContext searchContext) {
		SearchServiceManager searchServiceManager = null;
		try {
			// If the singleton manager cannot be obtained, the error is logged and rethrown as
			// SASSearchServiceException, so no provider lookup happens.
			searchServiceManager = SearchServiceManager.getInstance();
		} catch (Exception e) {
			logger.error("Exception in URLSearchType.search()", e);
			throw new SASSearchServiceException(e.toString());
		}
		SearchProvider searchProvider = searchServiceManager.getSearchProvider(
				searchQuery, searchContext);
		SearchRequest searchRequest = new GenericSearchRequest();
		// The "query" parameter becomes the request text, and the whole property set rides along
		// as the request object.
		searchRequest.setRequest(searchQuery.getSearchParameter("query"));
		searchRequest.setObject(searchQuery.getProperties());
		// The two-argument search is called so the provider also receives the context.
		return searchProvider.search(searchRequest, searchContext);
	}

	private DTDResolver getDTDResolver() {
		return null;
	}
}
