/* Stand-in for the Teragram query client's error: the query server could not answer. */
package com.teragram.jqclient;

public class TgiException extends Exception {

	public TgiException(String message) {
		super(message);
	}
}
