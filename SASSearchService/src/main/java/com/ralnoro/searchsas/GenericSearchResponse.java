/*
 * Mutable holder implementing SearchResponse. It carries a search result as text, a validity flag,
 * a numeric status and an optional result object, and each getter returns what its setter last
 * stored.
 */
package com.ralnoro.searchsas;

public class GenericSearchResponse implements SearchResponse {

	/**
	 * The defaults describe an unfilled response: empty text, invalid, status 0 and no object.
	 */
	private String responseString = "";
	private boolean isValidResponse = false;
	private int status = 0;
	private Object responseObject = null;
	
	@Override
	public void setResponse(String strResponse) {
		responseString = strResponse;

	}

	@Override
	public String getResponse() {
		return responseString;
	}

	@Override
	public boolean isValidResponse() {
		return isValidResponse;
	}

	@Override
	public void setValidResponse(boolean isValidResponse) {
		this.isValidResponse = isValidResponse;
	}

	@Override
	public void setResponseStatus(int status) {
		this.status = status;
	}

	@Override
	public int getResponseStatus() {
		return status;
	}

	@Override
	public Object getResponseObject() {
		return responseObject;
	}

	@Override
	public void setResponseObject(Object responseObject) {
		this.responseObject = responseObject;
		
	}
	
}
