/*
 * Judges a search response by running it through the configured XSL transformer and treating empty
 * output as invalid; setTransformer must be called before isValidResponse.
 */
package com.ralnoro.searchsas.metadata;

import com.ralnoro.searchsas.SearchResponse;
import com.ralnoro.searchsas.util.XSLXMLTransformer;

public class XSLSearchResponseValidatorImpl implements XSLSearchResponseValidator
{
	private XSLXMLTransformer xSLXMLTransformer = null;
	
	public boolean isValidResponse(SearchResponse searchResponse)
	{
		String response = searchResponse.getResponse();
		// An empty response returns false at once, without setting the status or the valid flag.
		if ("".equals(response))
		{
			return false;
		}
		String transformedData = xSLXMLTransformer.transform(response);
		int transformedDataLength = transformedData.trim().length();
		// Whitespace-only output also counts as empty; status 3 is recorded together with the
		// invalid flag.
		if (transformedDataLength == 0)
		{
			searchResponse.setResponseStatus(3);
			searchResponse.setValidResponse(false);
			return false;
		}
		searchResponse.setValidResponse(true);
		return true;
	}

	public void setTransformer(XSLXMLTransformer xSLXMLTransformer){
		this.xSLXMLTransformer=xSLXMLTransformer;
	}
	
	public XSLXMLTransformer getTransformer(){
		return xSLXMLTransformer;
	}

}
