/*
 * Spring MVC controller for the search service's REST API. GET / lists the registered REST
 * services whose URL contains SASSearchService. /liveSearch returns a feed string whose format
 * comes from a parameter or the Accept-style header. GET /search builds a SearchRequest from query
 * parameters, which use underscore-separated lists and colon-separated parts, while POST /search
 * takes the request from the body; both go to the injected SearchService. /searchIndex starts
 * indexing, and /searchIndex/status reports feed counters read from the text-store properties.
 * Failures are written with sendError on the servlet response.
 */
package com.ralnoro.svcs.search.rest;

import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.searchsas.util.StringUtils;
import com.ralnoro.svcs.registry.client.RegisteredService;
import com.ralnoro.svcs.registry.client.ServiceRegistryInterface;
import com.ralnoro.svcs.registry.client.ServiceType;
import com.ralnoro.svcs.search.client.ConcurrentIndexerRunningException;
import com.ralnoro.svcs.search.client.IndexServiceException;
import com.ralnoro.svcs.search.client.InvalidQueryException;
import com.ralnoro.svcs.search.client.Registry;
import com.ralnoro.svcs.search.client.SearchIndexService;
import com.ralnoro.svcs.search.client.SearchIndexStatus;
import com.ralnoro.svcs.search.client.SearchRequest;
import com.ralnoro.svcs.search.client.SearchResponse;
import com.ralnoro.svcs.search.client.SearchService;
import com.ralnoro.svcs.search.client.SearchServiceException;
import com.ralnoro.svcs.search.impl.SearchServiceImpl;
import com.ralnoro.svcs.search.util.SearchServiceConstants;
import com.ralnoro.svcs.search.util.TextStorePropertiesUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class SearchServiceRestController {
	
	Logger logger = Logger.getLogger(SearchServiceRestController.class);

	
	private SearchIndexService searchIndexService;
	
	private SearchService searchService;
	
	ServiceRegistryInterface registry;

	@Autowired
	public void setServiceRegistry(ServiceRegistryInterface registry) {
		this.registry = registry;
	}
	
	@Autowired
	public void setSearchService(SearchService service) {
		this.searchService = service;
	}
	
	@Autowired
	public void setSearchIndexService(SearchIndexService service) {
		this.searchIndexService = service;
	}
	
	@RequestMapping(value="/", method=RequestMethod.GET,  produces = { MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE })
    @ResponseBody
	public Registry getRestServices() {
		// Keeps only REST-type registry entries whose URL is not null and contains
		// "SASSearchService". Each one becomes a Link with an empty first argument and the service
		// name, with the href set to its URL.
		List<Link> links = new ArrayList<Link>();
		Map<String,RegisteredService> serviceMap = registry.getAllServices();
		Collection<RegisteredService> services = serviceMap.values();
		for (RegisteredService service : services) {
			if (ServiceType.REST.equals(service.getServiceType())) {
				String url = service.getUrl();
				// The null check must come before contains, which would throw on a null URL.
				if (null == url) continue;
				if (url.contains("SASSearchService")) {
					Link link = new Link("", service.getName());
					link.setHref(url);
					links.add(link);
				}
			}
		}
		return new Registry(links);
	}
	
	@RequestMapping(value="/liveSearch",method=RequestMethod.GET,produces = { SearchServiceConstants.REST_ATOM_HDR_REQ, SearchServiceConstants.REST_RSS_HDR_REQ})
    @ResponseBody
	public String getSearchLiveResponse(HttpServletRequest req, HttpServletResponse resp) throws IOException{
		
		// A new SearchServiceImpl is built on each call instead of the injected searchService.
		SearchServiceImpl service = new SearchServiceImpl();
		
		String result=null;
		
		String query = req.getParameter(SearchServiceConstants.SEARCH_QUERY_PARAMETER);
		String format = this._getFormat(req);
		try {
			// The query is passed as it is and is null when the parameter is absent. Format
			// resolution is described at _getFormat.
			result = service.searchLive(query,format);
		}catch (SearchServiceException e) {
			// Both catch branches send a 500 with the exception's message. result then stays null.
			resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
		}
		catch(Exception e) {
			resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
		}

		
		return result;
	}
	
	
	@RequestMapping(value="/search", method=RequestMethod.GET,  produces = { MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE })
    @ResponseBody
	public ResponseEntity<SearchResponse> getSearchResponse(HttpServletRequest req, HttpServletResponse resp) throws Exception {
		
		SearchResponse searchResponse = null;
		
		// Any parameter that is not in the request is null here.
		String query = req.getParameter(SearchServiceConstants.SEARCH_QUERY_PARAMETER);
		String required = req.getParameter("require");
		String range = req.getParameter("range");
		String start = req.getParameter("start");
		String limit = req.getParameter("limit");
		String searchFields = req.getParameter("searchFields");
		String facetRequired = req.getParameter("facetRequired");
		String highlightRequired = req.getParameter("highlightRequired");
		
		String responseFields  =req.getParameter("responseFields");
		
		SearchRequest requestData=new SearchRequest();
		
		requestData.setQuery(query);
		// start and limit are passed as raw strings, so parsing them is left to SearchRequest.
		requestData.setResultLimitRange(start, limit);
		
		String locale = req.getParameter(SearchServiceConstants.LANGUAGE_PARAMETER_LABEL);
		requestData.setLocale(locale);

		if(responseFields!=null){
			// Splits on underscores, so "name_type" gives [name, type]. String.split drops
			// trailing empty entries but keeps inner ones, so "name__type" yields an empty middle
			// field.
			String[] fields = responseFields.split("_");
			List<String>responseFieldsList = new ArrayList<String>(fields.length);
			for(String field : fields){
				responseFieldsList.add(field);
			}
			requestData.setResponseFieldsList(responseFieldsList);
		}
		
		try{
			
			// Facets default to on unless the value is "false", and highlighting defaults to off
			// unless it is "true", both checked without regard to case. An absent parameter gives
			// facets "true" and highlighting "false".
			if("false".equalsIgnoreCase(facetRequired)){
				requestData.setFacetRequired("false");
			}else{
				requestData.setFacetRequired("true");
			}
			if("true".equalsIgnoreCase(highlightRequired)){
				
				requestData.setHighlightRequired("true");
				
			}else{
				requestData.setHighlightRequired("false");
				
			}
			if(required != null && !required.trim().equals(""))
			{
				List<String> requiredKeys = new ArrayList<String>();
				List<String> requiredValues = new ArrayList<String>();
				
				// populateLists fills the two lists in step. For example,
				// "type:report_sasowner:empty" gives keys [type, sasowner] and values [report,
				// @@].
				populateLists(required, requiredKeys, requiredValues);	
				
				requestData.setRequiredFields(requiredKeys, requiredValues);
				
			}
			if(searchFields!=null){
				
				requestData.setSearchFields(searchFields.split("_"));
				
			}
			if(range != null && !range.trim().equals(""))
			{			
				
				List<String> rangeFieldName = new ArrayList<String>();
				List<Long> startRange =new ArrayList<Long>();
				List<Long> endRange =new ArrayList<Long>();		
				
				
				// Each entry reads field:start:end. For example, "size:0:100_date:5:9" gives names
				// [size, date], starts [0, 5] and ends [100, 9]. An entry with fewer than three
				// parts or a non-numeric bound throws, and the last catch turns that into a 500.
				String[] ranges = range.split("_");
				
				for(String rangeValue:ranges) {
					
					String[] rangeFields = rangeValue.split(":");
					
					rangeFieldName.add(rangeFields[0]);
					startRange.add(Long.parseLong(rangeFields[1]));
					endRange.add(Long.parseLong(rangeFields[2]));
					
				}
				
				requestData.setNumericRange(rangeFieldName, startRange, endRange);
				
				
			} 
			
	
			
			// By this point every optional setting has been applied to requestData.
			searchResponse = searchService.searchIndex(requestData);
		}
		catch(InvalidQueryException e) {
			resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
		}
		catch(SearchServiceException e) {
			resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
		}
		catch(Exception e) {
			resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
		}

		// searchResponse is null whenever one of the catch branches above has already sent an
		// error.
		return new ResponseEntity<SearchResponse>(searchResponse,	HttpStatus.OK);
		
	}

	@RequestMapping(value="/search", method=RequestMethod.POST,  consumes = { MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE })
    @ResponseBody
	public ResponseEntity<SearchResponse> getSearchResponseAsPOST(HttpServletRequest req, HttpServletResponse resp,
			@RequestBody SearchRequest searchRequest) throws Exception {
		
		SearchResponse searchResponse = null;
		
		try{
			
			// The body is bound from XML or JSON according to consumes and passed on unchanged,
			// with none of the parameter parsing the GET form does.
			searchResponse = searchService.searchIndex(searchRequest);

		}
		catch(SearchServiceException e) {
			resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
		}
		catch(Exception e) {
			resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
		}

		return new ResponseEntity<SearchResponse>(searchResponse,	HttpStatus.OK);
		
	}
	
	
	/**
	 * Adds to the caller's lists and does nothing for null or blank input. It replaces the literal
	 * "empty" value of sasowner, sasauthor and sasauthordisplay with "@@" as a plain substring
	 * match, so "xsasowner:empty" also changes. Every pair needs a colon or keyValue[1] throws,
	 * and in "a:b:c" only "b" is kept as the value.
	 */
	public static void populateLists(String facet, List<String> keyList, List<String> valueList) {
		
		
		if (facet != null && !facet.trim().equals("")) {
			
			if(facet.indexOf("sasowner:empty") >=0 ) {
				
				facet = facet.replace("sasowner:empty", "sasowner:@@");
			}
			if(facet.indexOf("sasauthor:empty") >=0 ) {
				
				facet = facet.replace("sasauthor:empty", "sasauthor:@@");
			}
			if(facet.indexOf("sasauthordisplay:empty") >=0 ) {
				
				facet = facet.replace("sasauthordisplay:empty", "sasauthordisplay:@@");
			}
		
			String[] fields = facet.split("_");
			
			for (String field:fields) {
				
				String[] keyValue = field.split(":");
				
				keyList.add(keyValue[0]);
				valueList.add(keyValue[1]);
				
			}
		}
	}
	

	@RequestMapping(value="/searchIndex", method=RequestMethod.POST)
	public ResponseEntity<Void> runloadIndex (HttpServletRequest req, HttpServletResponse resp) throws Exception {
		
		
		try
		{
			// This is called with true and no credentials. A running indexer maps to 409 and other
			// index failures to 500; any other exception propagates out of the method.
			this.searchIndexService.indexSASContent(true);
		}
		catch(ConcurrentIndexerRunningException e) {
			resp.sendError(HttpStatus.CONFLICT.value(), e.getMessage());

		}
		catch(IndexServiceException e) {
			resp.sendError(HttpStatus.INTERNAL_SERVER_ERROR.value(), e.getMessage());
		}
		
		// The 200 entity is returned even after one of the catch branches has sent an error.
		return new ResponseEntity<Void>(HttpStatus.OK);

	}
	
	@RequestMapping(value="/searchIndex/schedule", method=RequestMethod.POST)
	public ResponseEntity<Void> schedulingLoadIndex (HttpServletRequest req, HttpServletResponse resp) {
		// Scheduling through this endpoint is not supported
		return new ResponseEntity<Void>(HttpStatus.BAD_REQUEST);
	}

	
	@RequestMapping(value="/searchIndex/status", method=RequestMethod.GET, produces = { MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE })
    @ResponseBody
	public ResponseEntity<SearchIndexStatus> searchIndexStatus (HttpServletRequest req, HttpServletResponse resp) {
		
		
		try {
			
			SearchIndexStatus healthStatusResponse = new SearchIndexStatus();
			
			// The properties are read again on every request. A missing key leaves that status
			// field null, and any exception gives a 500 with no body.
			Properties properties = TextStorePropertiesUtil.getSearchServiceProperties();
			
			healthStatusResponse.setLastFeedTimestamp(properties.getProperty(SearchServiceConstants.TEXTSTORE_PROPERTY_LAST_FEED_PUSHED_TIMESTAMP));
			healthStatusResponse.setRecordCountInLastFeed(properties.getProperty(SearchServiceConstants.TEXTSTORE_PROPERTY_RECORD_COUNT_IN_LAST_FEED));
			healthStatusResponse.setTotalFeedPushedCount(properties.getProperty(SearchServiceConstants.TEXTSTORE_PROPERTY_TOTAL_FEED_PUSHED_COUNT));
			
			return new ResponseEntity<SearchIndexStatus>(healthStatusResponse,HttpStatus.OK);
		}
		catch(Exception e) {
			return new ResponseEntity<SearchIndexStatus>(HttpStatus.INTERNAL_SERVER_ERROR);
		}

		
	}
	
	
	/**
	 * A non-empty format parameter wins and is used as it is. Otherwise the header is split on
	 * commas without trimming: the ATOM value is checked before RSS, and anything else maps to the
	 * default format. An empty header leaves format as whatever the header returned.
	 */
	private String _getFormat(HttpServletRequest request){
		String format = request.getParameter(SearchServiceConstants.FORMAT_PARAMETER_NAME);
		
		if(StringUtils.isStringEmpty(format)){
			
			format = request.getHeader(SearchServiceConstants.REST_PARAM_FORMAT_HEADER);
			
			if (!StringUtils.isStringEmpty(format)){
				
				if(StringUtils.isStringInArr(SearchServiceConstants.REST_ATOM_HDR_REQ, format.split(","), false)){
					format = SearchServiceConstants.ATOM;
				}
				else
					if(StringUtils.isStringInArr(SearchServiceConstants.REST_RSS_HDR_REQ, format.split(","), false)){
						format = SearchServiceConstants.RSS;						
					}
				else {
						format = SearchServiceConstants.DEFAULT_OUTPUT_FMT;
					}
			}
		}
		return format;
	}
}
