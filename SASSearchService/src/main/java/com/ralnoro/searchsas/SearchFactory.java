package com.ralnoro.searchsas;

import com.ralnoro.searchsas.feeder.FeederSearchContext;
import com.ralnoro.searchsas.googleonebox.GoogleSearchContext;
import com.ralnoro.searchsas.googleonebox.GoogleSearchQuery;
import com.ralnoro.searchsas.opensearch.OpenSearchSearchContext;
import com.ralnoro.searchsas.opensearch.OpenSearchSearchQuery;
import com.ralnoro.searchsas.sru.SRUSearchContext;
import com.ralnoro.searchsas.sru.SRUSearchQuery;
import com.ralnoro.searchsas.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Stateless factory responsible for determining and creating the appropriate
 * type of SearchContext and SearchQuery based on the parameter(s) present in the
 * HTTPServletRequest. In addition, other type of SearchContext based on the oneboxName,query,
 * operation and the version parameter(s).
 */

public class SearchFactory {
	
	/**
	 * Shared by all static factory methods; this class holds no other state.
	 */
	private static Logger logger = Logger.getLogger(SearchFactory.class);
	
	/**
	 * Factory method for a SearchContext implementation. For implementation details refer to the
	 * SearchContext class.
	 * 
	 * The implementation class is determined by the first parameter found while iterating over
	 * the parameter list of the specified HTTPServletRequest in the following order:
	 * Iteration starts with the 'oneboxName' parameter and continues with the 'operation' (and 'version').
	 * 
	 * @param request
	 *            an HTTPServletRequest object that contains the request a view wants to search with
	 * 
	 * @return the appropriate SearchContext implementation
	 */
	public static SearchContext getSearchContext(HttpServletRequest request) {
		// Order matters. oneboxName wins over the SRU parameters, and those win over the search
		// client. A request with both oneboxName and SRU parameters becomes a Google context.
		logger.info("Entry SearchFactory.getSearchContext()");
		SearchContext searchContext = null;
		String oneBoxParameter = request.getParameter(SearchConstants.ONEBOX_PARAMETER_LABEL);
		String OperationParameter = request.getParameter(SearchConstants.SRU_OPERATION_PARAMETER_LABEL);
		String versionParameter = request.getParameter(SearchConstants.SRU_VERSION_PARAMETER_LABEL);
		String queryParameter = request.getParameter(SearchConstants.SRU_QUERY_PARAMETER_LABEL);
		// Never null. It is "live" when neither client parameter holds a listed value, and "live"
		// falls through to the default OpenSearch context.
		String sourceClient = _getSearchClient(request);

		if(oneBoxParameter != null) {
			searchContext = new GoogleSearchContext(request);
		} 	
		else if (OperationParameter != null && versionParameter != null&& queryParameter != null)
		{
			searchContext = new SRUSearchContext(request);
		}
		
		else if (SearchConstants.FEEDER_SEARCH_CLIENT.equals(sourceClient) 
						|| SearchConstants.GSAFEEDER_SEARCH_CLIENT.equals(sourceClient)) {			
			// The client name is passed on, so the feeder context can tell "feeder" from
			// "gsafeeder".
			searchContext = new FeederSearchContext(request, sourceClient);
		}
		else if (SearchConstants.GSA_INDEX.equals(sourceClient)){
			// The gsaIndex and teragramIndex branches differ only in the client name set on the
			// context.
			searchContext = new OpenSearchSearchContext(request);
			((OpenSearchSearchContext)searchContext).setSearchClient(SearchConstants.GSA_INDEX);
			((OpenSearchSearchContext)searchContext).setSearchViewName(request);
		}
		else if (SearchConstants.TERAGRAM_INDEX.equals(sourceClient)){
			searchContext = new OpenSearchSearchContext(request);
			((OpenSearchSearchContext)searchContext).setSearchClient(SearchConstants.TERAGRAM_INDEX);
			((OpenSearchSearchContext)searchContext).setSearchViewName(request);
		}
		else 
		{
			searchContext = new OpenSearchSearchContext(request);
		}
		

		
		return searchContext;
	}
	/**
	 * Values not in the valid lists are blanked first. searchClient then takes precedence over
	 * sourceIndex. Example: a valid searchClient plus a valid sourceIndex returns the searchClient
	 * value.
	 */
	private static String _getSearchClient(HttpServletRequest request){
		String sourceIndex = request.getParameter(SearchConstants.SOURCE_INDEX_PARAMETER);
		String sourceClient = request.getParameter(SearchConstants.SEARCH_CLIENT_PARAMETER);
		
		//Validate the values for src index
		if (!StringUtils.isStringInArr(sourceIndex, SearchConstants.VALID_VALS_SRC_INDEX, true)){
			sourceIndex = "";
		}
		//Validate the values for src clients
		if (!StringUtils.isStringInArr(sourceClient, SearchConstants.VALID_VALS_SRC_CLIENTS, true)){
			sourceClient = "";
		}
		
		//If both parameters are empty, then send live search
		if(StringUtils.isStringEmpty(sourceIndex) && StringUtils.isStringEmpty(sourceClient)){
			return SearchConstants.LIVE_SEARCH_CLIENT;
		}

		if(!StringUtils.isStringEmpty(sourceClient)){
			return sourceClient;
		}else
			return sourceIndex;
	}

	/**
	 * Factory method for a SearchContext implementation. For implementation details refer to the
	 * SearchContext class.
	 * 
	 * The implementation class is determined by the parameter names and client names
	 * contained in the specified String: 'operation', 'version' and 'query' select SRU,
	 * otherwise 'gsaIndex' or 'teragramIndex' select the corresponding OpenSearch client.
	 * 
	 * @param request
	 *            A String object that contains the request a view wants to search with
	 * 
	 * @return the appropriate SearchContext implementation
	 */
	public static SearchContext getSearchContext(String request) {
		SearchContext searchContext = null;

		// Matches substrings anywhere in the string, parameter names and values alike, not whole
		// parameter names.
		if(request.indexOf(SearchConstants.SRU_OPERATION_PARAMETER_LABEL) >= 0 && 
			request.indexOf(SearchConstants.SRU_VERSION_PARAMETER_LABEL) >= 0 && 
			request.indexOf(SearchConstants.SRU_QUERY_PARAMETER_LABEL) >= 0) 
		{
			searchContext = new SRUSearchContext(request);
		}
		else if (request.indexOf(SearchConstants.GSA_INDEX)>=0){
			searchContext = new OpenSearchSearchContext(request, SearchConstants.GSA_INDEX);
		}else if (request.indexOf(SearchConstants.TERAGRAM_INDEX) >=0){
			searchContext = new OpenSearchSearchContext(request, SearchConstants.TERAGRAM_INDEX);
		}
		else 
		{
			searchContext = new OpenSearchSearchContext(request);
		}

		return searchContext;
	}
	
	/**
	 * Factory method for a SearchQuery implementation. For implementation details refer to the
	 * SearchQuery class.
	 * 
	 * The implementation class is determined by the first parameter found while iterating over
	 * the parameter list of the specified HTTPServletRequest in the following order:
	 * Iteration starts with the 'oneboxName' parameter and continues with the 'operation' (and 'version').
	 * 
	 * @param request
	 *            an HTTPServletRequest object that contains the request a view wants to search with
	 * 
	 * @return the appropriate SearchQuery implementation
	 */
	public static SearchQuery getSearchQuery(HttpServletRequest request) {
		logger.info("Entry SearchFactory.getSearchQuery()");
		SearchQuery searchQuery = null;
		
		String oneBoxParameter = request.getParameter(SearchConstants.ONEBOX_PARAMETER_LABEL);
		String OperationParameter = request.getParameter(SearchConstants.SRU_OPERATION_PARAMETER_LABEL);
		String versionParameter = request.getParameter(SearchConstants.SRU_VERSION_PARAMETER_LABEL);
		String queryParameter = request.getParameter(SearchConstants.SRU_QUERY_PARAMETER_LABEL);
		
		// Same precedence as getSearchContext. There is no feeder-specific query, so feeder
		// requests get an OpenSearch query.
		if(oneBoxParameter != null) {
			searchQuery = new GoogleSearchQuery(getSearchProperties(request));
		}
		else if (OperationParameter != null && versionParameter != null && queryParameter != null) 
		{
			searchQuery = new SRUSearchQuery(getSearchProperties(request));
		}
		else 
		{
			searchQuery = new OpenSearchSearchQuery(getSearchProperties(request));
		}
		
		logger.info("Exit SearchFactory.getSearchQuery()");
		return searchQuery;
	}
	
	/**
	 * Factory method for a SearchQuery implementation. For implementation details refer to the
	 * SearchQuery class.
	 * 
	 * The implementation class is determined by the parameter names contained in the
	 * specified String: 'operation', 'version' and 'query' select SRU, otherwise OpenSearch.
	 * 
	 * @param request
	 *            An String object that contains the request a view wants to search with
	 * 
	 * @return the appropriate SearchQuery implementation
	 */
	public static SearchQuery getSearchQuery(String request) 
	{
		SearchQuery searchQuery = null;
		
		if(request.indexOf(SearchConstants.SRU_OPERATION_PARAMETER_LABEL) >= 0 && 
				request.indexOf(SearchConstants.SRU_VERSION_PARAMETER_LABEL) >= 0 && 
				request.indexOf(SearchConstants.SRU_QUERY_PARAMETER_LABEL) >= 0) 
		{
			searchQuery = new SRUSearchQuery(request);
		}
		else 
		{
			searchQuery = new OpenSearchSearchQuery(request);
		}
		
		return searchQuery;
	}
	
	/**
	 * Rebuilds the request URL with its parameters. The first pair is written outside the loop so
	 * no "&" precedes it. Example: a=1 and b="x y" give "?a=1&b=x+y". With no parameters only "?"
	 * is appended.
	 */
	private static String getURIWithParameter(HttpServletRequest request) {
		
		StringBuffer requestURL = request.getRequestURL();
		Enumeration params = request.getParameterNames();
		StringBuffer queryString = new StringBuffer("?");
		String paramName = "";
		String paramValue = "";
		if(params.hasMoreElements()) {
			paramName = (String) params.nextElement();
			// getParameter gives only the first value of a repeated parameter, so later values are
			// dropped.
			paramValue = request.getParameter(paramName);
			queryString.append(paramName).append("=");
			
			try {
				queryString.append(URLEncoder.encode(paramValue, "UTF-8"));
			} catch (UnsupportedEncodingException urlE) {
				if ( logger.isEnabledFor(Level.WARN)) {
					logger.warn("Exception in SearchFactory.getURIWithParameter():"+ urlE.toString());
				}
				queryString.append(paramValue);
			}
		}
		while(params.hasMoreElements()) {
			queryString.append("&");
			paramName = (String) params.nextElement();
			paramValue = request.getParameter(paramName);
			queryString.append(paramName).append("=");
			
			try {
				queryString.append(URLEncoder.encode(paramValue, "UTF-8"));
			}catch (UnsupportedEncodingException urlE) {
				queryString.append(paramValue);
				if ( logger.isEnabledFor(Level.WARN)) {
					logger.warn("Exception SearchFactory.getURIWithParameter():"+ urlE.toString());
				}
			}
		}
		requestURL = requestURL.append(queryString);
		return requestURL.toString();
	}
	/**
	 * Method getSearchProperties
	 * 
	 * @param req
	 * 		HttpServletRequest object
	 * @return
	 * 		Properties Object with name value pair from the request
	 */
	private static Properties getSearchProperties(HttpServletRequest req) {
		// Keeps one value per name, the first value of a repeated parameter.
		Properties props = new Properties();
		String paramName = "";
		String paramValue = "";
		
		Enumeration paramNames = req.getParameterNames();
		while(paramNames.hasMoreElements()) {
			paramName = (String) paramNames.nextElement();
			paramValue = req.getParameter(paramName);
			props.put(paramName,paramValue);
		}
		return props;
	}
	
	/**
	 * Factory method for a SearchQuery implementation. For implementation details refer to the
	 * SearchQuery class.
	 * 
	 * The implementation class is determined by the first parameter found while iterating over
	 * the parameter list of the specified Properties to instantiate in the following order:
	 * Iteration starts with the 'oneboxName' parameter and continues with the 'operation' (and 'version').
	 * 
	 * @param searchProperties
	 *            an Properties object that contains the parameters a view wants to search with
	 * 
	 * @return the appropriate SearchQuery implementation
	 */
	public static SearchQuery getSearchQuery(Properties searchProperties) 
	{
		logger.info("Entry SearchFactory.getSearchQuery(Properties searchProperties)");
		SearchQuery searchQuery = null;
		
		// Hashtable get ignores any defaults Properties of the map, so only keys set directly
		// select the type.
		String oneBoxParameter = (String) searchProperties.get(SearchConstants.ONEBOX_PARAMETER_LABEL);
		String OperationParameter = (String) searchProperties.get(SearchConstants.SRU_OPERATION_PARAMETER_LABEL);
		String versionParameter = (String) searchProperties.get(SearchConstants.SRU_VERSION_PARAMETER_LABEL);
		String queryParameter = (String) searchProperties.get(SearchConstants.SRU_QUERY_PARAMETER_LABEL);
		
		if(oneBoxParameter != null) {
			searchQuery = new GoogleSearchQuery(searchProperties);
		}
		else if (OperationParameter != null && versionParameter != null && queryParameter != null) 
		{
			searchQuery = new SRUSearchQuery(searchProperties);
		}
		else 
		{
			searchQuery = new OpenSearchSearchQuery(searchProperties);
		}
		
		logger.info("Exit SearchFactory.getSearchQuery(Properties searchProperties)");
		return searchQuery;
	}
	
	/**
	 * Factory method for a SearchContext implementation. For implementation details refer to the
	 * SearchContext class.
	 * 
	 * The implementation class is determined by the first parameter found while iterating over
	 * the parameter list of the specified Properties in the following order:
	 * Iteration starts with the 'oneboxName' parameter and continues with the 'operation' (and 'version').
	 * 
	 * @param searchProperties
	 *            an Properties object that contains the parameters a view wants to search with
	 * 
	 * @return the appropriate SearchContext implementation
	 */
	public static SearchContext getSearchContext(Properties searchProperties) {
		logger.info("Entry SearchFactory.getSearchContext()");
		SearchContext searchContext = null;
		String oneBoxParameter = (String) searchProperties.get(SearchConstants.ONEBOX_PARAMETER_LABEL);
		String OperationParameter = (String) searchProperties.get(SearchConstants.SRU_OPERATION_PARAMETER_LABEL);
		String versionParameter = (String) searchProperties.get(SearchConstants.SRU_VERSION_PARAMETER_LABEL);
		String queryParameter = (String) searchProperties.get(SearchConstants.SRU_QUERY_PARAMETER_LABEL);
		// Unlike the request variant, the client comes only from "sourceIndex", is not checked
		// against the valid lists, and is not passed to the feeder context.
		String  sourceClient = (String) searchProperties.get(SearchConstants.SOURCE_INDEX_PARAMETER);

		if(oneBoxParameter != null) {
			searchContext = new GoogleSearchContext(searchProperties);
		} 	
		else if (OperationParameter != null && versionParameter != null&& queryParameter != null)
		{
			searchContext = new SRUSearchContext(searchProperties);
		}
		else if (SearchConstants.FEEDER_SEARCH_CLIENT.equals(sourceClient) 
								|| SearchConstants.GSAFEEDER_SEARCH_CLIENT.equals(sourceClient)){			
			searchContext = new FeederSearchContext(searchProperties);
		}
		else if (SearchConstants.GSA_INDEX.equals(sourceClient)){
			searchContext = new OpenSearchSearchContext(searchProperties);
			((OpenSearchSearchContext)searchContext).setSearchClient(SearchConstants.GSA_INDEX);
			((OpenSearchSearchContext)searchContext).setSearchViewName(searchProperties);
		}
		else if (SearchConstants.TERAGRAM_INDEX.equals(sourceClient)){
			searchContext = new OpenSearchSearchContext(searchProperties);
			((OpenSearchSearchContext)searchContext).setSearchClient(SearchConstants.TERAGRAM_INDEX);
			((OpenSearchSearchContext)searchContext).setSearchViewName(searchProperties);
		}
		else 
		{
			searchContext = new OpenSearchSearchContext(searchProperties);
		}
		
		return searchContext;
	}
}
