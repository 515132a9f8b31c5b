package com.ralnoro.rest;

import com.ralnoro.rest.model.SearchResponse;
import com.ralnoro.searchsas.SearchConstants;

import java.util.Map;

import org.springframework.web.servlet.view.xml.MarshallingView;

/**
 * The "SearchResponse" view of the content search: wraps the search result (model key "msg") in a
 * SearchResponse with code 1001 and marshals that.
 */
public class RESTResponseXMLView extends MarshallingView implements SearchConstants {

	@Override
	protected Object locateToBeMarshalled(Map<String, Object> model) {
		SearchResponse response = new SearchResponse();
		response.setResponseCode(SEARCH_RESPONSE_CODE_SUCCESS);
		response.setResponseString((String) model.get(SEARCH_RESP_TAG));
		return response;
	}
}
