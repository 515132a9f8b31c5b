package com.ralnoro.svcs.search.client;

/**
 * Exception thrown when a search or its configuration fails
 */
public class SearchServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 * @param message Exception message
	 */
	public SearchServiceException(String message) {
		super(message);
	}

	/**
	 * Constructor
	 * @param message Exception message
	 * @param throwable Throwable instance
	 */
	public SearchServiceException(String message, Throwable throwable) {
		super(message, throwable);
	}
}
