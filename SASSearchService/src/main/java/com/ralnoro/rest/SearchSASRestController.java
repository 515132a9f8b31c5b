package com.ralnoro.rest;

import com.ralnoro.InputValidation.InputValidator;
import com.ralnoro.searchsas.SASSearchServiceException;
import com.ralnoro.searchsas.SearchConstants;
import com.ralnoro.searchsas.exception.ValidationMessageDT;
import com.ralnoro.searchsas.util.GeneralUtils;
import com.ralnoro.searchsas.util.StringUtils;
import com.ralnoro.ws.SearchSASWSHelper;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.ModelAndView;

@Controller("SearchSASRestController")
public class SearchSASRestController  implements SearchConstants {

	
	@RequestMapping(value = { "/content/*" },  method = RequestMethod.GET)
	public ModelAndView getQueryResult(HttpServletRequest request, HttpServletResponse resp)throws Exception {
		String result=null;
		try{
			Map<String, String> reqValues=SearchSASWSHelper.getRequestValues(request);
			// The search text arrives as parameter "q", but later steps read it under "query"; a
			// missing "q" puts null there.
			String query= request.getParameter("q");
			reqValues.put("query", query);
		// Format is resolved before the locale, and both helpers store their result in reqValues,
		// which validation and search then read.
		_getFormat(request,reqValues);
		String lang = _getLocale(request,reqValues);
		Locale locale = GeneralUtils.parseAndCreateLocale(lang, request);
		List<ValidationMessageDT> valMsgs=InputValidator.validateInputs(reqValues, locale);		
		SearchSASWSHelper.populateValsMsgsToResp(valMsgs,resp);
		result = SearchSASWSHelper.populateAndSearch(reqValues,request);
		}
		catch (SASSearchServiceException e) {
			//send the error page with 500 and the actual message
			resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
			// sendError has written the answer: no view is rendered into it
			return null;
		}

		// SEARCH_RESP_TAG comes from SearchConstants, which this class implements; the view finds
		// the result string under that key.
		return new ModelAndView("SearchResponse", SEARCH_RESP_TAG, result);
	}
	
	/**
	 * Follows the same flow as the GET handler, except that the values come from the request body
	 * bound to SearchRequestData.
	 */
	@RequestMapping(value = { "/content/*" },  method = RequestMethod.POST)
	public ModelAndView getPostQueryResult(HttpServletRequest request, HttpServletResponse resp,@RequestBody SearchRequestData requestData)throws Exception {
		String result=null;
		try{		
			Map<String, String> reqValues=SearchSASWSHelper.getRequestMap(requestData);
			// Here "q" is read from the body-derived map rather than from the URL parameters.
			reqValues.put("query", reqValues.get("q"));
			_getFormat(request,reqValues);
			String lang = _getLocale(request,reqValues);
			Locale locale = GeneralUtils.parseAndCreateLocale(lang, request);
			List<ValidationMessageDT> valMsgs=InputValidator.validateInputs(reqValues, locale);		
			SearchSASWSHelper.populateValsMsgsToResp(valMsgs,resp);
			result = SearchSASWSHelper.populateAndSearch(reqValues,request);
		}
		catch (SASSearchServiceException e) {
			//send the error page with 500 and the actual message
			resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
			// As in the GET handler, sendError has already written the answer, so no view is
			// returned.
			return null;
		}

		return new ModelAndView("SearchResponse", SEARCH_RESP_TAG, result);
	}
	
	/**
	 * Takes the language tag from the "lang" entry of reqValues first, then the "lang" request
	 * parameter, then the request's Locale joined with hyphens. For example, language "en" with
	 * country "US" and no variant gives "en-US". If all of these are empty, or any step throws,
	 * DEFAULT_LANGUAGE is used, and the chosen value is written back under "lang".
	 */
	private String _getLocale(HttpServletRequest request,
			Map<String, String> reqValues) {
		String locale=null;
		try{
			locale=reqValues.get("lang");
			if (StringUtils.isStringEmpty(locale)) {
				locale=request.getParameter("lang");
			}
			if (StringUtils.isStringEmpty(locale)) {
				 locale = request.getLocale().getLanguage();
				 // Country and variant are appended only when non-blank, and the variant only
				 // after a country, so a bare "fr" stays "fr".
				 if (request.getLocale().getCountry() != null && ! "".equals(request.getLocale().getCountry().trim())) {
					 locale += "-" + request.getLocale().getCountry();
					 if (request.getLocale().getVariant() != null && ! "".equals(request.getLocale().getVariant().trim())) {
						 locale += "-" + request.getLocale().getVariant();
					 }
				 }
			}
			
			if(StringUtils.isStringEmpty(locale))
				locale = DEFAULT_LANGUAGE;
		}
		catch(Exception e)
		{
			locale = DEFAULT_LANGUAGE;
		}
		reqValues.put("lang", locale);
		return locale;
	}
	
	
	/**
	 * Takes "format" from reqValues first, then the "format" parameter, then the Accept header. An
	 * Accept list containing the atom type gives "atom", and any other non-empty header gives
	 * "rss". With no header the value stays empty or null, and whatever was found is stored back
	 * under "format".
	 */
	private String _getFormat(HttpServletRequest request,Map<String, String> reqValues) {
		
		String format = reqValues.get("format");

		if(StringUtils.isStringEmpty(format)) {
			format = request.getParameter("format");
		}
		if(StringUtils.isStringEmpty(format))
		{
			// get the format through the accept header
			format = request.getHeader("Accept");
			// check if it has application/atom+xml in it
			if (!StringUtils.isStringEmpty(format)) {
				// The header is split on commas only, so each media range is tested as its own
				// entry by StringUtils.isStringInArr.
				if(StringUtils.isStringInArr("application/atom+xml", format.split(","), false))
				{
					format = "atom";
				}
				else if(StringUtils.isStringInArr("application/rss+xml", format.split(","), false))
				{
					format = "rss";
				}
				else
				{
					format = "rss";
				}
			}
		}
		reqValues.put("format", format);
		return format;
	}
	/**
	 * Fetches the current request from Spring's thread-bound RequestContextHolder, casting the
	 * attributes to the servlet-based kind.
	 */
	private HttpServletRequest _retreiveRequest() {
		return ((ServletRequestAttributes) RequestContextHolder
				.getRequestAttributes()).getRequest();
	}
	
}
