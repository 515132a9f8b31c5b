package com.ralnoro.searchsas.exception;

/**
 * Exception signalling that a date value does not match its pattern.
 *
 */
public class DateFormatException extends Exception {

	private static final long serialVersionUID = 4411406312717467893L;

	/**
	 * @param message exception message
	 */
	public DateFormatException(String message) {
		super(message);
	}

}
