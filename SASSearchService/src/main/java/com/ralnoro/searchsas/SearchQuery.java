package com.ralnoro.searchsas;

import java.util.Properties;

/**
 * encapsulates the effective search string submitted to SAS Search Service that will invoke
 * a search implementation like Simple Search, OpenSearch and so on.
 */

public interface SearchQuery 
{
	/**
	 * Get the effective search string submitted to SAS Search Service.
	 * 
	 * @return the search query string.
	 */
	String getSearchURL();
	
	/**
	 * Set the effective search string submitted to SAS Search Service.
	 * 
	 * @param searchURL the search query string.
	 */
	void setSearchURL(String searchURL);
	
	String getSearchExpression();
	
	void setSearchExpression(String searchExpression);
	
	String getSearchParameter(String name);
	
	void setSearchParameter(String name, String value);
	
	/**
	 * SearchFactory builds implementations from a Properties map of request parameter names to
	 * their first values.
	 */
	Properties getProperties();
}
