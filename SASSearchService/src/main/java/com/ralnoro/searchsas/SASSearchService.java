/*
 * Static entry points that run a search. The overloads taking a URL or a servlet request build a
 * SearchQuery through SearchFactory, plus a SearchContext when none is passed. All of them funnel
 * into search(SearchQuery, SearchContext), which asks the SearchServiceManager singleton for a
 * search type, runs it, and has a search view turn the SearchResponse into the returned string.
 * handleException renders an error status through the same view path.
 */
package com.ralnoro.searchsas;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public abstract class SASSearchService {
private static Logger logger=Logger.getLogger(SASSearchService.class);
	
	public static String search(SearchQuery searchQuery, SearchContext searchContext) {

		logger.info("Entry SASSearchService.search()");

		SearchServiceManager searchServiceManager = null;
		String searchResult = null;
		try {
			// If the manager cannot be obtained, the caller still gets a result rendered for the
			// generic error code rather than an exception.
			searchServiceManager = SearchServiceManager.getInstance();
		} catch (Exception e) {
			logger.error("Exception in SASSearchService.search():"
					+ e.toString());
			return handleException(searchQuery,searchContext, SearchConstants.GENERIC_ERROR_RESPONSE_CODE);
		}
		try {
			String authenticationServerFailure = (String) searchContext.getPropertyValue(SearchConstants.AUTHENTICATION_SERVERS_UNAVAILABLE);
            // When the context marks the authentication servers as unavailable, the search is
            // skipped and null is returned, so callers must accept a null result.
            if (SearchConstants.YES.equals(authenticationServerFailure)) {
                return null;
            }
			SearchType searchType = searchServiceManager.getSearchType(searchQuery, searchContext);
			SearchResponse searchResponse = searchType.search(searchQuery, searchContext);
			SearchView searchView = searchServiceManager.getSearchView(searchQuery, searchContext, searchResponse);
			// The rendered string is trimmed only when non-null, which avoids a
			// NullPointerException on an empty view result.
			searchResult = searchView.getSearchResult(searchResponse, searchContext, searchQuery);
			/*
			 * Strip surrounding whitespace from the response.
			 */
			if (searchResult != null)
				searchResult = searchResult.trim();
			logger.info("Exit SASSearchService.search()");
		} catch (SASSearchServiceException e) {
			logger.error("Exception while searching", e);
			throw e;
		}
		return searchResult;
	}

	
	
	/**
	 * Enter method search
	 * 
	 * @param searchURL
	 * @return
	 */
	public static String search(String searchURL) {
		return search(searchURL, null);
	}

	public static String search(String searchURL, SearchContext searchContext) {
		// A supplied context is kept as is, while the query is always rebuilt from the URL.
		if (searchContext == null)
			searchContext = SearchFactory.getSearchContext(searchURL);
		SearchQuery searchQuery = SearchFactory.getSearchQuery(searchURL);
		
		return search(searchQuery, searchContext);
	}

	/**
	 * Enters search method without a search context
	 * 
	 * @param httpServletRequest
	 * @return
	 */
	public static String search(HttpServletRequest httpServletRequest) {
		return search(httpServletRequest, null);
		
	}

	
	/**
	 * Enter search method if there is no search context then creates one
	 * 
	 * @param httpServletRequest
	 * @param searchContext
	 * @return
	 */
	public static String search(HttpServletRequest httpServletRequest,
			SearchContext searchContext) {
		if (searchContext == null)
			searchContext = SearchFactory.getSearchContext(httpServletRequest);
		SearchQuery searchQuery = SearchFactory
				.getSearchQuery(httpServletRequest);
		return search(searchQuery, searchContext);
	}
	
	/**
	 * Builds the error result for the given status code
	 * 
	 * @param searchQuery
	 * @param searchContext
	 * @param statusCode
	 * @return
	 */
	public static String handleException(SearchQuery searchQuery,SearchContext searchContext, int statusCode) {
		String result = null;
		try {
			SearchServiceManager searchManager = SearchServiceManager
					.getInstance();
			// Builds an invalid response with no text and the given status, so the view renders
			// the error in the same format as a normal result. If this also fails, an empty string
			// is returned and only a warning is logged.
			SearchResponse searchResponse = new SearchResponseImpl();
			searchResponse.setResponse(null);
			searchResponse.setValidResponse(false);
			searchResponse.setResponseStatus(statusCode);
			SearchView searchView = searchManager.getSearchView(searchQuery,
					searchContext, searchResponse);
			result = searchView.getSearchResult(searchResponse,
					searchContext, searchQuery);
		} catch (Exception e) {
			result = "";
			logger.warn("Exception" + e.toString());
		}
		return result;
		
	}
	}
