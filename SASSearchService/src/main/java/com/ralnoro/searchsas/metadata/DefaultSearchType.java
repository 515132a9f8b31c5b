package com.ralnoro.searchsas.metadata;

import com.ralnoro.searchsas.SASSearchServiceException;
import com.ralnoro.searchsas.SearchContext;
import com.ralnoro.searchsas.SearchProvider;
import com.ralnoro.searchsas.SearchQuery;
import com.ralnoro.searchsas.SearchRequest;
import com.ralnoro.searchsas.SearchResponse;
import com.ralnoro.searchsas.SearchResponseValidator;
import com.ralnoro.searchsas.SearchServiceManager;
import com.ralnoro.searchsas.util.Utilities;
import com.ralnoro.util.SasPasswordEncodingException;
import com.ralnoro.util.SasPasswordString;

import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Substitutes search properties into each XML request of the list, runs the requests one by one,
 * and merges the answers into one Multiple_Requests document.
 */
public class DefaultSearchType extends AbstractSearchType {

	private static Logger logger =Logger.getLogger(DefaultSearchType.class);
	
	private static final String startRequestTag="<Multiple_Requests>";
	private static final String endRequestTag="</Multiple_Requests>";
	
	public DefaultSearchType() {
		super();
	}


	/**
	 * Runs the search requests for metadata objects and combines their responses.
	 * 
	 * @param searchQuery object that has the search Query info.
	 * @param searchContext object that has the search Context info.
	 * @return SearchResponse object that has the search response.		  
	 */

	public SearchResponse search(SearchQuery searchQuery, SearchContext searchContext) {
		logger.info("Entry DefaultSearchType.search()");
		SearchServiceManager searchServiceManager = null;
		SearchResponse searchResponse = null;
		try {
			searchServiceManager = SearchServiceManager.getInstance();
		} catch (Exception ex) {
			logger.error("Exception in DefaultSearchType.search(): ",ex);
			throw new SASSearchServiceException(ex.toString());
		}
		String searchXMLName = searchQuery.getSearchParameter("SASXML");
		if (searchXMLName == null || "".equals(searchXMLName)) {
			searchXMLName = (String) searchContext.getPropertyValue("SASXML");
		}	
		SearchProvider searchProvider = null;
		try {
			// Create the search provider

			searchProvider = searchServiceManager.getSearchProvider(searchQuery, searchContext);
			
			// Credentials are resolved, and written back into the query and context, only for IOMI
			// metadata providers.
			if (searchProvider instanceof IOMIMetadataSearchProvider) {
				String userName = getUserName(searchQuery, searchContext,searchServiceManager.getConfigProperties());
				String password = getPassword(searchQuery, searchContext,searchServiceManager.getConfigProperties());
				((IOMIMetadataSearchProvider) searchProvider).openConnection(userName,password);
			}
			
			// Get the needed parameters.
			Properties searchProperties = getSearchProperties(searchQuery,searchContext,searchServiceManager.getConfigProperties());
			searchProperties = getLocalizedSearchProperties(searchQuery,searchContext,searchServiceManager.getConfigProperties(),searchProperties);
			SearchResponseValidator searchValidator = getSearchValidator();
			List <String> searchXMLRequestList= getSearchXMLList();
			StringBuilder searchResponseSb=new StringBuilder();
			StringBuilder searchResponseFinalString=new StringBuilder();
			
			// The list must hold at least one request, because the last provider response is
			// reused below to carry the merged XML.
			for (int i = 0; i < searchXMLRequestList.size(); i++){
				String searchXML=searchXMLRequestList.get(i);
				String searchXMLString = null;
				searchXMLString = Utilities.getReplacedXMLWithProperties(searchXML, searchProperties,"_","_");
				// If the SASXSL query parameter is null or blank, removeDocumentFrmLiveQuery is
				// applied to the request.
				if(searchQuery.getSearchParameter("SASXSL")==null||searchQuery.getSearchParameter("SASXSL").trim().length()<=0)
					searchXMLString = Utilities.removeDocumentFrmLiveQuery(searchXMLString);
				//executing query
				SearchRequest searchRequest = new IOMISearchRequest();
				searchRequest.setRequest(searchXMLString);
				searchResponse = searchProvider.search(searchRequest, searchContext);
				String response=searchResponse.getResponse();
				// Each response must contain both tags, with the start tag before the end tag;
				// only the text between them is kept. The start tag is 19 characters long, so
				// "<Multiple_Requests><A/></Multiple_Requests>" keeps "<A/>".
				response=response.substring(response.indexOf(startRequestTag)+startRequestTag.length(),response.indexOf(endRequestTag));
				searchResponseSb.append(response);
			}
			//final xml which contains all individual responses 
			searchResponseFinalString.append(startRequestTag);
			searchResponseFinalString.append(searchResponseSb.toString());
			searchResponseFinalString.append(endRequestTag);
			searchResponse.setResponse(searchResponseFinalString.toString());
			
			// Validation runs on the merged document, not on any single response.
			searchResponse.setValidResponse(searchValidator.isValidResponse(searchResponse));
			
		    
			logger.info("Exit DefaultSearchType.search()");
		} catch (SASSearchServiceException ex) {
			// A SASSearchServiceException is rethrown unchanged; other exceptions are not caught
			// either.
			throw(ex);
		} finally {
			//closing connection with OMI, on every path
			if (searchProvider instanceof IOMIMetadataSearchProvider) {
				((IOMIMetadataSearchProvider) searchProvider).closeConnection();
			}
		}
	  return searchResponse;
	}

	/**
	 * This evaluates the username needed for the search.
	 * 
	 * @param searchQuery object that has the search Query info.
	 * @param searchContext object that has the search Context info.
	 * @param configProperties All the config property values.
	 * @return String object that has the required info.
	 */

	protected String getUserName(SearchQuery searchQuery, SearchContext searchContext, Properties configProperties) {
		SearchServiceManager searchServiceManager = null;
		try {
			searchServiceManager = SearchServiceManager.getInstance();
		} catch (Exception ex) {
			logger.error("Exception in DefaultSearchType.getUserName(): ",ex);
			throw new SASSearchServiceException(ex.toString());
		}
		// The lookup order is the query parameter, then the context, then config. An empty query
		// value counts as missing, but only null triggers the config step, so an empty string from
		// the context is returned as is.
		String userName = "";
		String userNameParameterLabel = "";
		String searchTypeName = searchServiceManager.getSearchTypeName(
				searchQuery, searchContext, false);
		String defaultSearchTypeName = searchServiceManager
				.getDefaultSearchTypeName(searchContext, false);
		userNameParameterLabel = Utilities.getPropertyValue(configProperties,
				searchTypeName + ".username.parameter", defaultSearchTypeName
						+ ".username.parameter");
		// Get the username from the parameter label in the UI.
		userName = searchQuery.getSearchParameter(userNameParameterLabel);
		// If the username is null, then get it from the search context.
		if (userName == null || "".equals(userName)) {
			userName = (String) searchContext
					.getPropertyValue(userNameParameterLabel);
		}
		// If the username is still null then get it from the config properties
		// and use it.
		if (userName == null) {
			String userNameLabel = Utilities.getPropertyValue(
					configProperties, searchTypeName + ".username",
					defaultSearchTypeName + ".username");
			userName = Utilities
					.getPropertyValue(configProperties, userNameLabel);
			// If the configured label has no value of its own, the label text itself becomes the
			// user name.
			if (userName == null) {
				userName = userNameLabel;
			}
			// If the username is still not null, set the new username in the
			// context and search query.
			if (userName != null) {
				// Only a name found in config is written back under the parameter label, so later
				// calls find it in the query first. The stored value stays untrimmed; only the
				// returned value is trimmed.
				searchContext.setPropertyValue(userNameParameterLabel, userName);
				searchQuery.setSearchParameter(userNameParameterLabel, userName);
			}
		}
		// If the user name is null use it as is, otherwise trim and return
		return ((userName == null) ? null : userName.trim());
	}

	/**
	 * This evaluates the password needed for the search.
	 * 
	 * @param searchQuery object that has the search Query info.
	 * @param searchContext object that has the search Context info.
	 * @param configProperties All the config property values.
	 * @return String object that has the required info.
	 */

	protected String getPassword(SearchQuery searchQuery,
			SearchContext searchContext, Properties configProperties) {
		SearchServiceManager searchServiceManager = null;
		try {
			searchServiceManager = SearchServiceManager.getInstance();
		} catch (Exception ex) {
			logger.error("Exception in DefaultSearchType.getPassword(): ",ex);
			throw new SASSearchServiceException(ex.toString());
		}
		// The lookup order is the same as in getUserName: query, then context, then config,
		// falling back to the configured label text.
		String password = "";
		String passwordParameterLabel = "";
		String searchTypeName = searchServiceManager.getSearchTypeName(
				searchQuery, searchContext, false);
		String defaultSearchTypeName = searchServiceManager
				.getDefaultSearchTypeName(searchContext, false);
		passwordParameterLabel = Utilities.getPropertyValue(configProperties,
				searchTypeName + ".password.parameter", defaultSearchTypeName
						+ ".password.parameter");
		// Get the password from the parameter label in the UI.
		password = searchQuery.getSearchParameter(passwordParameterLabel);
		// If the password is null, then get it from the search context.
		if (password == null || "".equals(password)) {
			password = (String) searchContext
					.getPropertyValue(passwordParameterLabel);
		}
		// If the password is still null then get it from the config properties
		// and use it.
		if (password == null) {
			String passwordLabel = Utilities.getPropertyValue(configProperties,
					searchTypeName + ".password", defaultSearchTypeName
							+ ".password");
			password = Utilities.getPropertyValue(configProperties,
					passwordLabel);
			if (password == null) {
				password = passwordLabel;
			}
		}
		
		// If the password is not null, decode it and store it re-encoded in the context and search query
		if (password != null &&  passwordParameterLabel !=null) {
			// Unlike getUserName, the write-back happens whatever the source was. The stored form
			// is the trimmed password, decoded and then re-encoded with "sas001". The caller gets
			// the password as found, untrimmed and not re-encoded.
			try {		
				String decodedPassword = SasPasswordString.decode(password.trim());
				String changedPassword = SasPasswordString.encode("sas001", decodedPassword);
				searchContext.setPropertyValue(passwordParameterLabel, changedPassword);
				searchQuery.setSearchParameter(passwordParameterLabel,changedPassword);
           
			} catch (SasPasswordEncodingException passwordEncException) {
				// store the password without encoding
                logger.warn("Exception while encoding the password,setting the password without encoding:"+passwordEncException);
				// If decoding or encoding fails, the password is stored as found.
				searchContext.setPropertyValue(passwordParameterLabel, password);
				searchQuery.setSearchParameter(passwordParameterLabel,password);
	
			}

		}
		return password;
	}

	// parameters
	// Search properties. These properties will be used to replace the labels in
	// the XML request when doing a search.
	// The structure of the XML will be
	//
	// <METASEARCH.USERNAME>myUserName</METASEARCH.USERNAME>
	// <METASEARCH.PASSWORD>myPassword</METASEARCH.PASSWORD>
	// < .. >
	// < .. >
	//
	protected Properties getSearchProperties(
			SearchQuery searchQuery,SearchContext searchContext, Properties configProperties) {
		// Builds the substitution properties: the escaped search expression under its configured
		// label, searchType, each configured parameter, the server overrides and the fixed server
		// keys.
		String searchExpression = searchQuery.getSearchExpression();
		SearchServiceManager searchServiceManager = null;
		try {
			searchServiceManager = SearchServiceManager.getInstance();
		} catch (Exception ex) {
			logger.error("Exception in DefaultSearchType.getSearchProperties()",ex);
			throw new SASSearchServiceException(ex.toString());
		}
		
		if (searchContext == null) {
			logger.error("SearchContext is null");
			throw new SASSearchServiceException("SearchContext is null");
		}

		String searchTypeName = searchServiceManager.getSearchTypeName(searchQuery,
				searchContext, false);
		String defaultSearchTypeName = searchServiceManager.getDefaultSearchTypeName(searchContext, false);

		String searchParameterLabel = Utilities
				.getPropertyValue(configProperties, searchTypeName
						+ ".search.parameter.label", defaultSearchTypeName
						+ ".search.parameter.label");

		Properties searchProperties = new Properties();

		// A null search expression becomes an empty string; otherwise it is XML-escaped.
		searchProperties.put(searchParameterLabel, (searchExpression == null) ? ""
				: escapeXml(searchExpression));
		
		// The type names are fetched again with the flag true. The label key above used the false
		// form.
		searchTypeName = searchServiceManager.getSearchTypeName(searchQuery,searchContext, true);
		defaultSearchTypeName = searchServiceManager.getDefaultSearchTypeName(searchContext, true);	
		String tempSearchTypeName = searchQuery.getSearchParameter("searchType");
			
		if(tempSearchTypeName==null || "".equals(tempSearchTypeName))
		{
			// A searchType taken from the query is kept as given; one taken from the context is
			// trimmed.
			tempSearchTypeName = searchContext.getSearchTypeName().trim();
		}
		
		searchProperties.put("searchType", tempSearchTypeName);

		// Loop through parameter labels and get the values from the search
		// query and context.
		String defaultParameters = Utilities.getPropertyValue(configProperties, defaultSearchTypeName+ ".parameters");
		String parameters = Utilities.getPropertyValue(configProperties, searchTypeName+ ".parameters");

		if (defaultParameters != null && !"".equals(defaultParameters)) {
			if (parameters == null) {
				parameters = defaultParameters;
			} else {
				// The default list comes first, then the specific one, so "a,b" and "c" give
				// "a,b,c". A name in both lists is handled twice and simply overwrites its own
				// entry.
				parameters = defaultParameters + "," + parameters;
			}
		}

		// Parameters could have duplicates between specific and general; neither list configured
		// gives none
		StringTokenizer st = new StringTokenizer(parameters == null ? "" : parameters, ",");

		String parameterName = "";
		
		
		
		while (st.hasMoreTokens()) {
			parameterName = st.nextToken();
			// The label lookup trims the token, but the property is stored under the raw token, so
			// spaces around commas stay in the key.
			String parameterLabel = Utilities.getPropertyValue(
					configProperties, searchTypeName + "."
							+ parameterName.trim() + ".label",
					defaultSearchTypeName + "." + parameterName.trim()
							+ ".label");
			boolean labelFound = true;
			// parameters may have no label entry in the config properties
			if (parameterLabel == null) {
				labelFound = false;
				parameterLabel = parameterName;
			}
			String strParam = searchQuery.getSearchParameter(parameterLabel);
			// get the param from the search context
			if (strParam == null || "null".equals(strParam) || "".equals(strParam)) {
				// String.valueOf turns a missing context value into the text "null", which is why
				// that text is tested below.
				strParam = String.valueOf(searchContext.getPropertyValue(parameterLabel));
			}
			if (strParam != null) {
				strParam = escapeXml(strParam);
			}
			// get the param from the config properties
			if (strParam == null || "null".equals(strParam)) {
				// Values taken from config properties are not XML-escaped, unlike values from the
				// query or context.
				strParam = configProperties.getProperty(parameterLabel);
			}
			// if a label was configured, use the label itself as the value
			if (strParam == null && labelFound) {
				strParam = parameterLabel;
			}
			// Add this property and value to the search property collection.
			if (strParam != null) {
				// Parameters that resolve to nothing are left out rather than stored as empty
				// values.
				searchProperties.setProperty(parameterName, strParam);
			}
		}

		// Get search metadata overrides for the target metadata server
		SASServerManager serverManager = SASServerManager.getInstance();
		
		// Get the metadata override properties
		searchProperties = serverManager.getMetadataProperties(searchContext,searchProperties);
		
		//Add the Properties that inform the searchSAS server what the current servers
		//host,port... values are
		searchProperties.put("sas.searchsas.url",serverManager.getSearchSASURL());
		
		//Set url.protocol to https if the searchSASURL property contains https, otherwise to http
		if (serverManager.getSearchSASURL() != null &&
		    serverManager.getSearchSASURL().indexOf("https://")>=0) { 
			searchProperties.setProperty("url.protocol", "https://");
		}
		else {
			searchProperties.setProperty("url.protocol", "http://");
		}
		
		// Properties extends Hashtable, so these put calls need non-null values.
		searchProperties.put("siswebserver",serverManager.getSearchSASServerName());
				
		searchProperties.put("md.req.flags", searchServiceManager.getRepositoryRequestFlags(searchQuery));

		return searchProperties;
	}

	/**
	 * Replaces the five characters that XML predefines as entities, so a<b & "c" becomes a&lt;b
	 * &amp; &quot;c&quot;. Each input character is handled once, so an ampersand added by a
	 * replacement is never escaped again. The value must not be null.
	 */
	private static String escapeXml(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Adds each name from the localized parameter lists to targetProperties, with its resource
	 * bundle text for the context's "search.locale", and returns that same object.
	 */
	protected Properties getLocalizedSearchProperties(
			SearchQuery searchQuery,SearchContext searchContext, Properties configProperties,
			Properties targetProperties) {
		SearchServiceManager searchServiceManager = null;
		try {
			searchServiceManager = SearchServiceManager.getInstance();
		} catch (Exception ex) {
			logger.error("Exception in DefaultSearchType.getLocalizedSearchProperties ",ex);
			throw new SASSearchServiceException(ex.toString());
		}

		if (searchContext == null) {
			logger.error("SearchContext is null");
			throw new SASSearchServiceException("SearchContext is null");
		}

		String searchTypeName = searchServiceManager.getSearchTypeName(searchQuery,searchContext, true);
		String defaultSearchTypeName = searchServiceManager.getDefaultSearchTypeName(searchContext, true);
		Locale loc = (Locale)searchContext.getPropertyValue("search.locale");

		String defaultParameters = Utilities.getPropertyValue(configProperties, defaultSearchTypeName+ ".localized.parameters");
		String parameters = Utilities.getPropertyValue(configProperties, searchTypeName+ ".localized.parameters");

		// The lists merge as in getSearchProperties, with the default names first.
		if (defaultParameters != null && !"".equals(defaultParameters)) {
			if (parameters == null) {
				parameters = defaultParameters;
			} else {
				parameters = defaultParameters + "," + parameters;
			}
		}

		// Parameters could have duplicates between specific and general; neither list configured
		// gives none
		StringTokenizer st = new StringTokenizer(parameters == null ? "" : parameters, ",");

		String parameterName = "";
		String parameterVal = "";

		while (st.hasMoreTokens()) {
			parameterName = st.nextToken();
			parameterVal = Utilities.getPropertyValueFromRB(parameterName,loc);
			// A name already present, for example from getSearchProperties, is overwritten with
			// the localized text.
			targetProperties.put(parameterName, parameterVal);
		}

		return targetProperties;
	}
}
