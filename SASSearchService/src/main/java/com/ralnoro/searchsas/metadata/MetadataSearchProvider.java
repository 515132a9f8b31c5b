/*
 * Marker subtype of SearchProvider that adds no methods of its own.
 */
package com.ralnoro.searchsas.metadata;

import com.ralnoro.searchsas.SearchProvider;

public interface MetadataSearchProvider extends SearchProvider
{

}
