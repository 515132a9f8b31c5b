package com.ralnoro.searchsas.googleonebox;

import com.ralnoro.searchsas.SearchQuery;
import com.ralnoro.searchsas.util.Utilities;

import java.util.Properties;

/**
 * <p>
 * Title: GoogleSearchQuery.java
 * </p>
 * <p>
 * Description:Holds information about the parameters issued in a SAS search
 * Request.
 * </p>
 */
public class GoogleSearchQuery implements SearchQuery {

	private String searchURL = "";
	private String searchExpression = "";
	private Properties searchProperties = null;

	/*
	 * C O N S T R U C T O R S
	 */

	/**
	 * Constructs a SearchQuery object from the given properties object
	 * 
	 * @param properties
	 *            the properties object
	 */
	public GoogleSearchQuery(Properties properties) {
		this.searchProperties = properties;
		// Now set the search expression
		String searchExpression = getSearchParameter("p0");
		if (searchExpression == null || "".equals(searchExpression)) {
			searchExpression = getSearchParameter("query");
		}
		setSearchExpression(Utilities.encodeString(searchExpression));
	}

	public String getSearchURL() {
		return searchURL;
	}

	public void setSearchURL(String searchURL) {
		this.searchURL = searchURL;
	}

	public String getSearchExpression() {
		return this.searchExpression;
	}

	public void setSearchExpression(String searchExression) {
		this.searchExpression = searchExression;
	}

	public String getSearchParameter(String paramName) {
		return this.searchProperties.getProperty(paramName, ""); //$NON-NLS-1$
	}

	public void setSearchParameter(String paramName, String paramValue) {
		this.searchProperties.setProperty(paramName, paramValue);
	}

	public Properties getProperties() {
		return this.searchProperties;
	}
}
