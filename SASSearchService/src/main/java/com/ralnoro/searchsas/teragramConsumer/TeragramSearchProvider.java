/*
 * Runs a search against a Teragram query server and packages the hits and facet counts for the
 * view layer. Server, index, limits and field lists are read from SearchServiceManager
 * configuration once, when the class is initialised, and kept in static fields that every call
 * shares. search reads paging, date and field options from the request's Properties and gets a
 * proxy ticket for the auth provider URL with the encoded query parameters. It stores those
 * parameters plus the ticket as the query's session key, has TeragramQueryGenerator fill in the
 * query, and runs it. The raw hit strings and the facet XML from createFacet are returned together
 * in a map under "records" and "facets".
 */
package com.ralnoro.searchsas.teragramConsumer;

import com.ralnoro.searchsas.SearchContext;
import com.ralnoro.searchsas.SearchProvider;
import com.ralnoro.searchsas.SearchRequest;
import com.ralnoro.searchsas.SearchResponse;
import com.ralnoro.searchsas.util.EscapeChars;
import com.ralnoro.searchsas.util.Utilities;
import com.teragram.jqclient.TgiException;
import com.teragram.jqclient.TgiQueryResult;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class TeragramSearchProvider implements SearchProvider {
    /**
     * These settings are static: the initialiser below sets them once per class load, and every
     * search call reads the same values.
     */
    private static com.ralnoro.searchsas.SearchServiceManager ssm = null;
    private static String queryServerHost;
    private static int queryServerPort;
    private static String indexPrefix;
    private static int maxResultReturned;
    private static int maxFacetElementCount;
    private static boolean groupByCategory;
    
    /**
     * Each list is filled from a semicolon-separated property. searchFacetFields and
     * searchFacetFieldsLabels are paired by position, so the labels list must be at least as long
     * as the facet list.
     */
    private static java.util.Vector<String> defaultSearchFields = new java.util.Vector<String>();
    private static java.util.Vector<String> searchFacetFields = new java.util.Vector<String>();
    private static java.util.Vector<String> searchFacetFieldsLabels = new java.util.Vector<String>();
    private static String authProviderURL=null;
    
    private static org.apache.log4j.Logger logger =
        org.apache.log4j.Logger.getLogger(com.ralnoro.searchsas.teragramConsumer.TeragramSearchProvider.class);

    static {
        ssm = null;
        queryServerHost = null;
        queryServerPort = 0;
        indexPrefix = null;
        maxResultReturned = 0;
        maxFacetElementCount = 0;
        // A missing property (trim or split on null) or a non-numeric port or limit ends here. It
        // is logged and rethrown, so the class fails to initialise and no provider can be created.
        try {

            ssm = com.ralnoro.searchsas.SearchServiceManager.getInstance();
            queryServerHost =
                    ssm.getConfigProperties().getProperty("searchsas.irstudio.server.host");
            queryServerPort =
                    Integer.parseInt(ssm.getConfigProperties().getProperty("searchsas.irstudio.query.server.port").trim());
            indexPrefix =
                    ssm.getConfigProperties().getProperty("searchsas.irstudio.index.path");
            maxResultReturned =
                    Integer.parseInt(ssm.getConfigProperties().getProperty("irstudio.maxSearchResultSize")); 
            maxFacetElementCount =
                    Integer.parseInt(ssm.getConfigProperties().getProperty("facet.element.maxCount"));
            groupByCategory =
                    Boolean.parseBoolean(ssm.getConfigProperties().getProperty("teragram.query.facet.groupby.category"));
            authProviderURL =
                    ssm.getConfigProperties().getProperty("searchsas.auth.provider.url");
            // Drops the final character of the configured URL; search appends the query parameters
            // straight after what remains.
            authProviderURL = authProviderURL.substring(0, authProviderURL.length() - 1);
            	
            addSearchFields(defaultSearchFields, "irstudio.searchfield.name");
            addSearchFields(searchFacetFields, "facets.fields");
            addSearchFields(searchFacetFieldsLabels, "facets.fields.labels");
            

        } catch (Exception e) {
            logger.error("Exception in TeragramSearchProvider constructor", e);
            throw new RuntimeException("Could not get an instance of SearchServiceManager");

        }
    }
     
    @Override
    public SearchResponse search(SearchRequest searchRequest) {
        return null;
    }

    @Override
    public SearchResponse search(SearchRequest searchRequest, SearchContext searchContext) {
        
        String              queryString    =    null;
       
        // Falls back to the context's "query" property and writes it back into the request, so
        // later steps such as the query generator see the same text.
        if (searchRequest.getRequest() != null){
        	queryString = searchRequest.getRequest();
        }else{
        	queryString = (String)searchContext.getPropertyValue("query");
        	searchRequest.setRequest(queryString);
        }
        
        // The request object must be a Properties; this cast and the reads below sit outside the
        // try, so a wrong type propagates as is.
        Properties urlParameters = (Properties) searchRequest.getObject();
        String reqParameter = urlParameters.getProperty("req");
        String excParameter = urlParameters.getProperty("exc");
        String customSearchFields = urlParameters.getProperty("searchFields");
        
        java.util.Vector<String> searchField = null;
        // A value like "title_body" becomes [title, body]. When it is absent or empty, the shared
        // default vector itself is used rather than a copy.
        if(customSearchFields != null && !"".equals(customSearchFields)){
        	searchField = new java.util.Vector<String>();
        	String[] searchFieldNames = customSearchFields.split("_");
        	for(String searchFieldName: searchFieldNames){
        		searchField.add(searchFieldName);
        	}
        }else{
        	searchField = defaultSearchFields;
        }

       // default startIndex start from 0.
        int startIndex = 0;
        // A missing or non-numeric start falls back to 0, and negative values are clamped to 0.
        try {
        	startIndex = Integer.parseInt(urlParameters.getProperty("start"));
            
            if (startIndex <= 0){
            	startIndex = 0;
            }
            
        } catch (Exception e) {
            startIndex = 0;
        }
        
        int count = 0;
        // A missing or non-numeric num falls back to maxResultReturned, while zero or negative
        // becomes 0. For example, start=10 and num=20 give the range 10..29 below.
        try {
        	count = Integer.parseInt(urlParameters.getProperty("num"));
        	
            if (count <= 0){
            	count = 0;
            }

        } catch (Exception e) {
            count = maxResultReturned;
        }
        
        // The date bounds follow the same rule: missing, unparsable or non-positive values become
        // 0, which means no bound.
        long startDateRange = 0;
        try {
        	startDateRange = Long.parseLong(urlParameters.getProperty("startDate"));
            
            if(startDateRange <= 0){
            	startDateRange = 0;
            }
            
        } catch (Exception e) {
            startDateRange = 0;
        }
        
        long endDateRange = 0;
        try {
        	endDateRange = Long.parseLong(urlParameters.getProperty("endDate"));
            
            if(endDateRange <= 0){
            	endDateRange = 0;
            }
            
        } catch (Exception e) {
            endDateRange = 0;
        }
       
        com.ralnoro.searchsas.GenericSearchResponse   response =
            new com.ralnoro.searchsas.GenericSearchResponse();
        
        List<String> results = new ArrayList<String>();

        try {
            // A new handle is built for each call and connects to the single configured server.
            com.teragram.jqclient.TgiHandle handle = new com.teragram.jqclient.TgiHandle();
            handle.addServer(queryServerHost, queryServerPort);

            handle.setKeepConnection(0);
            handle.setTimeout(20000000);
            handle.setEncoding("UTF-8");

            com.teragram.jqclient.TgiQuery query = new com.teragram.jqclient.TgiQuery();
            query.clearQuery();

            // The constraint is added only when both bounds are set and ordered. For example,
            // start 100 and end 200 give "_modifieddatelong:[100:200]".
            if(startDateRange != 0 && endDateRange != 0 && startDateRange <= endDateRange){
            	StringBuilder intConstraint = new StringBuilder();
            	intConstraint.append("_").append("modifieddatelong").append(":");
            	intConstraint.append("[").append(startDateRange).append(":");
            	intConstraint.append("").append(endDateRange).append("]");
            	query.setIntConstraint(intConstraint.toString());
            }
            
            // The ticket URL is the trimmed auth provider URL followed directly by the encoded
            // parameters built in sb.
            StringBuilder serviceURL = new StringBuilder(authProviderURL);
			//Request parameters
			StringBuilder sb = new StringBuilder();
			if (queryString != null) {
				// With custom fields, the query and the fields are joined before encoding, so
				// "tax" with "title_body" is sent as "tax_title_body".
				if (customSearchFields != null) {
					sb.append("query").append("=")
							.append(URLEncoder.encode(queryString + "_" + customSearchFields, "UTF-8"));
				} else {
					sb.append("query").append("=")
							.append(URLEncoder.encode(queryString, "UTF-8"));

				}

			}

			if (reqParameter != null && reqParameter.length() > 0) {
				sb.append("&");
				sb.append("req").append("=")
						.append(URLEncoder.encode(reqParameter, "UTF-8"));
			}

			if (excParameter != null && excParameter.length() > 0) {
				sb.append("&");
				sb.append("exc").append("=")
						.append(URLEncoder.encode(excParameter, "UTF-8"));
			}
			// The range=Y flag depends only on the end date being positive, not on whether the
			// date constraint above was applied.
			if(endDateRange  > 0){	 
				sb.append("&").append("range").append("=").append("Y");
			}
			serviceURL.append(sb);
			String proxyTicket = Utilities.getProxyTicket(serviceURL.toString());
			// The session key reuses the same parameter string without the URL prefix and adds the
			// proxy ticket as a final parameter.
			StringBuilder sessionKey =  new StringBuilder(sb);
			sessionKey.append("&").append("ticket").append("=").append(proxyTicket);
			query.setSessionKey(sessionKey.toString());
            query.setIndexPrefix(indexPrefix);
            // The end of the range is inclusive, hence the minus one: start 0 with count 10 asks
            // for hits 0..9.
            query.setRange(startIndex, (startIndex + count - 1));
            // The generator fills in the rest of the query from the request, search fields and
            // facet settings.
            TeragramQueryGenerator.createQuery(query, searchRequest, searchField, searchFacetFields, maxFacetElementCount, groupByCategory);

            com.teragram.jqclient.TgiQueryResult tgResult = handle.query(query);
            
            // Each hit's info string is kept as is; TeragramTransformedView later splits it into
            // fields.
            if (tgResult != null) {
                for (int i = 0; i < tgResult.getNbResults(); i++) {
                 	results.add(tgResult.getInfo(i));
                }
            }
            
            // The view reads the keys "records" and "facets" back out of this map.
            Map<String, Object> resultMap = new HashMap<String, Object>();  
            resultMap.put("records", results);  
            resultMap.put("facets", createFacet(tgResult, searchFacetFields));
            response.setResponseObject(resultMap);
            response.setValidResponse(true);
 

        } catch (TgiException ce) {
            response.setResponseObject(results);
            response.setValidResponse(false);
            response.setResponseStatus(4);
            logger.warn("Exception in TeragramSearchProvider.search() 4" + ce);
            throw new com.ralnoro.searchsas.SASSearchServiceException(com.ralnoro.searchsas.util.Utilities.getErrorMessage(searchContext, 4));
        } catch (Exception e) {
            response.setResponseObject(results);
            response.setValidResponse(false);
            response.setResponseStatus(5);
            logger.warn("Exception in TeragramSearchProvider.search()5" + e);
            throw new com.ralnoro.searchsas.SASSearchServiceException(com.ralnoro.searchsas.util.Utilities.getErrorMessage(searchContext, 5));
        }catch(Throwable th){
            response.setResponseObject(results);
            response.setValidResponse(false);
            response.setResponseStatus(5);
            logger.warn("Exception in TeragramSearchProvider.search()5" + th);
            throw new com.ralnoro.searchsas.SASSearchServiceException(com.ralnoro.searchsas.util.Utilities.getErrorMessage(searchContext, 5));
        }
        return response;
    }

	/**
	 * Create facet xml from TgiQueryResult
	 */
	private String createFacet(TgiQueryResult result, java.util.Vector<String> labels) {
		// Builds one sas:facet per facet field that has ranked terms, holding one sas:bucket per
		// term with its count. The display name is taken from the labels list at the same index as
		// the field.
		StringBuilder sb = new StringBuilder();
		sb.append("<sas:facets>");
		
		for(int j=0;j<labels.size();j++){
			String label = labels.get(j);
			if( result.getRankedBterms(label).size() > 0 ) //skip facets without results
			{
				sb.append("<sas:facet displayName=\"").append(searchFacetFieldsLabels.get(j)).append("\" id=\"").append(label).append("\" >");
				for (int i = 0; i < result.getRankedBterms(label).size(); i++) {
					String value = (String)result.getRankedBterms(label).get(i);
					int count = 0;
					try{
						// A count that cannot be parsed is written as 0 rather than dropping the
						// bucket.
						count = Integer.parseInt(result.getRankedBtermCounts(label).get(i).toString());
					}catch(Exception e){
						count = 0;
					}
					if("@@".equals(value)){//"@@" marks an empty value
						value = "";
					}
					sb.append("<sas:bucket value=\"").append(EscapeChars.forXML(value)).append("\" count=\"").append(count).append("\" />");
				}
				sb.append("</sas:facet>");
			}
		}
		
		sb.append("</sas:facets>");
		return sb.toString();
	}
	
	/**
	 * Splits the property on ";" and appends each part, so "a;b" adds a and b. A missing property
	 * throws on split, which fails the static initialiser.
	 */
	private static void addSearchFields(java.util.Vector fields, String propertyName){
		String searchFieldList = ssm.getConfigProperties().getProperty(propertyName);
	    String[] searchFields = searchFieldList.split(";");
        for(String searchField: searchFields){
        	fields.add(searchField);
        }
	}
}
