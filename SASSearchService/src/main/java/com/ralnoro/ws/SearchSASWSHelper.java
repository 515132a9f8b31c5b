/*
 * Turns an incoming search request into a call to SASSearchService.search. Request values arrive
 * in one of three ways: from a JDOM request element read through schema-derived XPath expressions,
 * from servlet parameters with headers as fallback, or from a SearchRequestData bean.
 * validateAndDefaultReqVals fills gaps and normalises format and sourceIndex. populateAndSearch
 * then builds a Properties bag with credentials, locale, the fixed "reports" search type and
 * session attributes, and runs the search. SearchWSSchemaHandler supplies the element names and
 * XPath expressions, and populateValsMsgsToResp reports validation messages in a response header.
 */
package com.ralnoro.ws;

import com.ralnoro.rest.SearchRequestData;
import com.ralnoro.searchsas.SASSearchService;
import com.ralnoro.searchsas.SearchConstants;
import com.ralnoro.searchsas.SearchContext;
import com.ralnoro.searchsas.SearchFactory;
import com.ralnoro.searchsas.SearchQuery;
import com.ralnoro.searchsas.exception.ValidationMessageDT;
import com.ralnoro.searchsas.util.ApplicationContextUtils;
import com.ralnoro.searchsas.util.GeneralUtils;
import com.ralnoro.searchsas.util.StringUtils;
import com.ralnoro.searchsas.web.security.UserNamePasswordCredential;
import com.ralnoro.svcs.authentication.helper.UserSessionFactory;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.xpath.XPath;
import org.springframework.context.ApplicationContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.xml.sax.SAXException;

/**
 * Helper methods for the search web service: reading request values,
 * validating and defaulting them, and running the search.
 */
public class SearchSASWSHelper implements SearchConstants {

	/**
	 * Copies the request map into Properties, asks SearchFactory for the query and the context,
	 * attaches session and security data to the context, and returns the search result string.
	 */
	public static String populateAndSearch(Map<String, String> namedMapValues,
			HttpServletRequest request) {
		final Properties searchProperties = new Properties();
		for (String key : namedMapValues.keySet()) {
			// Properties extends Hashtable, which throws NullPointerException on null values, so
			// null entries are skipped.
			if (namedMapValues.get(key) != null) {
				searchProperties.put(key, namedMapValues.get(key));
			}
		}
		// userName
		String userName = namedMapValues.get("userName");
		// password
		String userPass = namedMapValues.get("password");

		// A credential is attached only when both values are non-empty; after
		// validateAndDefaultReqVals a missing user or password is "", so no credential is added.
		if (!StringUtils.isStringEmpty(userName)
				&& !StringUtils.isStringEmpty(userPass)) {
			final UserNamePasswordCredential authCred = new UserNamePasswordCredential(
					userName, userPass);
			searchProperties.put("authentication.credential", authCred);
		}

		// Add locale
		final Locale locale = GeneralUtils.parseAndCreateLocale(namedMapValues.get("lang"), request);
		// A null locale is left out, again because Hashtable rejects null values.
		if (locale != null) {
			searchProperties.put(SEARCH_LOCALE, locale);
		}

		// Set searchType to "reports"
		searchProperties.setProperty("searchType", "reports");

		// Get search query based on searchType
		final SearchQuery srchQuery = SearchFactory
				.getSearchQuery(searchProperties);

		// Get search context based on searchType
		final SearchContext srchContext = SearchFactory
				.getSearchContext(searchProperties);

		// Copies session attributes into searchProperties after the query and context have been
		// built.
		_populateRequestAndSessionParams(request, searchProperties, srchContext);

		return SASSearchService.search(srchQuery,
				srchContext);
	}

	/**
	 * Copies every session attribute into the properties, then stores the local user session and
	 * the current Spring SecurityContext on the search context under the keys "sessioncontext" and
	 * "securitycontext".
	 */
	private static void _populateRequestAndSessionParams(HttpServletRequest request,
			final Properties searchProperties, final SearchContext srchContext) {
		// getSession() with no argument creates a session when the request has none, so the
		// enumeration below may be empty but is never null.
		final HttpSession session = request.getSession();
		String attributeName = "";
		Object attributeValue = "";
		Enumeration attributeNames = session.getAttributeNames();
		while (attributeNames.hasMoreElements()) {
			attributeName = (String) attributeNames.nextElement();
			attributeValue = session.getAttribute(attributeName);
			// put replaces any existing key, so a session attribute overrides a request value of
			// the same name.
			searchProperties.put(attributeName, attributeValue);
		}

		// Populate session to search context
		final ApplicationContext context = ApplicationContextUtils.getApplicationContext();
		// getBean throws if no bean named "userSessionFactory" of this type is registered.
		final UserSessionFactory sessionFactory = context.getBean(
				"userSessionFactory", UserSessionFactory.class);
		srchContext.setPropertyValue("sessioncontext",
				sessionFactory.getLocalSession());

		// Set Security Context to SearchContext so that search service can
		// access via SpringSecurityContextHelper
		srchContext.setPropertyValue("securitycontext",
				SecurityContextHolder.getContext());
	}

	/**
	 * Reads every schema element from an XML request element; withNS chooses the XPaths whose
	 * "search" prefix is bound to the service namespace. Unlike the servlet overload, every schema
	 * element gets an entry, whatever its value.
	 */
	public static Map<String, String> getRequestValues(
			ServletContext servletCtx, final Element searchRequest,
			final boolean withNS) throws JDOMException, SAXException {
		final Map<String, String> reqValsMap = new HashMap<String, String>();
		final SearchWSSchemaHandler handle = SearchWSSchemaHandler
				.getInstance(servletCtx);
		// The empty map is only an initial value; both branches below replace it.
		Map<String, XPath> xpathMap = Collections.EMPTY_MAP;
		if (withNS) {
			xpathMap = handle.getXpathMapNS();
		} else {
			xpathMap = handle.getXpathMap();
		}
		for (String eleName : xpathMap.keySet()) {
			final XPath xpath = xpathMap.get(eleName);
			reqValsMap.put(eleName, xpath.valueOf(searchRequest));
		}
		return reqValsMap;
	}

	/**
	 * Gathers schema elements from request parameters or headers, keeping only non-empty values
	 * whose names are not in SPCL_WS_PARAMS. The free-text term comes from "q" but is stored under
	 * "query".
	 */
	public static Map<String, String> getRequestValues(
			HttpServletRequest request) throws SAXException, JDOMException {
		final Map<String, String> reqValsMap = new HashMap<String, String>();
		final SearchWSSchemaHandler handle = SearchWSSchemaHandler
				.getInstance(request.getSession().getServletContext());
		final List<String> schemaElements = handle.getSchemaElements();
		for (String eleName : schemaElements) {
			final String val = _getRestParamFromRequest(request, eleName);
			if (!StringUtils.isStringEmpty(val)
					&& !StringUtils.isStringInArr(eleName, SPCL_WS_PARAMS,
							false)) {
				reqValsMap.put(eleName, val);
			}
		}

		final String query = _getRestParamFromRequest(request, "q");
		// Stored even when absent, in which case the value is null; validateAndDefaultReqVals
		// later turns that into a single space.
		reqValsMap.put("query", query);
		return reqValsMap;
	}

	/**
	 * A parameter wins over a header; for example "?num=" with header "num: 20" yields "20",
	 * because the empty parameter triggers the header lookup.
	 */
	private static String _getRestParamFromRequest(HttpServletRequest request,
			String restQueryParam) {
		String value = request.getParameter(restQueryParam);
		if (StringUtils.isStringEmpty(value)) {
			value = request.getHeader(restQueryParam);
		}
		return value;
	}

	/**
	 * Mutates the given map in place and returns that same map, so later code sees every default
	 * under the keys used by populateAndSearch.
	 */
	public static Map<String, String> validateAndDefaultReqVals(
			Map<String, String> reqVals, HttpServletRequest request) {
		// query
		String query = reqVals.get("query");
		
		// Null, "*" or whitespace-only input all become one space; for example "   " trims to ""
		// and is stored as " ".
		if (query == null || "*".equals(query) || " ".equals(query.trim()) || "".equals(query.trim())) {
			query = " ";
			reqVals.put("query", query);
		}
		// sourceIndex
		validateSrcIndex(reqVals, request);
		// format
		String format = reqVals.get("format");
		// A listed format is lowercased, and anything else falls back to DEFAULT_OUTPUT_FMT.
		if (StringUtils.isStringInArr(format, VALID_VALS_FORMAT, false)) {
			format = format.toLowerCase();
		} else {
			format = DEFAULT_OUTPUT_FMT;
		}
		reqVals.put("format", format);
		// lang
		String lang = reqVals.get("lang");
		if (StringUtils.isStringEmpty(lang)) {
			lang = DEFAULT_LANGUAGE;
			reqVals.put("lang", lang);
		}
		// userName
		String userName = reqVals.get("userName");
		// Blank credentials become "" rather than null, so populateAndSearch can put them into
		// Properties and will skip building a credential.
		if (StringUtils.isStringEmpty(userName)) {
			userName = "";
			reqVals.put("userName", userName);
		}
		// password
		String userPass = reqVals.get("password");
		if (StringUtils.isStringEmpty(userPass)) {
			userPass = "";
			reqVals.put("password", userPass);
		}
		// Number of records to be retrieved in a page
		String pageSize = reqVals.get("num");
		// num and start are defaulted only when empty; their content is not checked here.
		if (StringUtils.isStringEmpty(pageSize)) {
			pageSize = DEFAULT_PAGE_SIZE;
			reqVals.put("num", pageSize);
		}
		// Starting index of the document
		String pageStart = reqVals.get("start");
		if (StringUtils.isStringEmpty(pageStart)) {
			pageStart = DEFAULT_PAGE_START;
			reqVals.put("start", pageStart);
		}

		return reqVals;
	}

	/**
	 * An unlisted sourceIndex becomes DEFAULT_SOURCE. A value from VALID_VALS_SRC_CLIENTS survives
	 * only when the request parameter testPARAM equals "true" in any case; for example, a client
	 * index with no testPARAM ends up as DEFAULT_SOURCE.
	 */
	private static void validateSrcIndex(Map<String, String> reqVals,
			HttpServletRequest request) {
		// sourceIndex
		String srcIndex = reqVals.get("sourceIndex");
		if (!(StringUtils.isStringInArr(srcIndex, VALID_VALS_SRC_INDEX, true) || StringUtils
				.isStringInArr(srcIndex, VALID_VALS_SRC_CLIENTS, true))) {
			srcIndex = DEFAULT_SOURCE;
		}
		// testPARAM is read only as a parameter, never from a header.
		final String testMode = request.getParameter("testPARAM");
		if (!"true".equalsIgnoreCase(testMode)
				&& StringUtils.isStringInArr(srcIndex, VALID_VALS_SRC_CLIENTS,
						true)) {
			srcIndex = DEFAULT_SOURCE;
		}
		reqVals.put("sourceIndex", srcIndex);
	}

	/**
	 * Joins the messages with ':' into a "ServerInfo" header; for example "A" and "B" give "A:B".
	 * An empty list sets no header.
	 */
	public static void populateValsMsgsToResp(
			List<ValidationMessageDT> valMsgs, HttpServletResponse resp) {
		final StringBuilder serverInfoMsg = new StringBuilder();
		for (ValidationMessageDT valMsg : valMsgs) {
			serverInfoMsg.append(valMsg.getValidationMessage());
			serverInfoMsg.append(":");
		}
		if (serverInfoMsg.length() > 0) {
			// Drops the trailing separator; a single empty message still leaves ":" in the builder
			// and yields an empty header value.
			resp.setHeader("ServerInfo", serverInfoMsg.substring(0,
					serverInfoMsg.length() - 1));
		}
	}

	/**
	 * Returns a map of all non-null, non-blank values present inside the
	 * SearchRequestData parameter value.
	 */
	public static Map<String, String> getRequestMap(SearchRequestData requestData) {
		// Keys keep the REST names, so the term stays under "q" rather than "query".
		// Whitespace-only values are skipped, but kept values are stored untrimmed.
		Map<String, String> requestMap = new HashMap<String, String>();
		if(requestData.getQ() != null && !""
				.equals(requestData.getQ().trim())) {
			requestMap.put("q", requestData.getQ());
		}
		if(requestData.getEndDate() != null && !""
				.equals(requestData.getEndDate().trim())) {
			requestMap.put("endDate", requestData.getEndDate());
		}
		if(requestData.getExc() != null && !""
				.equals(requestData.getExc().trim())) {
			requestMap.put("exc", requestData.getExc());
		}
		if(requestData.getFormat() != null && !""
				.equals(requestData.getFormat().trim())) {
			requestMap.put("format", requestData.getFormat());
		}
		if(requestData.getLang() != null && !""
				.equals(requestData.getLang().trim())) {
			requestMap.put("lang", requestData.getLang());
		}
		if(requestData.getNum() != null && !""
				.equals(requestData.getNum().trim())) {
			requestMap.put("num", requestData.getNum());
		}
		if(requestData.getReq() != null && !""
				.equals(requestData.getReq().trim())) {
			requestMap.put("req", requestData.getReq());
		}
		if(requestData.getSourceIndex() != null && !""
				.equals(requestData.getSourceIndex().trim())) {
			requestMap.put("sourceIndex", requestData.getSourceIndex());
		}
		if(requestData.getStart() != null && !""
				.equals(requestData.getStart().trim())) {
			requestMap.put("start", requestData.getStart());
		}
		if(requestData.getStartDate() != null && !""
				.equals(requestData.getStartDate().trim())) {
			requestMap.put("startDate", requestData.getStartDate());
		}
		if(requestData.getHighlight() != null && !""
				.equals(requestData.getHighlight().trim())) {
			requestMap.put("highlight", requestData.getHighlight());
		}
		if(requestData.getSearchFields() != null && !""
				.equals(requestData.getSearchFields().trim())) {
			requestMap.put("searchFields", requestData.getSearchFields());
		}
		if(requestData.getResponseFields() != null && !""
				.equals(requestData.getResponseFields().trim())) {
			requestMap.put("responseFields", requestData.getResponseFields());
		}
		return requestMap;
	}
}
