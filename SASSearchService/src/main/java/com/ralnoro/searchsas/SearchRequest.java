package com.ralnoro.searchsas;

/**
 * Simple API to both get and return an Object
 * 
 * An Object has to implement this interface
 */
public interface SearchRequest {

	/**
	 * Returns raw XML.
	 *
	 * @return XML
	 */
	String getRequest();
	
	/**
	 * Set Searchquery XML
	 * @param xml the xml string.
	 * 
	 */
	void setRequest(String xml);
	
	/**
	 * 
	 * @return Search Req Object set in the request
	 */
	Object getObject();
	
	/**
	 * 
	 * @param requestObject - SearchType request Obj 
	 */
	void setObject(Object requestObject);

}
