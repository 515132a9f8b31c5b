/*
 * Keeps a process-wide cache of search results, each a set of SAS ids, in static concurrent maps
 * keyed by a cache id. A cache id holds either a plain query-string result or results for facet
 * strings built from req and exc constraints. setResult writes these entries and
 * getAvailableResult reads them back, taking the facet path whenever the request carries a
 * non-blank req or exc. Access times are recorded per id, and static getters return the maps
 * themselves.
 */
package com.ralnoro.searchsas.teragramConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class TeragramCachedResponse {
	
	//key = cache id, value = query string
	private static ConcurrentMap<String, String> queryStringMap = new ConcurrentHashMap<String, String>();
	//key = cache id + query string or facet query, value = sas ids
	private static ConcurrentMap<String, Set<String>> resultMap = new ConcurrentHashMap<String, Set<String>>();
	//key = cache id, value = list of fq
	private static ConcurrentMap<String, List<String>> facetQueryMap = new ConcurrentHashMap<String, List<String>>();
	//key = cache id, value = query access time
	private static ConcurrentMap<String, Long> queryAccessTimeMap = new ConcurrentHashMap<String, Long>();
	private static ConcurrentMap<String, String> reqParameterMap = new ConcurrentHashMap<String, String>();
	private static ConcurrentMap<String, String> dateRangeParameterMap = new ConcurrentHashMap<String, String>();
	
	/**
	 * Returns null on any miss. On the plain path the cached query string must equal queryString
	 * ignoring case; on the facet path the result comes from the first stored facet that
	 * getMatchingFacet accepts.
	 */
	public static Set<String> getAvailableResult(String cacheKey, String queryString, Properties props){
		Set<String> result = null;
		String requiredFields = props.getProperty("req");
		String excludeFields = props.getProperty("exc");
		if((requiredFields != null && requiredFields.trim().length() > 0) || (excludeFields != null && excludeFields.trim().length() > 0)){
			List<String> facetsQueries = facetQueryMap.get(cacheKey);
			if(facetsQueries != null && facetsQueries.size() > 0){
				String matchingFacet = getMatchingFacet(facetsQueries, props);
				if(matchingFacet != null){
					result = resultMap.get(cacheKey+matchingFacet);
				}
			}
		}
		else{
			if(queryStringMap.get(cacheKey) != null && queryString != null && queryString.equalsIgnoreCase(queryStringMap.get(cacheKey))){
				result = resultMap.get(cacheKey+queryString);
			}
		}	
		return result;
	}
	
	/**
	 * Splits req and exc from props into key and value lists, then checks each stored facet in
	 * list order. A facet is rejected when it contains "req=" followed directly by a required key
	 * and its value, or when any "exc=" key-value string is missing from it. The first facet that
	 * passes is returned, or null if none does.
	 */
	private static String getMatchingFacet(List<String> facetsQueries, Properties props){
		String facetMatch = null;
		List<String> requiredKeys = new ArrayList<String>();
		List<String> requiredValues = new ArrayList<String>();
		List<String> excludeKeys = new ArrayList<String>();
		List<String> excludeValues = new ArrayList<String>();
		TeragramQueryGenerator.populateLists(props, "req", requiredKeys, requiredValues);
		TeragramQueryGenerator.populateLists(props, "exc", excludeKeys, excludeValues);
		boolean facetAvailable;
		for(String facet : facetsQueries){
			facetAvailable = true;
			for(int i=0; i<requiredKeys.size(); i++){
				StringBuilder sb = new StringBuilder();
				sb.append("req").append("=").append(requiredKeys.get(i)).append(requiredValues.get(i));
				if(facet.indexOf(sb.toString()) >= 0){
					facetAvailable = false;
					break;
				}
			}
			if(facetAvailable){
				for(int i=0; i<excludeKeys.size(); i++){
					StringBuilder sb = new StringBuilder();
					sb.append("exc").append("=").append(excludeKeys.get(i)).append(excludeValues.get(i));
					if(facet.indexOf(sb.toString()) < 0){
						facetAvailable = false;
						break;
					}
				}
			}
			if(facetAvailable){
				facetMatch = facet;
				break;
			}
		}
		return facetMatch;
	}
	
	/**
	 * sasObjectIds must be non-null, since ConcurrentHashMap rejects null values. The first branch
	 * runs while no query string is cached for the id; because the facet path never writes
	 * queryStringMap, each facet result lands there again and replaces the facet list with a
	 * one-entry list.
	 */
	public static void setResult(String cacheKey, String queryString, Set<String> sasObjectIds, String req, String exc){
		
		if(queryStringMap.get(cacheKey) == null){
			if((req != null && req.trim().length() > 0) || (exc != null && exc.trim().length() > 0)){
				String facetQueryString = createFacetQueryString(req, exc);
				List<String> facetList = new ArrayList<String>();
				facetList.add(facetQueryString);
				facetQueryMap.put(cacheKey, facetList);
				resultMap.putIfAbsent(cacheKey+facetQueryString, sasObjectIds);
				queryAccessTimeMap.putIfAbsent(cacheKey, System.currentTimeMillis());
			}
			else{
				queryStringMap.putIfAbsent(cacheKey, queryString);
				resultMap.putIfAbsent(cacheKey+queryString, sasObjectIds);
				queryAccessTimeMap.putIfAbsent(cacheKey, System.currentTimeMillis());
			}
		}
		else if(queryString != null || req != null || exc != null){  // a query string is already cached for this key
			// ConcurrentHashMap rejects null values, so a null query string removes the cached one
			// instead.
			if(queryString != null)
				queryStringMap.put(cacheKey, queryString);
			else
				queryStringMap.remove(cacheKey);
			// With a null query string, string concatenation makes this key the cache id followed
			// by "null".
			resultMap.put(cacheKey+queryString, sasObjectIds);
			queryAccessTimeMap.put(cacheKey, System.currentTimeMillis());
			//remove the available fq from resultMap
			List<String> facetList = facetQueryMap.get(cacheKey);
			if(facetList != null && facetList.size() > 0){
				for(String facet : facetList){
					resultMap.remove(cacheKey+facet);
				}
				// After this, facet lookups for the id miss until a facet result is stored again.
				facetQueryMap.remove(cacheKey);
			}
		}
	}
	
	/**
	 * Example: req "type:report_owner:me" and exc "lang:en" give "req=type:report req=owner:me
	 * exc=lang:en ", with a space after each field.
	 */
	private static String createFacetQueryString(String req, String exc){
		StringBuilder sb = new StringBuilder();
		getFacetString(sb, req, "req");
		getFacetString(sb, exc, "exc");
		return sb.toString();
	}
		
	private static void getFacetString(StringBuilder sb, String facet, String condition){
		if(facet != null && !facet.trim().equals("")){
			String[] fields = facet.split("_");
			for(String field : fields){
				sb.append(condition).append("=").append(field).append(" ");
			}
		}
	}
	

	/**
	 * The getters return the live static maps, so changes made by callers affect every user of the
	 * cache.
	 */
	public static ConcurrentMap<String, String> getQueryStringMap() {
		return queryStringMap;
	}

	public static ConcurrentMap<String, Set<String>> getResultMap() {
		return resultMap;
	}
	public static ConcurrentMap<String, Long> getQueryAccessTimeMap() {
		return queryAccessTimeMap;
	}
	
	public static ConcurrentMap<String, List<String>> getFacetQueryMap() {
		return facetQueryMap;
	}
	
	public static ConcurrentMap<String, String> getReqParameterMap() {
		return reqParameterMap;
	}

	/**
	 * Replaces the shared map for all callers.
	 */
	public static void setReqParameterMap(ConcurrentMap<String, String> reqParameterMap) {
		TeragramCachedResponse.reqParameterMap = reqParameterMap;
	}
	
	public static ConcurrentMap<String, String> getDateRangeParameterMap() {
		return dateRangeParameterMap;
	}

	public static void setDateRangeParameterMap(ConcurrentMap<String, String> dateRangeParameterMap) {
		TeragramCachedResponse.dateRangeParameterMap = dateRangeParameterMap;
	}
	
}
