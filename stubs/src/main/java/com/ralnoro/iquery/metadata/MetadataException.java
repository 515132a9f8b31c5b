/* Stand-in for the query tool's metadata error. */
package com.ralnoro.iquery.metadata;

public class MetadataException extends Exception {

	public MetadataException(String message) {
		super(message);
	}
}
