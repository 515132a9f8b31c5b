package com.ralnoro.searchsas;

/**
 * Plain holder of the request string and of a request object; both are kept as set.
 */
public class GenericSearchRequest implements SearchRequest {

	private String request = "";
	private Object requestObject = null;

	public GenericSearchRequest() {
	}

	public String getRequest() {
		return request;
	}

	public void setRequest(String request) {
		this.request = request;
	}

	public Object getObject() {
		return requestObject;
	}

	public void setObject(Object requestObject) {
		this.requestObject = requestObject;
	}

}
