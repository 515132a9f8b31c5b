/*
 * Answers search queries against a configured index backend. searchIndex first fills in defaults
 * on the request: locale, start and limit, and a hidden marker for empty owner or author filters.
 * It then sets the source index from configuration, looks up a QueryDao bean named after that
 * index plus "QueryDao" and returns its response. searchLive skips this and sends the query string
 * to a new LiveSearchDao.
 */
package com.ralnoro.svcs.search.impl;

import com.ralnoro.framework.annotation.services.Publishable;
import com.ralnoro.svcs.search.client.InvalidQueryException;
import com.ralnoro.svcs.search.client.SearchRequest;
import com.ralnoro.svcs.search.client.SearchResponse;
import com.ralnoro.svcs.search.client.SearchService;
import com.ralnoro.svcs.search.client.SearchServiceException;
import com.ralnoro.svcs.search.dao.QueryDao;
import com.ralnoro.svcs.search.dao.live.LiveSearchDao;
import com.ralnoro.svcs.search.util.ApplicationContextUtils;
import com.ralnoro.svcs.search.util.SearchServiceConstants;
import com.ralnoro.svcs.search.util.SearchServiceManager;
import com.ralnoro.svcs.search.util.Utilities;

import java.util.List;

import org.springframework.context.ApplicationContext;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;

/**
 * The SearchServiceImpl is responsible for searching based on query.
 *
 */
@Service
@Publishable
@PreAuthorize("isAuthenticated()")
public class SearchServiceImpl implements SearchService {

    /**
     * Constant String value used while creating spring bean
     */
    private static final String daoPostfix = "QueryDao";

    /**
     * Method used for searching.
     * 
     * @param query
     *          The query against which search needs to executed.
     * @return
     *          The response is provided in the form of {@link SearchResponse}
     * @throws InvalidQueryException
     * @throws SearchServiceException
     */
    @Override
    public SearchResponse searchIndex(SearchRequest query) throws InvalidQueryException, SearchServiceException {
        SearchResponse searchResponseData = null;
        try {
            // Must run first: it sets the source index that names the DAO bean, overwriting any
            // index the caller put on the request.
            addDefaultValuesIfAbsent(query);
            ApplicationContext context = ApplicationContextUtils.getApplicationContext();
            // For example "irstudio" gives the bean name "irstudioQueryDao".
            String daoName = query.getSourceIndex() + daoPostfix;
            QueryDao queryDao = (QueryDao) context.getBean(daoName);
            searchResponseData = queryDao.search(query);
        } catch (SearchServiceException e) {
            throw e;
        }
        return searchResponseData;
    }
    

    /**
     * Fills in default values for missing request parameters and selects the source index.
     * 
     * @param query
     *          Search request object
     * @throws InvalidQueryException
     * @throws SearchServiceException
     */
    private void addDefaultValuesIfAbsent(SearchRequest query) throws InvalidQueryException, SearchServiceException {
        // Start and limit default to 0 and 10. A range is rewritten only when either is missing,
        // and a supplied value is kept, so start "20" with no limit becomes the range "20","10".
        boolean changeRequired = false;
        String start = "0";
        String count = "10";
        // The locale is defaulted before the empty-query check, so the InvalidQueryException
        // message uses DEFAULT_LANGUAGE when no locale was given.
        if (query.getLocale() == null || query.getLocale().equals("")) {
            query.setLocale(SearchServiceConstants.DEFAULT_LANGUAGE);
        }
        if (query.getQuery() != null && !query.getQuery().equals("")) {
            if (query.getStart() != null && !query.getStart().equals("")) {
                start = query.getStart();
            } else {
                changeRequired = true;
            }
            if (query.getLimit() != null && !query.getLimit().equals("")) {
                count = query.getLimit();
            } else {
                changeRequired = true;
            }

            if (changeRequired) {
                query.setResultLimitRange(start, count);
            }

            List<String> requiredFieldNameList=query.getRequiredFieldNames();
            List<String> requiredFieldValueList=query.getRequiredFieldValues();
            if(requiredFieldNameList!=null&&requiredFieldNameList.size()>0)
            {
                // Names and values are parallel lists matched by index; the values list must be
                // non-null and at least as long as the names list.
                for(int i=0;i<requiredFieldNameList.size();i++)
                {
                    // Only the sasowner, sasauthor and sasauthordisplay fields get the
                    // substitution, and only when their value equals EMPTY_TEXT.
                    if(SearchServiceConstants.EMPTY_TEXT.equals(requiredFieldValueList.get(i))&&(("sasowner").equals(requiredFieldNameList.get(i))||("sasauthor").equals(requiredFieldNameList.get(i))||("sasauthordisplay").equals(requiredFieldNameList.get(i))))
                    {
                        requiredFieldValueList.set(i, SearchServiceConstants.HIDDEN_EMPTY_OWNER_VALUE);
                    }
                }
            }

            String irstudioIsAvailable = SearchServiceManager.getInstance().getConfigProperties().getProperty(SearchServiceConstants.IRSTUDIO_ISAVAILABLE);

            // Same rule as the indexer: only the exact string "true" selects "irstudio".
            if("true".equals(irstudioIsAvailable)){
                query.setSourceIndex("irstudio");
            }else{
                query.setSourceIndex("lucene");
            }

            if (query.getLocale() == null || query.getLocale().equals("")) {
                query.setLocale(SearchServiceConstants.DEFAULT_LANGUAGE);
            }
        } else {
            // Only null or "" is rejected; a query of only spaces passes this check.
            throw new InvalidQueryException(Utilities.getErrorMessage(SearchServiceConstants.EMPTY_QUERY, query.getLocale()));
        }
    }
    
    /**
     * Runs a live search.
     * 
     * @param query
     *          the query; null, blank or "*" is sent as a single space
     * @param format
     *          the response format
     * @return the search response
     * @throws Exception
     */
    public String searchLive(String query, String format) throws Exception {
        String response = "";
        try {
            // The null check comes first, so trim is never called on null; for example "   " trims
            // to "" and is sent as " ".
            if(query == null || SearchServiceConstants.ALL_RESULTS_WILD_CARD.equals(query)||" ".equals(query.trim())|| "".equals(query.trim())|| query.length() <=0){
                query = " ";
            }
            // A new DAO is created on each call rather than taken from the Spring context, and the
            // configured source index is not consulted.
            LiveSearchDao dao = new LiveSearchDao();
            response = dao.search(query,format);
        
        } catch (SearchServiceException e) {
            throw e;
        }
        return response;
    }
    
}
