/*
 * Holds one SRU request as a Properties map of decoded parameters, plus a search expression taken
 * from the query parameter. Parameters come from a URL's query string, from a servlet-style map of
 * String arrays, or from a Properties object that is used directly. The URL path runs through
 * setSearchURL, which stores the URL and parses it; after each parse the expression is reset from
 * query through Utilities.encodeString. getURIWithParameter goes the other way, turning a
 * parameter map back into an encoded query string.
 */
package com.ralnoro.searchsas.sru;

import com.ralnoro.searchsas.SASSearchServiceException;
import com.ralnoro.searchsas.SearchQuery;
import com.ralnoro.searchsas.util.Utilities;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/** 
 * SRUSearchQuery is an implementation of SearchQuery in order to handle the SRU request.  
 *   
 */
public class SRUSearchQuery implements SearchQuery {

    private String searchURL = "";
    private String searchExpression = "";
    private Properties searchProperties = null;
    private static final String PARAMETER_SEPERATOR = "&";
    private static final String PARAMETER_VALUE_SEPERATOR = "=";

    public SRUSearchQuery() {
    	super();
    	searchProperties = new Properties();
    }

    public SRUSearchQuery(String SRUURL) {
    	super();

		searchProperties = new Properties();

 		// Stores the URL and also parses its parameters into searchProperties.
 		setSearchURL(SRUURL);
		
		populateQueryToProperties(SRUURL);
		if (getSearchParameter("query") != null) {
		   String searchExpression = getSearchParameter("query"); 
		   setSearchExpression(Utilities.encodeString(searchExpression));
        }
		
    }

    public SRUSearchQuery(Map sruParameters) {
    	super();

 		searchProperties = new Properties();

		// Each value is taken from the first element of its String array and then URL-decoded.
		populateQueryToProperties(sruParameters);
		if (getSearchParameter("query") != null) {
		   String searchExpression = getSearchParameter("query");
		   setSearchExpression(Utilities.encodeString(searchExpression));
       }
		
    }

    public SRUSearchQuery(Properties sruParameters) {
    	super();

 		// The caller's Properties becomes the backing store with no copy, so later
 		// setSearchParameter calls write into it.
 		setSearchProperties(sruParameters);

		if (getSearchParameter("query") != null) {
		   String searchExpression = getSearchParameter("query");
		   setSearchExpression(Utilities.encodeString(searchExpression));
        }
		
    }

	@Override
	public String getSearchURL() {
		return searchURL;
	}

	@Override
	public void setSearchURL(String searchURL) {
		this.searchURL = searchURL;
		populateQueryToProperties(searchURL);
	}

	@Override
	public String getSearchExpression() {
		return searchExpression;
	}

	@Override
	public void setSearchExpression(String searchExression) {
		this.searchExpression = searchExression;
	}

   /**
     * Get the parameter of search request.
     * 
     * @return String the value of parameter. 
     */
	@Override
	public String getSearchParameter(String key) {
    	// A missing key gives an empty string rather than null.
    	return searchProperties.getProperty(key, ""); 
    }
    
   /**
     * Set the parameter of search request.
     * 
     * @param key
     *            String the name of parameter. 
     * @param value
     *            String the value of parameter.      
     */
	@Override
	public void setSearchParameter(String key, String value) {
    	searchProperties.setProperty(key, value);
    }
    
/**
     * Pupulate the search parameter to properties object.
     * 
     * @param SRUURL String. 
     */
    protected void populateQueryToProperties(String SRUURL) {
    	 String stringURL = ""; 
    	 
		 if (SRUURL == null)
         	return;

         // Without a '?', the whole string is treated as the query part.
         if (SRUURL.indexOf("?") >= 0) 
         	stringURL = SRUURL.substring(SRUURL.indexOf("?") + 1);
         else {  
         	 stringURL = SRUURL;
         }

	     try {
  
         String parameter = ""; 
         String key = ""; 
         String value = "";
         int ampPos = 0;
		 int eqPos = 0;
		
			// Each pass removes the segment before the first '&'; segments without '=' are
			// skipped, and the last segment is handled after the loop. Example:
			// "s?query=a+b&x&n=1" stores query="a b" and n="1", and drops x.
			while ((ampPos = stringURL.indexOf(PARAMETER_SEPERATOR)) >= 0) {
  
				parameter = stringURL.substring(0, ampPos);
				stringURL = stringURL.substring(ampPos + 1);

				eqPos = parameter.indexOf(PARAMETER_VALUE_SEPERATOR);
				if (eqPos < 0)
					continue;
				key = parameter.substring(0, eqPos);
				value = parameter.substring(eqPos + 1, parameter.length()); 
			 
				// Decoding can raise IllegalArgumentException on a bad '%' escape; only
				// UnsupportedEncodingException and StringIndexOutOfBoundsException are wrapped in
				// SASSearchServiceException.
				setSearchParameter(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
	        
			}  
  
		    parameter = stringURL;
			if ((eqPos = parameter.indexOf(PARAMETER_VALUE_SEPERATOR)) >= 0) {  
			 key = parameter.substring(0, eqPos);
			 value = parameter.substring(eqPos + 1, parameter.length()); 

			 setSearchParameter(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
	        } 

			// Keeps the search expression in step with the query parameter just parsed.
			if (getSearchParameter("query") != null) {
			   String searchExpression = getSearchParameter("query");
			   setSearchExpression(Utilities.encodeString(searchExpression));
       	    }

			if (getSearchParameter("query") != null) {
			   String searchExpression = getSearchParameter("query");
			   setSearchExpression(Utilities.encodeString(searchExpression));
       	    }
	        
		} catch (UnsupportedEncodingException e) {
			throw new SASSearchServiceException(e);
		} catch (java.lang.StringIndexOutOfBoundsException strIndexException) {
			throw new SASSearchServiceException(strIndexException);
		}
    }
    
   /**
     * Pupulate the search parameter to properties object.
     * 
     * @param parameterMap Map.
     */
    protected void populateQueryToProperties(Map parameterMap) {
         
		 if (parameterMap == null)
         	return;

		try { 
        String key = ""; 
        String value = "";
          
        Iterator parameterIterator = parameterMap.keySet().iterator(); 
		 
		while (parameterIterator.hasNext()) {
			 key = (String)parameterIterator.next();
			 // A value that is not a String array throws ClassCastException, and an empty array
			 // throws ArrayIndexOutOfBoundsException; the catch clauses below handle neither.
			 value = ((String[])parameterMap.get(key))[0]; 

 
		     setSearchParameter(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
         }  
 

        } catch (UnsupportedEncodingException e) {
			throw new SASSearchServiceException(e);
		} catch (java.lang.StringIndexOutOfBoundsException strIndexException) {
			throw new SASSearchServiceException(strIndexException);
		}
    }
 
	/**
	 * Builds key=value pairs joined by '&' from the first element of each String array. Only
	 * values are URL-encoded; keys go in as they are. Pair order follows the map's key iteration.
	 * Example: {a:["x y"], b:["1"]} iterated as a then b gives "a=x+y&b=1". An empty map gives an
	 * empty string.
	 */
	protected String getURIWithParameter(Map parameterMap) {
        Iterator parameterLabelIterator = parameterMap.keySet().iterator();
        StringBuffer requestParameter = new StringBuffer();
        String key = ""; 
        String value = "";
        // The first pair is written outside the loop so that the result does not start with '&'.
        if (parameterLabelIterator.hasNext()) { 
        	key = (String)parameterLabelIterator.next();
            value = ((String[])parameterMap.get(key))[0];
            
            requestParameter.append(key);
            requestParameter.append(PARAMETER_VALUE_SEPERATOR);
            
            try { 
               requestParameter.append(URLEncoder.encode(value, "UTF-8"));
        	} catch (UnsupportedEncodingException e) {
            	// If UTF-8 is reported as unsupported, the raw value is appended without encoding.
            	requestParameter.append(value);
        	}
        }
        
        while (parameterLabelIterator.hasNext()) { 
        	requestParameter.append(PARAMETER_SEPERATOR);
        	 key = (String)parameterLabelIterator.next();
            value = ((String[])parameterMap.get(key))[0];
            requestParameter.append(key);
            requestParameter.append(PARAMETER_VALUE_SEPERATOR);
            
        	try { 
                requestParameter.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                requestParameter.append(value);
            }
        }
        return requestParameter.toString();
	}


    /**
     * Replaces the backing map, so the parameters held before are no longer reachable through this
     * query.
     */
    protected void setSearchProperties(Properties properties) {
    	searchProperties = properties;
    }
    
	@Override
	public Properties getProperties() {
    	// Returns the live backing map, so a caller's edits change this query's parameters.
    	return searchProperties;
    }
}
