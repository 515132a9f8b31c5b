package com.ralnoro.svcs.search.dao;

import com.ralnoro.svcs.search.client.SearchRequest;
import com.ralnoro.svcs.search.client.SearchResponse;
import com.ralnoro.svcs.search.client.SearchServiceException;

public interface QueryDao {
	
	SearchResponse search(SearchRequest searchRequest) throws SearchServiceException;
}
