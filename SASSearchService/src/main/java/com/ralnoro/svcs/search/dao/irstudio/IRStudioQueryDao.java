/*
 * Runs a search against a Teragram query server and turns its hits into a SearchResponse. The
 * first call to search loads connection settings and semicolon-separated field lists from the
 * shared configuration into static fields, under a class lock. After that, each request builds a
 * TgiQuery, collects each hit's text record and parses the "name = value" lines into
 * SearchResponseRecord objects. When facets are requested, it also turns the ranked bterm counts
 * into categories. Every failure reaches the caller as a SearchServiceException, and
 * getIndexPrefix and getAuthProviderURL return null until a search has loaded the configuration.
 */
package com.ralnoro.svcs.search.dao.irstudio;

import com.ralnoro.svcs.search.client.Category;
import com.ralnoro.svcs.search.client.CategoryGroup;
import com.ralnoro.svcs.search.client.Facet;
import com.ralnoro.svcs.search.client.ResultRecords;
import com.ralnoro.svcs.search.client.SearchRequest;
import com.ralnoro.svcs.search.client.SearchResponse;
import com.ralnoro.svcs.search.client.SearchResponseRecord;
import com.ralnoro.svcs.search.client.SearchServiceException;
import com.ralnoro.svcs.search.dao.QueryDao;
import com.ralnoro.svcs.search.util.SearchServiceConstants;
import com.ralnoro.svcs.search.util.SearchServiceManager;
import com.ralnoro.svcs.search.util.Utilities;
import com.teragram.jqclient.TgiException;
import com.teragram.jqclient.TgiHandle;
import com.teragram.jqclient.TgiQuery;
import com.teragram.jqclient.TgiQueryResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Repository;

@Repository("irstudioQueryDao")
public class IRStudioQueryDao implements QueryDao {
    
	Logger logger = Logger.getLogger(IRStudioQueryDao.class);
	
	/**
	 * The static settings are shared by every instance and are filled only by
	 * initializeConfigurationProperties.
	 */
	private static String queryServerHost = null;
    private static int queryServerPort = 0;
    private static String indexPrefix = null;
    private static int maxFacetElementCount = 0;    
    private static String requiredResultFields = null;
    /**
     * These lists are appended to and never cleared, so loading the configuration a second time
     * would add every entry again.
     */
    private static Vector<String> searchFields = new Vector<String>();
    private static Vector<String> searchFacetFields = new Vector<String>();
    private static Vector<String> searchFacetFieldsLabels = new Vector<String>();
    private static String authProviderURL;
    private static Properties searchProps = null;
    
    /**
     * Set only after every property has loaded without an exception, so a failed load leaves it
     * false and the next search tries again.
     */
    private static boolean isConfigurationInitialized = false;
    
    /**
     * Any Throwable here is wrapped with the default language, since no request locale is known at
     * this point. Examples are a missing property, which causes a NullPointerException on trim or
     * substring, and a non-numeric port or size, which causes a NumberFormatException.
     */
    private void initializeConfigurationProperties() throws SearchServiceException{
    	
    	/*  
    	 * Get the searchProps instance after load
    	 */
    	try {
    		searchProps = SearchServiceManager.getInstance().getConfigProperties();
    		queryServerHost = searchProps.getProperty(SearchServiceConstants.IRSTUDIO_HOST);
    		// Trimming first lets a value such as " 8080 " parse; parseInt would reject the
    		// spaces.
    		queryServerPort = Integer.parseInt(searchProps.getProperty(SearchServiceConstants.IRSTUDIO_PORT).trim());
    		indexPrefix = searchProps.getProperty(SearchServiceConstants.IRSTUDIO_INDEX_PATH);
    		// The configured maximum search results size also serves as the cap on facet elements
    		// passed to the query builder.
    		maxFacetElementCount = Integer.parseInt(searchProps.getProperty(SearchServiceConstants.MAX_SEARCH_RESULTS_SIZE));
    		authProviderURL = searchProps.getProperty(SearchServiceConstants.SEARCH_AUTH_PROVIDER_URL);
    		authProviderURL = authProviderURL.substring(0,authProviderURL.length() -1);
    		requiredResultFields = searchProps.getProperty(SearchServiceConstants.REQUIRED_RESULT_FIELDS);
    		addSearchFields(searchFields, SearchServiceConstants.SEARCH_FIELDS);   
    		addSearchFields(searchFacetFields, SearchServiceConstants.FACET_CALCULATION_FIELDS);
    		addSearchFields(searchFacetFieldsLabels, SearchServiceConstants.FACET_FIELDS_LABELS);
    	}
    	catch (Throwable e)
    	{
    		logger.error("Encountered problem while retrieving configuration properties ", e);
	        throw new SearchServiceException(Utilities.getErrorMessage(SearchServiceConstants.IRSTUDIO_CONFIGURATION_ERROR, SearchServiceConstants.DEFAULT_LANGUAGE), e);	            	
    	}
    	// Reached only when the try block completed, so a partial load is never marked as done.
    	isConfigurationInitialized = true;
    	
    }
    
    
    /**
     * Method to perform the search and populate the response
     * 
     * @param queryData
     * 
     * @throws SearchServiceException 
     */
    @Override
    public SearchResponse search(SearchRequest queryData)throws SearchServiceException {
    	
    	// one thread loads the shared static settings; another must not append the field lists a second time
    	synchronized (IRStudioQueryDao.class) {
    	// The check runs inside the class lock, so only one thread can run the loader at a time.
    	if (!isConfigurationInitialized) {
    		initializeConfigurationProperties();
    	}
    	}
    	    	
    	/*
    	 *  Handle to store the final result to be sent back to caller 
    	 */
    	SearchResponse result = new SearchResponse();    	
    	
    	/*
    	 *  Returning Strings which contains result as key value pair.
    	 */
    	List<String> irstudioResponse = new ArrayList<String>();
    	
        // Wrap the Teragram SDK calls in a try/catch block
        try
        {
            // Connect to your server
            TgiHandle tgiHandle = new TgiHandle();
            // Each search creates its own handle, so no connection object is shared between
            // concurrent calls.
            tgiHandle.addServer(queryServerHost, queryServerPort);
           
            tgiHandle.setKeepConnection(0);
            tgiHandle.setTimeout(20000000);
            tgiHandle.setEncoding("UTF-8");
            TgiQuery tgiQuery = new TgiQuery();
            tgiQuery.clearQuery();
            
            // Fills tgiQuery from the request, the configured search and facet fields, and the maximum
            // facet element count.
            IRStudioQueryBuilder.createQuery(tgiQuery, queryData, searchFields, searchFacetFields, maxFacetElementCount);            
            TgiQueryResult tgResult = null;
                
            // The result may be null; no records are added then, and addFacetInfo checks for null
            // itself.
            tgResult = tgiHandle.query(tgiQuery);
            
            if (tgResult != null) 
            {
                // Each hit's info string is one text record of newline-separated "name = value"
                // lines, parsed later in getObjectFromString.
                for (int i = 0; i < tgResult.getNbResults(); i++) 
                {
                    irstudioResponse.add(tgResult.getInfo(i));
                }
            }
            
            populateResponseObject(irstudioResponse, result, queryData);         
            
            // add aggregation information if required
	        if ("true".equalsIgnoreCase(queryData.getFacetRequired())) 
	        {               
	            // Category names come from the facet calculation fields themselves, and each field
	            // name is used to look up its ranked terms.
	            result.setCategoryGroup(addFacetInfo(tgResult, searchFacetFields));
	        }
        }
        catch (SearchServiceException e)
        {
        	// Rethrown as is, so that a SearchServiceException is not rewrapped by the generic
        	// Exception handler below; the catch order also keeps TgiException ahead of Exception.
        	throw e;
        }
        catch (TgiException e)
        {
            logger.error("IR Studio query Server not reachable :", e);
            throw new SearchServiceException(Utilities.getErrorMessage(SearchServiceConstants.IRSTUDIO_NOT_REACHABLE, queryData.getLocale()), e);
        }
        catch (Exception e)
        {
            logger.error("IR Studio query Server had some internal problem with the query ", e);
            throw new SearchServiceException(Utilities.getErrorMessage(SearchServiceConstants.IRSTUDIO_QUERY_PROBLEM, queryData.getLocale()), e);
        } 
        catch (Throwable e)
        {
            logger.error("IR Studio query Server had some internal problem", e);
            throw new SearchServiceException(Utilities.getErrorMessage(SearchServiceConstants.IRSTUDIO_INTERNAL_PROBLEM, queryData.getLocale()), e);
        } 
        return result;      
        
    }
    
    /**
     * Builds one record per hit, in the server's order, and stores them on the response even when
     * the list is empty.
     */
    private void populateResponseObject(List<String> irstudioResponse, SearchResponse result, SearchRequest queryData) 
    {
        List<SearchResponseRecord> responseRecords = new ArrayList<SearchResponseRecord>(irstudioResponse.size());
        
        for (String record : irstudioResponse)
        {
            responseRecords.add(getObjectFromString(record, queryData));
        }
        ResultRecords records = new ResultRecords();
        records.setRecord(responseRecords);
        result.setRecords(records);        
    }
    
    
    
    /**
     * A line such as "title = Sales = Q1" splits at the first '=' only, giving "title" and "Sales
     * = Q1", because the limit is 2. Whitespace around that '=' is removed.
     */
    private SearchResponseRecord getObjectFromString(String recordString, SearchRequest queryData)
    {
        SearchResponseRecord record = new SearchResponseRecord();
        
        String[] field_value_strings = recordString.split("\n");
        
        String matchingText = null;
        
        for (int i = 0; i < field_value_strings.length; i++)
        {
            String[] field_value_pair = field_value_strings[i].split("\\s*=\\s*", 2);
            
            // A field is kept only if several conditions all hold. Its name must occur anywhere
            // inside the requiredResultFields string, which is a substring test. The line must
            // hold an '=', because a line without one gives a one-element array. The value must be
            // non-blank and not equal to either placeholder constant. The request must give no
            // response field list, or its list must contain the name.
            if ((requiredResultFields.indexOf(field_value_pair[0]) >= 0) && (field_value_pair.length == 2) && 
            	(field_value_pair[1] != null) && (field_value_pair[1].trim().length() != 0) && 
            	!SearchServiceConstants.NULL_STRING.equals(field_value_pair[1]) && !SearchServiceConstants.HIDDEN_EMPTY_OWNER_VALUE.equals(field_value_pair[1]) && 
            	 ((queryData.getResponseFieldsList() != null && queryData.getResponseFieldsList().contains(field_value_pair[0])) || (queryData.getResponseFieldsList() == null)))
            {
                // When a name appears twice in one record, the later value overwrites the earlier
                // one, since the setter is simply called again.
                if ("title".equals(field_value_pair[0]))
                {
                    record.setTitle(field_value_pair[1]);
                }
                else if ("description".equals(field_value_pair[0]))
                {
                    record.setDescription(field_value_pair[1]);
                }
                else if ("saspath".equals(field_value_pair[0])) 
                {
                    record.setPath(field_value_pair[1]);
                }
                else if ("sasowner".equals(field_value_pair[0])) 
                {
                	record.setSasOwner(field_value_pair[1]);
                }
                else if ("sasid".equals(field_value_pair[0])) 
                {
                	record.setSasId(field_value_pair[1]);
                }
                else if ("sastype".equals(field_value_pair[0])) 
                {
                	record.setSasType(field_value_pair[1]);
                }
                else if ("guid".equals(field_value_pair[0])) 
                {
                    record.setGuid(field_value_pair[1]);
                }
                else if ("modifieddate".equals(field_value_pair[0])) 
                {
                	record.setModifiedDate(field_value_pair[1]);
                }
                else if ("creationdate".equals(field_value_pair[0])) 
                {
                	record.setCreationDate(field_value_pair[1]);
                }
                else if ("createdby".equals(field_value_pair[0]))
                {
                    record.setCreatedBy(field_value_pair[1]);
                }
                else if ("createdbydisplay".equals(field_value_pair[0]))
                {
                	record.setCreatedByDisplay(field_value_pair[1]);
                }
                else if ("lastmodifiedby".equals(field_value_pair[0]))
                {
                    record.setLastModifiedBy(field_value_pair[1]);
                }
                else if ("lastmodifiedbydisplay".equals(field_value_pair[0]))
                {
                	record.setLastModifiedByDisplay(field_value_pair[1]);
                }
                else if (SearchServiceConstants.MATCHING_FIELDS.equals(field_value_pair[0])) 
                {
                	record.setMatchingFields(field_value_pair[1]);
                }
                else if (SearchServiceConstants.IRSTUDIO_QUERY_MATCH_FIELD.equals(field_value_pair[0])) 
                {              
                    // The query-match text is held aside and copied to the record below only if
                    // highlighting was requested.
                    matchingText = field_value_pair[1];
                }
            }
        }
        
        //Populating matchingText field only if requested for highlighting
        if ("true".equals(queryData.getHighlightRequired())) {
        	record.setMatchingText(matchingText);
        }
        
        return record;        
        
    }
    
    /**
     * For each label, a category is built from the result's ranked terms, which are read by index
     * alongside their counts. The result is never null: if tgResult is null or no label has a term
     * with a positive count, the group holds an empty category list.
     */
    private CategoryGroup addFacetInfo(TgiQueryResult tgResult, Vector<String> labels)
    {
        CategoryGroup categoryGroup = new CategoryGroup();
                    
        List<Category> categoryList = new ArrayList<Category>();
        
        for (int j = 0; j < labels.size(); j++) 
        {
            String label = labels.get(j);
            
            // A label with no ranked terms produces no category.
            if (tgResult != null && tgResult.getRankedBterms(label).size() > 0) 
            {
                Category category = new Category();
                category.setCategoryName(label);
                
                List<Facet> facetList = new ArrayList<Facet>();
                            
                for (int i = 0; i < tgResult.getRankedBterms(label).size(); i++) 
                {
                    String value = (String) tgResult.getRankedBterms(label).get(i);
                    int count = 0;
                    
                    try {
                        // Counts are matched to terms by index. A count that is missing or not
                        // numeric throws, becomes 0 and drops that term.
                        count = Integer.parseInt(tgResult.getRankedBtermCounts(label).get(i).toString());
                    }
                    catch (Exception e)
                    {
                        count = 0;
                    }
                    
                    // The hidden empty-owner value is shown as an empty facet name rather than the
                    // placeholder itself.
                    if (SearchServiceConstants.HIDDEN_EMPTY_OWNER_VALUE.equals(value)) 
                    {
                        value = "";
                    }
                    
                    if (count > 0)
                    {
                        Facet facet = new Facet();
                        
                        facet.setCount(count);
                        facet.setName(value);
                        facetList.add(facet);
                    }    
                }    
                // A category whose every term had a zero count is left out entirely.
                if (facetList.size() > 0)
                {
                    category.setFacet(facetList);
                    categoryList.add(category);
                }    
            }
        }
        categoryGroup.setCategory(categoryList);
        
        return categoryGroup;
    }    
    
    /**
     * Splits the property on ';' and appends to the given vector. For example, "title;description"
     * adds two entries, and an empty property adds one empty entry. A missing property throws
     * NullPointerException, which the caller wraps.
     */
    private static void addSearchFields(Vector<String> fields, String fieldType) {
        String searchFieldList = searchProps.getProperty(fieldType);
        String[] searchFields = searchFieldList.split(";");
        for (String searchField: searchFields)
        {
        	fields.add(searchField);
        }
    }
    
    /**
     * Returns null until a search has loaded the configuration.
     */
    public static String getIndexPrefix() {
    	return indexPrefix;
    }
    
    public static String getAuthProviderURL() {
    	return authProviderURL;
    }
}
