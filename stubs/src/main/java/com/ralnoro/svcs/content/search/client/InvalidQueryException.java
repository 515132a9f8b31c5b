/* Stand-in for the content services' query error. */
package com.ralnoro.svcs.content.search.client;

public class InvalidQueryException extends Exception {

	public InvalidQueryException(Throwable cause) {
		super(cause);
	}
}
