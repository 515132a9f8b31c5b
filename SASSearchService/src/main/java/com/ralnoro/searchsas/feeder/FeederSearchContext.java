/*
 * Builds a search context on top of GoogleSearchContext, either from an HTTP request or from a
 * Properties set, and sets the search client only after the parent constructor has run.
 */
package com.ralnoro.searchsas.feeder;

import com.ralnoro.searchsas.googleonebox.GoogleSearchContext;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

/**
 * SearchContext implementation class.
 * 
 */

public class FeederSearchContext extends GoogleSearchContext {

    public FeederSearchContext(final HttpServletRequest httpServletRequest, String requestType) {
        super(httpServletRequest);
        setSearchClient(requestType);
	// Stores a locale under search.locale, the key that AbstractSearchView reads back.
	setPropertyValue("search.locale", getSearchLocale(httpServletRequest, "language"));
    }

    public FeederSearchContext(final Properties searchProperties) {
	super(searchProperties);
	setSearchClient(searchProperties.getProperty("sourceIndex"));
    }
    

}
