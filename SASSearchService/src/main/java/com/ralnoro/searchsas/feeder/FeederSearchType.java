package com.ralnoro.searchsas.feeder;

import com.ralnoro.searchsas.SearchContext;
import com.ralnoro.searchsas.SearchProvider;
import com.ralnoro.searchsas.SearchQuery;
import com.ralnoro.searchsas.SearchRequest;
import com.ralnoro.searchsas.SearchResponse;
import com.ralnoro.searchsas.contentserver.ContentServerSearchProvider;
import com.ralnoro.searchsas.metadata.DefaultSearchType;
import com.ralnoro.searchsas.metadata.IOMISearchRequest;

import org.apache.log4j.Logger;

/**
 * SearchType that passes the result of the default search on to the
 * content server search provider.
 */
public class FeederSearchType extends DefaultSearchType
{
    private static Logger logger = Logger.getLogger(FeederSearchType.class);


  /**
   * Runs the default search and, if its response is valid, searches the
   * content server with that response as the request.
   * @param searchQuery SearchQuery
   * @param searchContext SearchContext
   * @return SearchResponse
   */
  public SearchResponse search(final SearchQuery searchQuery, final SearchContext searchContext)
  {
      // The default search's response is returned unchanged if it is invalid or if the content
      // server search throws.
      SearchResponse searchResponse = super.search(searchQuery, searchContext);
      SearchResponse response = searchResponse;
      if(searchResponse.isValidResponse())
      {
	  
	  SearchRequest searchRequest = new IOMISearchRequest();
	  // The default search's response payload becomes the request for the content server.
	  searchRequest.setRequest(searchResponse.getResponse());
	  SearchProvider searchProvider;
	  try
	  {
	      searchProvider = new ContentServerSearchProvider();
	      response = searchProvider.search (searchRequest, searchContext);
	  }
	  catch(Exception e)
	  {
	      // The failure is logged but not rethrown, so callers receive the default response.
	      logger.warn("Exception in FeederSearchType:" + e.toString() );
	  }
      }
      return response;
  }


}
