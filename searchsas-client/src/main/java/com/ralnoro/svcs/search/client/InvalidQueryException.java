package com.ralnoro.svcs.search.client;

/**
 * Exception thrown when a search request cannot be run as given
 */
public class InvalidQueryException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 * @param message Exception message
	 */
	public InvalidQueryException(String message) {
		super(message);
	}

	/**
	 * Constructor
	 * @param throwable Throwable instance
	 */
	public InvalidQueryException(Throwable throwable) {
		super(throwable);
	}
}
