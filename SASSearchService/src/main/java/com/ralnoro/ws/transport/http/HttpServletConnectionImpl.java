/*
 * Makes Spring-WS's HttpServletConnection constructor available in this package, so the receiver
 * adapter can wrap the buffered request together with the response.
 */
package com.ralnoro.ws.transport.http;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.ws.transport.http.HttpServletConnection;

public class HttpServletConnectionImpl extends HttpServletConnection
{

	protected HttpServletConnectionImpl(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
	{
		super(httpServletRequest, httpServletResponse);
	}
}
