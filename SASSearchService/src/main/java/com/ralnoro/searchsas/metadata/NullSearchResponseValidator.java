/*
 * Validator that accepts every search response, returning true without reading or changing it.
 */
package com.ralnoro.searchsas.metadata;

import com.ralnoro.searchsas.SearchResponse;
import com.ralnoro.searchsas.SearchResponseValidator;

public class NullSearchResponseValidator implements SearchResponseValidator
{

	public boolean isValidResponse(SearchResponse searchResponse)
	{
		return true;
	}
}
