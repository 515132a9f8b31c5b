package com.ralnoro.searchsas;

/**
 * Simple API to both get and return raw XML
 * An XML response to a request has to implement this interface
 */
public interface SearchResponse {
	
	/**
	 * Sets raw XML response into the implementation.
	 *
	 * @param responseXML  raw XML response
	 */
	void setResponse(String responseXML);
	
	/**
	 * Returns raw XML.
	 *
	 * @return XML
	 */
	String getResponse();
	
	/**
	 * This method return a boolean flag based on the response valid or not
	 * @return boolean
	 */
	boolean isValidResponse();
	/**
	 * This method sets the boolean flag depends on the response
	 * @param isValid whether the response is valid
	 */
	void setValidResponse(boolean isValid);
	/**
	 * This method set the response Status code of the search response
	 * @param status the response status code
	 */
	void setResponseStatus(int status);
	/**
	 * This method Return the Response Status code of the search query
	 * @return int
	 */
	int getResponseStatus();
	/**
	 * This method Returns the Search response object
	 * @return Object
	 */
	Object getResponseObject();
	
	/**
	 * This method Set the Search response Object
	 * @param responseObject the response object
	 */
	void setResponseObject(Object responseObject);
	
	
	
}
