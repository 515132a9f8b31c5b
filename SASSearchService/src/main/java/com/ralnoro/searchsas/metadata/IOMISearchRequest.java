/*
 * Holds a request as one XML string, empty by default; the object accessors store nothing, so
 * getObject always returns null.
 */
package com.ralnoro.searchsas.metadata;

import com.ralnoro.searchsas.SearchRequest;


public class IOMISearchRequest implements SearchRequest {

	private String XMLRequest = "";

	public IOMISearchRequest() {
	}
	
	
	public String getRequest() {
		return this.XMLRequest;
	}

	public void setRequest(String request) {

		this.XMLRequest = request;
	}
	public Object getObject() {
		return null;
	}
	
	public void setObject(Object iomiConnectionObj){
	}

}
