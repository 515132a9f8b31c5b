/*
 * Builds a GoogleSearchContext for SRU requests from a URL, a servlet request or ready-made
 * Properties. The URL and request constructors parse the query string into a Properties map held
 * in queryProperties, while the Properties constructor uses the given object as that map. The
 * no-argument setSearchTypeName then reads searchType and related from that map, so
 * queryProperties must be set before it runs.
 */
package com.ralnoro.searchsas.sru;

import com.ralnoro.searchsas.SASSearchServiceException;
import com.ralnoro.searchsas.googleonebox.GoogleSearchContext;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

public class SRUSearchContext extends GoogleSearchContext {

	/**
	 * Stays empty when the Properties constructor is used; only the String constructor and
	 * setSruURL fill it.
	 */
	private String sruURL = "";

    private static final String PARAMETER_SEPERATOR = "&";
    private static final String PARAMETER_VALUE_SEPERATOR = "=";

	private Properties queryProperties = null;
    /** 
     * Constructor. 
     */
    public SRUSearchContext(String sruURL) {
    	super();
		this.sruURL = sruURL; 
		setSearchClient("SRU");
        // Preset to reports; the no-argument setSearchTypeName call below replaces it with
        // searchType from the parsed URL when one is given.
        setSearchTypeName("reports");
        
        queryProperties = populateProperties(sruURL);
        setSearchTypeName(); 
    }

    public SRUSearchContext(HttpServletRequest httpServletRequest) {
		// Rebuilds the full URL as requestURL?queryString and sends it through the String
		// constructor, so the request's query parameters end up in queryProperties.
		this(httpServletRequest.getRequestURL().append("?").append(httpServletRequest.getQueryString()).toString());  

		populateProperties(httpServletRequest);
		setPropertyValue("search.locale", getSearchLocale(httpServletRequest, "lang"));
    }

    public SRUSearchContext(Properties props) {
    	super();

        setProperties(props);
		setSearchClient("SRU");
        // The same object is passed to setProperties and kept here, so a change made through
        // either reference shows in both.
        this.queryProperties = props;
		setSearchTypeName(); 
    }

	public String getSruURL() {
    	return sruURL;
    }

	public void setSruURL(String sruURL) {
    	this.sruURL = sruURL;
    }

	protected Properties getQueryProperties() {
    	return queryProperties;
    }

	/**
	 * Parses the text after the first '?' (or the whole string) into a new Properties; a null url
	 * gives an empty one. Example: "x?a=1&b=a=c" gives a=1 and b=a=c. A segment without '='
	 * (a bare flag or an empty one between two '&') is dropped. Later duplicates win.
	 */
	protected Properties populateProperties(String url) {
		Properties tempProperties = new Properties(); 
        String stringURL = "";
        
		if (url == null)
			return tempProperties;
		 
        if (url.indexOf("?") >= 0) 
	        stringURL = url.substring(url.indexOf("?") + 1);
	     else 
	        stringURL = url;

		try {
        String parameter = ""; 
        String key = ""; 
        String value = "";
        int ampPos = 0;
		int eqPos = 0;
		

	    // Each pass cuts the text before the first '&' off stringURL; after the loop stringURL
	    // holds the last segment, which is handled below. URLDecoder turns '+' into a space, and a
	    // malformed '%' escape raises IllegalArgumentException, which is not wrapped.
	    while ((ampPos = stringURL.indexOf(PARAMETER_SEPERATOR)) >= 0) {
			parameter = stringURL.substring(0, ampPos);
			stringURL = stringURL.substring(ampPos + 1);
			eqPos = parameter.indexOf(PARAMETER_VALUE_SEPERATOR);
			if (eqPos < 0)
				continue;
			key = parameter.substring(0, eqPos);
			value = parameter.substring(eqPos + 1, parameter.length()); 
			 
			tempProperties.setProperty(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
	        
		} 

		parameter = stringURL;
		if ((eqPos = parameter.indexOf(PARAMETER_VALUE_SEPERATOR)) >= 0) {  
			key = parameter.substring(0, eqPos);
			value = parameter.substring(eqPos + 1, parameter.length()); 

			tempProperties.setProperty(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
	    } 

		return tempProperties;
	} catch (UnsupportedEncodingException e) {
		throw new SASSearchServiceException(e);
	} catch (java.lang.StringIndexOutOfBoundsException strIndexException) {
		throw new SASSearchServiceException(strIndexException);
	}
	   
    }

	/**
	 * Falls back to reports when searchType is missing or empty. Related search is only ever
	 * switched on, for a related value of true after trimming; any other value leaves the flag as
	 * it was.
	 */
	protected void setSearchTypeName() {  
    	String searchTypeName = queryProperties.getProperty("searchType");

        if (searchTypeName == null || "".equals(searchTypeName)) 
            searchTypeName = "reports";  

		setSearchTypeName(searchTypeName);
    	String related = queryProperties.getProperty("related"); 
    	if (related != null && "true".equals(related.trim())) 
    	   setRelatedSearch(true);
    } 
}
