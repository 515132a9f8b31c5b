/*
 * Handles one search request payload given as a JDOM element. It reads the payload's values
 * through the helper, fills a missing user name or password from the HTTP request parameters, and
 * defaults and validates the values under a locale built from the lang value. It then writes the
 * validation messages to the HTTP response, runs the search, and wraps the result text in a
 * SearchResponse element. The HTTP request and response come from the Spring-WS transport context
 * bound to the current thread. The servlet context stays null until setServletContext runs, and it
 * is handed to every getRequestValues call.
 */
package com.ralnoro.ws.endPoint;

import com.ralnoro.InputValidation.InputValidator;
import com.ralnoro.searchsas.SearchConstants;
import com.ralnoro.searchsas.exception.DateFormatException;
import com.ralnoro.searchsas.exception.InvalidRuleDefExcepn;
import com.ralnoro.searchsas.exception.ValidationMessageDT;
import com.ralnoro.searchsas.util.GeneralUtils;
import com.ralnoro.searchsas.util.StringUtils;
import com.ralnoro.ws.SearchSASWSHelper;
import com.ralnoro.ws.endPoint.adapter.JDOMPayloadMethodEndpointAdapter;

import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.JAXBException;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.springframework.web.context.ServletContextAware;
import org.springframework.ws.transport.context.TransportContext;
import org.springframework.ws.transport.context.TransportContextHolder;
import org.springframework.ws.transport.http.HttpServletConnection;
import org.xml.sax.SAXException;

public class SearchSASEndPoint extends JDOMPayloadMethodEndpointAdapter implements SearchConstants, ServletContextAware
{

	private ServletContext servletCtx = null;

	public Element processSearchRequest(Element searchRequest) throws JDOMException, SAXException, FileNotFoundException,
	                                                          SecurityException, IllegalArgumentException, JAXBException,
	                                                          DateFormatException, ClassNotFoundException,
	                                                          NoSuchMethodException, IllegalAccessException,
	                                                          InvocationTargetException, InstantiationException,
	                                                          InvalidRuleDefExcepn 
	{

		HttpServletRequest request = getRequest();
		HttpServletResponse response = getResponse();
		boolean addNameSpace = true;

		// The namespace is dropped only when both tests hold: no extra namespaces, and an empty
		// URI on the element itself. The first test uses == against Collections.EMPTY_LIST, so it
		// holds only when JDOM returns that shared instance. The reply then mirrors the request,
		// for example an unqualified SearchRequest gets an unqualified SearchResponse.
		if ((searchRequest.getAdditionalNamespaces() == Collections.EMPTY_LIST)
		        && (StringUtils.isStringEmpty(searchRequest.getNamespace().getURI())))
		{
			addNameSpace = false;
		}
		
		// The values are keyed by name and receive puts below, so the returned map must accept
		// changes.
		Map<String, String> namedMapValues = SearchSASWSHelper.getRequestValues(servletCtx, searchRequest, addNameSpace);
		// Credentials missing from the payload fall back to the request parameters
		String userName = namedMapValues.get("userName");

		if (StringUtils.isStringEmpty(userName))
		{
			// If the parameter is absent as well, getParameter gives null, and that null is stored
			// under the key.
			userName = request.getParameter("userName");
			namedMapValues.put("userName", userName);
		}

		String userPass = namedMapValues.get("password");

		if (StringUtils.isStringEmpty(userPass))
		{
			userPass = request.getParameter("password");
			namedMapValues.put("password", userPass);
		}
		
		// Absent elements come as "": the defaults (rss, en-us, 20, 1, live) go in before validation
		namedMapValues = SearchSASWSHelper.validateAndDefaultReqVals(namedMapValues, request);
		String lang = namedMapValues.get("lang");
		// The locale is built before validation because InputValidator uses it for the messages it
		// returns.
		Locale locale = GeneralUtils.parseAndCreateLocale(lang, request);
		
		List<ValidationMessageDT> valMsgs = InputValidator.validateInputs(namedMapValues, locale);
			
		// Messages go into the HTTP response before the search, and the method goes on to search
		// whatever they say; only an exception from a helper stops it here.
		SearchSASWSHelper.populateValsMsgsToResp(valMsgs, response);
		
	    String srchResult = SearchSASWSHelper.populateAndSearch(namedMapValues, request);
	    
		// addNameSpace is passed on so the reply uses the namespace only when the request did.
		return _returnResponse(srchResult, addNameSpace);
	}
	
	/**
	 *  Wraps the search result in a SearchResponse element.
	 * @param searchResponse  search result text
	 * @param addNameSpace  whether the elements are put in the search namespace
	 * @return the response element
	 */
	private Element _returnResponse(String searchResponse, boolean addNameSpace)
	{
		Namespace namespace = Namespace.getNamespace("search", SAS_SEARCH_NS_URI);
		Element response = new Element("SearchResponse");
		// The code is always the success value; failures reach the client through the exception
		// resolver, which writes the failure code instead.
		Element responseCode = (new Element("ResponseCode")).setText(SEARCH_RESPONSE_CODE_SUCCESS);
		Element responseString = (new Element("ResponseString")).setText(searchResponse);
		
		if (addNameSpace)
		{
			// All three elements share the "search" prefix, so the reply uses a single namespace
			// declaration.
			response.setNamespace(namespace);
			responseCode.setNamespace(namespace);
			responseString.setNamespace(namespace);
		}

		response.addContent(responseCode);
		response.addContent(responseString);
		
		return response;
	}

	/**
	 * The cast assumes the request came over an HTTP servlet transport; HttpServletConnectionImpl,
	 * built by the receiver adapter, is such a connection. Any other connection type throws
	 * ClassCastException.
	 */
	protected HttpServletRequest getRequest()
	{
		TransportContext context = TransportContextHolder.getTransportContext();
		HttpServletConnection connection = (HttpServletConnection) context.getConnection();
		return connection.getHttpServletRequest();
	}

	protected HttpServletResponse getResponse()
	{
		TransportContext context = TransportContextHolder.getTransportContext();
		HttpServletConnection connection = (HttpServletConnection) context.getConnection();
		return connection.getHttpServletResponse();
	}

	public void setServletContext(ServletContext servletCtx)
	{
		this.servletCtx = servletCtx;	    
	}
}
