/*
 * Unchecked search failure; the service rethrows it, and the REST controller turns it into HTTP
 * 500.
 */
package com.ralnoro.searchsas;

public class SASSearchServiceException extends RuntimeException {
	private static final long serialVersionUID = 4763099064656532121L;
	
	public SASSearchServiceException(String message) {
		super(message);
	}

	public SASSearchServiceException(Exception e) {
		super(e);
	}

}
