package com.ralnoro.searchsas;

/**
 * This interface validates a SearchResponse object and returns a boolean flag to allow or disallow the Search 
 */

public interface SearchResponseValidator {
	/**
	 * @param response Search response object
	 * @return boolean
	 */
	public boolean isValidResponse(SearchResponse response);
}
