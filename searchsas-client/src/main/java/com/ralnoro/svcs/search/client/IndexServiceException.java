package com.ralnoro.svcs.search.client;

/**
 * Exception thrown when adding content to the index fails
 */
public class IndexServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 * @param message Exception message
	 */
	public IndexServiceException(String message) {
		super(message);
	}

	/**
	 * Constructor
	 * @param message Exception message
	 * @param throwable Throwable instance
	 */
	public IndexServiceException(String message, Throwable throwable) {
		super(message, throwable);
	}

	/**
	 * Constructor
	 * @param throwable Throwable instance
	 */
	public IndexServiceException(Throwable throwable) {
		super(throwable);
	}
}
