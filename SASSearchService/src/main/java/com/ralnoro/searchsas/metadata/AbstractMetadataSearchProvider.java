package com.ralnoro.searchsas.metadata;

//This is an abstract class for all the SearchProviders. 

public abstract class AbstractMetadataSearchProvider implements MetadataSearchProvider {
}
