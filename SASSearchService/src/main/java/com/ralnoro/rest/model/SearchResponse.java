/*
 * XStream data holder; @XStreamAlias names the serialized element "SearchResponse", and its two
 * capitalized fields become the child element names.
 */
package com.ralnoro.rest.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("SearchResponse")
public class SearchResponse {
	String ResponseCode;
	String ResponseString;
	
	public String getResponseCode() {
		return ResponseCode;
	}
	public void setResponseCode(String responseCode) {
		ResponseCode = responseCode;
	}
	
	public String getResponseString() {
		return ResponseString;
	}
	public void setResponseString(String responseString) {
		ResponseString = responseString;
	}
	

}
