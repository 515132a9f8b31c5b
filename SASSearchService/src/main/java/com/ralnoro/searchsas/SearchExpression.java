package com.ralnoro.searchsas;

/**
 * Simple API to both get and return raw XML
 * An XML response to a request has to implement this interface
 */
public interface SearchExpression {

	/**
	 * Sets raw XML into the implementation.
	 *
	 * @param xml  raw XML
	 */
	void setRequest(String xml);
	
	/**
	 * Returns raw XML.
	 *
	 * @return XML
	 */
	String getRequest();

}
