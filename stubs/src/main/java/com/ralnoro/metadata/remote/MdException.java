/* Stand-in for the remote metadata API's error. */
package com.ralnoro.metadata.remote;

public class MdException extends Exception {

	public MdException(Throwable cause) {
		super(cause);
	}
}
