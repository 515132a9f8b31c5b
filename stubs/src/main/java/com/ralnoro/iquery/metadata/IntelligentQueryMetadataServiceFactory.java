/* Stand-in for the query tool's metadata service factory. */
package com.ralnoro.iquery.metadata;

public class IntelligentQueryMetadataServiceFactory {

	public static IntelligentQueryMetadataService newService() throws MetadataException {
		return new IntelligentQueryMetadataService();
	}
}
