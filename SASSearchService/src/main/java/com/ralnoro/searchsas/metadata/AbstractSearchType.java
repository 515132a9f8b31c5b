/*
 * Holds the per-type setup that search implementations read: a properties set, a response
 * validator, one request template and a list of request templates. All of it moves through plain
 * getters and setters. DefaultRelatedSearchType reads the single template and the validator.
 */
package com.ralnoro.searchsas.metadata;

import com.ralnoro.searchsas.SearchResponseValidator;
import com.ralnoro.searchsas.SearchType;

import java.util.List;
import java.util.Properties;

public abstract class AbstractSearchType implements SearchType {
	/**
	 * Read only through the no-argument getter; the subclasses' three-argument getSearchProperties
	 * builds a fresh Properties instead.
	 */
	private Properties searchProperties = null;
	private SearchResponseValidator searchResponseValidator=null;
	/**
	 * Starts as "" rather than null, so an unset template is an empty string.
	 */
	private String searchXML = "";
	/**
	 * Null until set; DefaultSearchType calls size() on it, so it must be set before that search
	 * runs.
	 */
	private List<String> searchXMLList=null;

	public List<String> getSearchXMLList() {
		return this.searchXMLList;
	}

	public void setSearchXMLList(List<String> searchXMLList) {
		this.searchXMLList = searchXMLList;
	}

	public void setSearchProperties(Properties searchProperties) {
		this.searchProperties = searchProperties;
	}
	
	public Properties getSearchProperties() {
		return this.searchProperties;
	}
	public void setSearchValidator(SearchResponseValidator searchValidator) {
		this.searchResponseValidator = searchValidator;

	}
	
	public SearchResponseValidator getSearchValidator() {
		return this.searchResponseValidator;
	}

		
	public void setSearchXML(String XML) {
		this.searchXML = XML;
		
	}
	  
	public String getSearchXML() { return this.searchXML; }

}
