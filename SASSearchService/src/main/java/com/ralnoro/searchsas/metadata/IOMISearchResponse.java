/*
 * Carries a search result as XML text, a validity flag and an integer status, which default to
 * empty, false and 0. IOMIMetadataSearchProvider passes DoRequest's status through, sets 1 for no
 * connection or a password error, and sets 2 for other errors; no response object is ever stored.
 */
package com.ralnoro.searchsas.metadata;

import com.ralnoro.searchsas.SearchResponse;


public class IOMISearchResponse implements SearchResponse {

	private String responseXML = "";

	private boolean isValidResponse = false;

	private int status = 0;

	public IOMISearchResponse() {
	}

	public void setResponse(String response) {
		this.responseXML = response;
	}

	public String getResponse() {
		return this.responseXML;
	}

	public boolean isValidResponse() {
		return this.isValidResponse;
	}

	public void setValidResponse(boolean isValid) {
		this.isValidResponse = isValid;
	}

	public void setResponseStatus(int status) {
		this.status = status;
	}

	public int getResponseStatus() {
		return status;
	}

	public Object getResponseObject() {
		return null;
	}

	public void setResponseObject(Object responseObject) {

	}

}
