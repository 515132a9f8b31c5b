package com.ralnoro.svcs.search.dao.irstudio;

import com.ralnoro.svcs.search.client.InvalidQueryException;
import com.ralnoro.svcs.search.client.SearchRequest;
import com.ralnoro.svcs.search.util.Utilities;
import com.teragram.jqclient.TgiQuery;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

public class IRStudioQueryBuilder 
{
	static Logger logger =  Logger.getLogger(IRStudioQueryBuilder.class);

/**
 * createQuery creates the search query based on the searchRequest input parameters.
 * This method constructs the bsearch query and the sessions key and the TgiQuery object.
 * 
 * @param query - TgiQuery object
 * @param searchRequest - SearchRequest object
 * @param searchFields - Vector containing the search fields to query 
 * @param searchBooleanFields - Vector containing the search fields to return back.
 * @param maxFacetElementCount 
 * @throws Exception
 */
public static void createQuery(TgiQuery query, SearchRequest searchRequest, Vector<String> searchFields, Vector<String> searchBooleanFields, int maxFacetElementCount) throws Exception 
{
    try
    {
    	/**
    	 * Fetching details from searchRequest.
    	 */
    	int startIndex = Integer.parseInt(searchRequest.getStart());
        int count = Integer.parseInt(searchRequest.getLimit());
        String queryString=searchRequest.getQuery();
        String[] explicitSearchFields = searchRequest.getSearchFields();
        
        StringBuilder reqParameter = new StringBuilder();
        if(searchRequest.getRequiredFieldNames() != null && searchRequest.getRequiredFieldNames().size() > 0)
        {
        	for(int i=0; i<searchRequest.getRequiredFieldNames().size(); i++)
        	{
        		reqParameter.append(searchRequest.getRequiredFieldNames().get(i)).append(":").append(searchRequest.getRequiredFieldValues().get(i)).append("_");
        	}
        }
        
        StringBuilder excParameter = new StringBuilder();
        if(searchRequest.getExcludeFieldNames() != null && searchRequest.getExcludeFieldNames().size() > 0)
        {
        	for(int i=0; i<searchRequest.getExcludeFieldNames().size(); i++)
        	{
        		excParameter.append(searchRequest.getExcludeFieldNames().get(i)).append(":").append(searchRequest.getExcludeFieldValues().get(i)).append("_");
        	}
        }
        
        /**
         * Constructing bsearch URL query
         */
          StringBuilder bsearchParameters = new StringBuilder();
          if(queryString != null)
        	{
        	StringBuilder queryCacheKey = new StringBuilder(queryString);
        	if((explicitSearchFields != null) && (explicitSearchFields.length>0)){
        		for (String searchFieldValue : explicitSearchFields) {
        			queryCacheKey.append("_").append(searchFieldValue);
        		}
        	}
        	bsearchParameters.append("query").append("=").append(URLEncoder.encode(queryCacheKey.toString(), "UTF-8"));
        	
        	}
        if(reqParameter != null && reqParameter.length() > 0)
        {
        	bsearchParameters.append("&");
        	bsearchParameters.append("req").append("=").append(URLEncoder.encode(reqParameter.toString(), "UTF-8"));
        }
        if(excParameter != null && excParameter.length() > 0)
        {
        	bsearchParameters.append("&");
        	bsearchParameters.append("exc").append("=").append(URLEncoder.encode(excParameter.toString(), "UTF-8"));
        }
        
        if(searchRequest.getRangeFieldName()!= null && searchRequest.getRangeFieldName().size() > 0)
        {  	
        	bsearchParameters.append("&").append("range").append("=").append("Y");
        	StringBuilder intConstraint = new StringBuilder(); 
        	intConstraint.append("(AND, (AND, ");
        	for(int i=0; i<searchRequest.getRangeFieldName().size(); i++)
    		{
        		intConstraint.append("_").append(searchRequest.getRangeFieldName().get(i)).append(":");
        		intConstraint.append("[").append(searchRequest.getStartRange().get(i)).append(":");
    			intConstraint.append("").append(searchRequest.getEndRange().get(i)).append("]");
    			intConstraint.append(",").append(" ");
    		}
        	query.setIntConstraint(intConstraint.substring(0, intConstraint.length()-2)+ "))");
        }
    	 
        
        /**
         * Fetching AuthProviderTicket
         */
        StringBuilder serviceURL = new  StringBuilder (IRStudioQueryDao.getAuthProviderURL());
        serviceURL.append(bsearchParameters); //bsearch parameters appended to AuthProviderURL
        String proxyTicket = Utilities.getProxyTicket(serviceURL.toString());
         
        /**
         * Building the sessionKey for bsearch queries
         */
        StringBuilder sessionKey = new StringBuilder (bsearchParameters);
        sessionKey.append("&");
        sessionKey.append("ticket").append("=").append(proxyTicket);
        query.setSessionKey(sessionKey.toString());
    	
      
        query.setIndexPrefix(IRStudioQueryDao.getIndexPrefix());
        query.setRange (startIndex, startIndex+count-1);
            
        List<String> requiredKeys = searchRequest.getRequiredFieldNames();
        List<String> requiredValues = searchRequest.getRequiredFieldValues();
        List<String> excludeKeys = searchRequest.getExcludeFieldNames() != null ? searchRequest.getExcludeFieldNames() : new ArrayList<String>();
        List<String> excludeValues = searchRequest.getExcludeFieldValues() != null ? searchRequest.getExcludeFieldValues() : new ArrayList<String>();
        
        query.setBooleanReturn (searchBooleanFields, searchBooleanFields.size (), maxFacetElementCount) ; 
                
        if (queryString != null && !(queryString.trim().equals (""))) 
        {
            //setting ranking method
            query.setRanking (2, null);
            
            //adding query to query by either explicit or default search fields
            if (explicitSearchFields != null && explicitSearchFields.length > 0) 
            {
            	Vector<String> explicitSearchFieldsVector = new Vector<String>(explicitSearchFields.length);
            	for (String searchField : explicitSearchFields) {
            		explicitSearchFieldsVector.add(searchField);
            	}
            	query.addSimpleQuery (queryString, explicitSearchFieldsVector, explicitSearchFieldsVector.size (), null, 0, 1);
            }
            else {
                query.addSimpleQuery (queryString, searchFields, searchFields.size (), null, 0, 1);
            }
            
            //add all boolean constraints to query
            if (requiredKeys != null && requiredKeys.size() > 0){
                Set<String> requiredCategories = new HashSet<String>(requiredKeys);
                for (String category : requiredCategories) {
                	Vector<String> keyList = new Vector<String>();
                	Vector<String> valueList = new Vector<String>();
                	for(int i=0; i<requiredKeys.size(); i++) {
                		if(category.equals(requiredKeys.get(i))) {
                			keyList.add(category);
                			valueList.add(requiredValues.get(i));
                		}
                	}
                    query.addNormalizedBooleanTerms (keyList, valueList, keyList.size ());
                }
            }
            if(excludeKeys != null && excludeKeys.size()>0) {
            	query.addNotNormalizedBooleanTerms (new Vector<String>(excludeKeys), new Vector<String>(excludeValues), excludeKeys.size ());
            }
            
            
    	
        }
        else {
        
		String bQuery = createBoleanConstrains(requiredKeys, requiredValues, excludeKeys, excludeValues);
		query.setBsearch(bQuery);
        }
        
    }catch(Exception e) {
        logger.error("Invalid query data for 'IR Studio Query Server'",e);
        throw new InvalidQueryException(e);
    }
    
}

private static String createBoleanConstrains(List<String> requiredKeys,
		List<String> requiredValues, List<String> excludeKeys,
		List<String> excludeValues) {
	
	 if (requiredKeys != null && excludeKeys != null && (requiredKeys.size() + excludeKeys.size())>0) 
     {
		 StringBuffer boolean_constraints_expression = new StringBuffer();
         boolean_constraints_expression.append("(AND");

	    	for (int i=0; i < requiredKeys.size (); i++) 
	    	{
		       boolean_constraints_expression.append(",_");
		       boolean_constraints_expression.append(requiredKeys.get(i));
		       boolean_constraints_expression.append("=\"");
		       boolean_constraints_expression.append(requiredValues.get(i));
		       boolean_constraints_expression.append("\"");
	    	}
	    	
	    	for (int i=0; i < excludeKeys.size (); i++) 
	    	{
		       boolean_constraints_expression.append(",(NOT,_");
		       boolean_constraints_expression.append(excludeKeys.get(i));
		       boolean_constraints_expression.append("=\"");
		       boolean_constraints_expression.append(excludeValues.get(i));
		       boolean_constraints_expression.append("\")");
	    	}
	    	
	    	
	        boolean_constraints_expression.append(")");
	        
	        return boolean_constraints_expression.toString();
     }
	 return null;
	}

}
