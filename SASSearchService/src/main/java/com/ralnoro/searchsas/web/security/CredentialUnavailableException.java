package com.ralnoro.searchsas.web.security;

/**
 * A <code>CredentialUnavailableException</code> represents the exception condition in the
 * client/web container based authentication mechanism when a credential is not 
 * available to initiate a web request.  For example, the http authentication headers 
 * with basic authentication scheme is expected but not found.
 */
public class CredentialUnavailableException extends Exception {

	/**
	 * A fixed id keeps serialized instances compatible across builds of this class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Construct a CredentialUnavailableException with the specified message.
	 *
	 * @param message the specified message
	 */
	public CredentialUnavailableException(String message) {
		super(message);
	}
	
	/**
	 * Construct a CredentialUnavailableException with the specified throwable.
	 *
	 * @param t the specified throwable
	 */
	public CredentialUnavailableException(Throwable t) {
		// With this constructor the detail message becomes the cause's toString(), or null when t
		// is null.
		super(t);
	}
	
	/**
	 * Construct a CredentialUnavailableException with the specified message and throwable.
	 *
	 * @param message the specified message
	 * @param t the specified throwable
	 */
	public CredentialUnavailableException(String message, Throwable t) {
		super(message, t);
	}
}
