package com.ralnoro.searchsas;

/**
 * Generic interface for a search provider. 
 * 
 * Implement this interface if you want to handle a search request.
 *
 */
public interface SearchProvider {

	/**
	 * 
	 * @param request object of type SearchRequest
	 * @return object of type SearchResponse
	 */
	SearchResponse search(SearchRequest request);
	/**
	 * 
	 * @param request object of type SearchRequest
	 * @param context object of type SearchContext
	 * @return object of type SearchResponse
	 */
	SearchResponse search(SearchRequest request, SearchContext context);
}
