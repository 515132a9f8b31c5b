/* Stand-in for the IR Studio admin client's error. */
package com.ralnoro.information_retrieval_studio;

public class AdminClientException extends Exception {

	public AdminClientException(String message) {
		super(message);
	}
}
