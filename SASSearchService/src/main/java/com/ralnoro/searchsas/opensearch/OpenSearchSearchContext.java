/*
 * Builds the search context for an OpenSearch feed request on top of the SRU context. Each
 * constructor sets the search client (by default "opensearch") and the search type "reports", then
 * derives the "searchview.name" property from the format: "atom" in any letter case selects the
 * Atom view and any other value, null included, selects the RSS view. The servlet constructor
 * rebuilds the full request URL, fills properties from the request and its session, and then
 * recomputes the view name and the "search.locale" property from the request itself.
 */
package com.ralnoro.searchsas.opensearch;

import com.ralnoro.searchsas.sru.SRUSearchContext;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

public class OpenSearchSearchContext
	extends SRUSearchContext
{

	private String searchURL = null;

	private static final String RSS_SUFFIX = ".rss";
	private static final String ATOM_SUFFIX = ".atom";
	
	private static final String FORMAT_PARAMETER_NAME = "format";
	private static final String FORAMAT_ATOM = "atom";

	public OpenSearchSearchContext(String openSearchURL)
	{
		// The two-argument constructor runs first, so the locale is read from the "language" query
		// property after the format and view name are already set.
		this(openSearchURL, "opensearch");
		setPropertyValue("search.locale", 
		                 getLocaleFromString(getQueryProperties().getProperty("language")));	
	}
	
	public OpenSearchSearchContext(String openSearchURL, String searchClient)
	{
		super(openSearchURL);
		searchURL = openSearchURL;
		setSearchClient(searchClient);
		setSearchTypeName("reports");
		Properties queryProperties = getQueryProperties();
		// The format is copied from the query properties into the context properties so that the
		// next line can read it back.
		setPropertyValue(FORMAT_PARAMETER_NAME, queryProperties.getProperty(FORMAT_PARAMETER_NAME));
		String format = (String)getPropertyValue(FORMAT_PARAMETER_NAME);
		setSearchViewName(format);
	}

	public OpenSearchSearchContext(HttpServletRequest httpServletRequest)
	{
        this(httpServletRequest.getRequestURL().append("?").append(httpServletRequest.getQueryString()).toString());
		populateProperties(httpServletRequest);
		populateProperties(httpServletRequest.getSession());
		// Set again after the request and session properties are loaded, and the view name is then
		// rebuilt from the request's own format parameter.
		setSearchClient("opensearch");
		setSearchViewName(httpServletRequest);
		setPropertyValue("search.locale", 
		                 getSearchLocale(httpServletRequest, "language"));
	}
	            
	public OpenSearchSearchContext(Properties searchProperties)
	{
		super(searchProperties);
		setSearchClient("opensearch");
		setSearchTypeName("reports");
		String format = (String)getPropertyValue(FORMAT_PARAMETER_NAME);
		setSearchViewName(format);
	}

	public String getSearchURL() 
	{
		return searchURL;
	}

	public void setSearchURL(String searchURL) 
	{
		this.searchURL = searchURL;
	}

	
	/**
	 * Specifies the search view name.  If the format parameter is equal
	 * to 'atom', then the search view name is [search client].[search type].atom.  
	 * Otherwise it is [search client].[search type].rss
	* 
	 * @param format Specifies the format of the feed.  Possible values are
	 *               'atom' or 'rss'.
	 */
	public void setSearchViewName(String format)
	{
		String searchViewName = null;
		// For a related search the view name property is left as it was.
		if (!isRelatedSearch())
		{
			// Example: client "opensearch", type "reports" and format "ATOM" give
			// "opensearch.reports.atom"; a null format fails this test and gives
			// "opensearch.reports.rss".
			if (FORAMAT_ATOM.equalsIgnoreCase(format))
			{
				searchViewName = new StringBuffer(getSearchClient().trim()).append(".").
		                                          append(getSearchTypeName().trim()).append(ATOM_SUFFIX).toString();
			}
			else
			{
				searchViewName = new StringBuffer(getSearchClient().trim()).append(".").
		                                          append(getSearchTypeName().trim()).append(RSS_SUFFIX).toString();
			}
	        setPropertyValue("searchview.name", searchViewName);
		}
	}
	
	public void setSearchViewName(HttpServletRequest httpServletRequest)
	{
		setSearchViewName(httpServletRequest.getParameter(FORMAT_PARAMETER_NAME));
	}
	
	public void setSearchViewName(Properties searchProperties)
	{
		setSearchViewName((String)getPropertyValue(FORMAT_PARAMETER_NAME));
	}

}
