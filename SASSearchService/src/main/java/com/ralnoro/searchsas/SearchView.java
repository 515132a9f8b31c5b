package com.ralnoro.searchsas;

/**
 * Generic interface to receive the final xml response from the search
 * 
 * A view to receive search response has to implement this interface.
 *
 */
public interface SearchView {

	/**
	 * Takes as input the search response
	 * @param searchResponse  object received as output from xml
	 * @param context the search context
	 * @param sQuery the search query
	 * @return String containing final response to show on the page
	 */
	String getSearchResult(SearchResponse searchResponse, SearchContext context, SearchQuery sQuery);
	
	/**
	 * set the view template for http/javascript based views
	 * @param template the view template
	 */
	void  setViewTemplate(String template);
	/**
	 * get the template
	 */
	String getViewTemplate();
	
	/**
	 * set the error template
	 */
	void  setErrorViewTemplate(String errorTemplate);
	/**
	 * get the error template
	 */
	String getErrorViewTemplate();
}
