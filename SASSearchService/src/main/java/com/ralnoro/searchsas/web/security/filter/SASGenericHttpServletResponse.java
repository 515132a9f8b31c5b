package com.ralnoro.searchsas.web.security.filter;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
* Customizes the javax.servlet.http.HttpServletResponseWrapper so that sendError calls are ignored.
*/
public class SASGenericHttpServletResponse extends HttpServletResponseWrapper {

	public SASGenericHttpServletResponse(HttpServletResponse response) {
		super(response);
	}

	/**
	 * Both overloads are swallowed, so the status and body stay as already set. All other calls
	 * reach the wrapped response.
	 */
	public void sendError(int sc) throws IOException {
		// Do nothing
	}
	
	public void sendError(int sc, String msg) throws IOException {		
		// Do nothing
	}
}
