/*
 * Holds one search result as plain state: the raw XML string, a validity flag and an integer
 * status, each stored and returned by the SearchResponse accessors without checks or conversion.
 * The response-object pair keeps no state: setResponseObject ignores its argument and
 * getResponseObject returns null.
 */
package com.ralnoro.searchsas;

/**
 * Implementation of the SearchResponse interface.
 */
public class SearchResponseImpl implements SearchResponse {

	/**
	 * Starts as "" rather than null, so getResponse returns an empty string until setResponse is
	 * called; setResponse then stores any value, null included.
	 */
	private String responseXML = "";
	/**
	 * Remains false until a caller passes true to setValidResponse.
	 */
	private boolean isValidResponse = false;
	/**
	 * Reads 0 until setResponseStatus stores a value; any int is accepted.
	 */
	private int status = 0;

	/**
	 * 
	 * @see com.ralnoro.searchsas.SearchResponse#setResponse(String)
	 */
	
	@Override
	public void setResponse(String responseXML) {
		this.responseXML = responseXML;		
	}
	/**
	 * 
	 * @see com.ralnoro.searchsas.SearchResponse#getResponse()
	 */
	
	@Override
	public String getResponse() {
		return responseXML;
	}
	/**
	 * 
	 * @see com.ralnoro.searchsas.SearchResponse#setResponseObject(Object)
	 */
	
	@Override
	public void setResponseObject(Object obj){
		
	}
	/**
	 * 
	 * @see com.ralnoro.searchsas.SearchResponse#getResponseObject()
	 */
	@Override
	public Object getResponseObject(){
		return null;
	}
	/**
	 * 
	 * @see com.ralnoro.searchsas.SearchResponse#isValidResponse()
	 */
	public boolean isValidResponse() {
		return isValidResponse;
	}
	/**
	 * 
	 * @see com.ralnoro.searchsas.SearchResponse#setValidResponse(boolean)
	 */
	public void setValidResponse(boolean isValid) {
		isValidResponse = isValid;
		
	}
	/**
	 * 
	 * @see com.ralnoro.searchsas.SearchResponse#getResponseStatus()
	 */
	
	public int getResponseStatus() {
		return status;
	}
	/**
	 * 
	 * @see com.ralnoro.searchsas.SearchResponse#setResponseStatus(int)
	 */
	
	public void setResponseStatus(int status) {
		this.status = status;
		
	}

}
