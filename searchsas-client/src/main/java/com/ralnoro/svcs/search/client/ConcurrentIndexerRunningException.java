package com.ralnoro.svcs.search.client;

/**
 * Exception class that is thrown when more than 1 indexer is running simultaneously
 */
public class ConcurrentIndexerRunningException extends Exception {
	
	/**
	 * Fixed serial version; change it only when the serialized form becomes incompatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 */
	public ConcurrentIndexerRunningException() {
		// Checked exception: every SearchIndexService method declares it, so callers must catch or
		// rethrow it.
		super();
	}
	
	/**
	 * Constructor
	 * @param message Exception message
	 */
	public ConcurrentIndexerRunningException(String message) {
		super(message);
	}
	
	/**
	 * Constructor
	 * @param throwable Throwable instance
	 */
	public ConcurrentIndexerRunningException(Throwable throwable) {
		super(throwable);
	}
	
	/**
	 * Constructor
	 * @param message Exception message
	 * @param throwable Throwable instance
	 */
	public ConcurrentIndexerRunningException(String message, Throwable throwable) {
		super(message, throwable);
	}	
}
