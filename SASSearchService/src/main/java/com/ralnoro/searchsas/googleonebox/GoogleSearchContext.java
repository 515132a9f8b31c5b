package com.ralnoro.searchsas.googleonebox;

import com.ralnoro.searchsas.SearchContext;
import com.ralnoro.searchsas.util.ApplicationContextUtils;
import com.ralnoro.searchsas.util.StringUtils;
import com.ralnoro.searchsas.web.security.UserNamePasswordCredential;
import com.ralnoro.svcs.authentication.helper.UserSessionFactory;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.context.ApplicationContext;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * <p>
 * Title: GoogleSearchContext.java
 * </p>
 * <p>
 * Description:It holds user specific information.
 * </p>
 */
public class GoogleSearchContext implements SearchContext {

	/** This attribute holds the properties associated with this SearchContext */
	private Map properties = null;
	/**
	 * This attribute holds the search type name associated with the present
	 * searchContext
	 */
	private String searchTypeName = null;
	private boolean isRelatedSearch = false;
	private String searchClient = null;

	/*
	 * C O N S T R U C T O R S
	 */

	/**
	 * Constructor to construct an empty SearchContext
	 */
	public GoogleSearchContext() {
		this.properties = new HashMap();
		this.searchTypeName = "";
	}

	/**
	 * Constructor to construct SearchContext from the HTTPServletRequest object
	 * 
	 * @param req
	 *            httpServletRequest object
	 */
	public GoogleSearchContext(HttpServletRequest req) {
		this.properties = new HashMap();
		this.searchTypeName = "";
		setSearchClient("google");
		populateProperties(req);
		populateProperties(req.getSession());
		// Set the search locale
		setPropertyValue("search.locale", getSearchLocale(req, "lang"));
	}

	/**
	 * Constructor to construct SearchContext from the Properties
	 * 
	 * @param properties
	 *            Properties object
	 */
	public GoogleSearchContext(Properties properties) {
		this.setProperties(properties);
		setSearchClient("google");
		String searchType = properties.getProperty("searchType");
		String related = properties.getProperty("related");
		if (!StringUtils.isStringEmpty(searchType)) {
			setSearchTypeName(searchType);
		}
		if (related != null && "true".equals(related.trim())) {
			setRelatedSearch(true);
		}
	}

	public String getSearchTypeName() {
		return this.searchTypeName;
	}

	public void setSearchTypeName(String searchType) {
		this.searchTypeName = searchType;
	}

	public boolean isRelatedSearch() {
		return this.isRelatedSearch;
	}

	public void setRelatedSearch(boolean isRelatedSearch) {
		this.isRelatedSearch = isRelatedSearch;
	}

	public Object getPropertyValue(String propertyName) {
		return properties.get(propertyName);
	}

	public void setPropertyValue(String propertyName, Object propertyValue) {
		properties.put(propertyName, propertyValue);
	}

	public String getSearchClient() {
		return searchClient;
	}

	public void setSearchClient(String searchClient) {
		this.searchClient = searchClient;
	}

	/**
	 * Populates the properties from the HttpServletRequest objects. This
	 * includes the search type, the related search flag and the user
	 * credential.
	 * 
	 * @param httpServletRequest
	 *            the client HTTPServletRequest object.
	 */

	protected void populateProperties(HttpServletRequest httpServletRequest) {
		//Setting search type
		String searchType = httpServletRequest.getParameter("searchType");
		if (searchType == null || "".equals(searchType)) {
			searchType = (String) httpServletRequest.getAttribute("searchType");
		}
		if (searchType == null || "".equals(searchType)) {
			searchType = "reports";
		}
		setSearchTypeName(searchType);
		//Setting related search flag
		String related = httpServletRequest.getParameter("related");
		if (related == null || "".equals(related)) {
			related = (String) httpServletRequest.getAttribute("related");
		}
		if (related != null && "true".equals(related.trim())) {
			setRelatedSearch(true);
		}

		//Adding SAS credential to search context
		UserNamePasswordCredential credential = (UserNamePasswordCredential) httpServletRequest
				.getAttribute("authentication.credential");
		if (credential != null) {
			setPropertyValue("authentication.credential", credential);
		}
	}

	/**
	 * Populates the properties from the Session Object.
	 * 
	 * @param session
	 *            the current session object associated with the current
	 *            /loggedin user.
	 */
	protected final void populateProperties(HttpSession session) {
		String attrName = "";
		Object attrValue = "";
		for (Enumeration attrNames = session.getAttributeNames(); attrNames
				.hasMoreElements();) {
			attrName = (String) attrNames.nextElement();
			attrValue = session.getAttribute(attrName);
			setPropertyValue(attrName, attrValue);
		}

		// Now put the session and security contexts into the search context properties
		ApplicationContext appContext = ApplicationContextUtils
				.getApplicationContext();
		UserSessionFactory userSessionFactory = appContext
				.getBean("userSessionFactory", UserSessionFactory.class);
		setPropertyValue("sessioncontext",
				userSessionFactory.getLocalSession());

		setPropertyValue("securitycontext",
				SecurityContextHolder.getContext());
	}

	/**
	 * Utility routine to return the requested locale or the server default
	 * locale
	 * 
	 * @param req
	 *            The HttpServletRequest object.
	 * @param paramName
	 *            The locale parameter name
	 * @return The requested or default locale.
	 */
	protected Locale getSearchLocale(HttpServletRequest req, String paramName) {
		String localeString = req.getParameter(paramName);
		Locale locale = null;

		if (localeString != null) {
			//Retrieve locale from request string
			locale = getLocaleFromString(localeString);
		} else {
			//Retrieve from the request object
			locale = req.getLocale();
		}

		if (locale == null) {
			//Return Java default locale
			locale = Locale.getDefault();
		}
		return locale;
	}

	/**
	 * Utility routine to return the requested locale or the server default
	 * locale
	 * 
	 * @param locale
	 *            The locale string
	 * @return The requested or default locale.
	 */
	protected Locale getLocaleFromString(String locale) {
		try {
			if (locale == null || locale.equalsIgnoreCase("default")) {
				return Locale.getDefault();
			}
			//Parse the locale string using the new ISO standards: languageCode-countryCode
			//The Java standards for locale string are: languageCode_countryCode
			locale = locale.replace("-", "_");

			String language = "";
			String country = "";
			String variant = "";
			int left = locale.indexOf("_");
			if (left == -1) {
				language = locale;
				return new Locale(language);
			}
			language = locale.substring(0, left);
			int right = locale.indexOf("_", left + 1);
			if (right == -1) {
				country = locale.substring(left + 1);
				return new Locale(language, country);
			}
			country = locale.substring(left + 1, right);
			variant = locale.substring(right + 1).split(";")[0];
			return new Locale(language, country, variant);
		} catch (Exception e) {
			//Return default locale
			String[] parts = "en-us".split("-");
			return new Locale(parts[0], parts[1]);
		}
	}

	/**
	 * Utility routine to return the requested locale or the server default
	 * locale
	 * 
	 * @param searchProperties
	 *            The search properties
	 * @param req
	 *            The HttpServletRequest object.
	 * @param paramName
	 *            The locale parameter name
	 * @return The requested or default locale.
	 */
	protected Locale getSearchLocale(Properties searchProperties,
			HttpServletRequest req, String paramName) {
		String localeString = (String) searchProperties.get(paramName);
		Locale locale = null;

		if (localeString != null) {
			//Retrieve locale from request string
			locale = getLocaleFromString(localeString);
		} else {
			//Retrieve from the request object
			locale = req.getLocale();
		}

		if (locale == null) {
			//Return Java default locale
			locale = Locale.getDefault();
		}
		return locale;
	}

	protected void setProperties(Map properties) {
		this.properties = properties;
	}
}
