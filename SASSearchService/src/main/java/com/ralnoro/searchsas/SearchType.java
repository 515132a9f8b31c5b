package com.ralnoro.searchsas;

import java.util.List;

/**
 * Generic interface for a search types for ex. Simple Search, Open Search, etc.
 * 
 * Implement this interface if you want to handle a search request.
 *
 */
public interface SearchType {

	/**
	 * 
	 * @param query object of type SearchQuery
	 * @param context object of type SearchContext
	 * @return object of type SearchResponse
	 */
	SearchResponse search(SearchQuery query, SearchContext context);
	
	/**
	 * The validator's isValidResponse decides from a SearchResponse whether the search is allowed;
	 * it is replaceable per search type.
	 */
	void setSearchValidator(SearchResponseValidator validator);
	SearchResponseValidator getSearchValidator();

	/** 
	 * Set the XML output of the search
	 * @param searchXML  output of the search
	 */
	void setSearchXML(String searchXML);
	/**
	 * Get the XML containing the search
	 */
	String getSearchXML();

	/**
	 * If the search implementation returns several XMLs then consume
	 * them using this
	 * @param list  list of search output XMLs
	 */
	void setSearchXMLList(List<String> list);
	/**
	 * Return the List of search output XML
	 */
	List<String> getSearchXMLList();
}
