package com.ralnoro.searchsas.web.filters;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Ensures a consistent character encoding and content type on the responses passing through this filter.
 */
public class ResponseEncodingFilter implements Filter {

	// the character encoding to set for the response
	private String encoding = null;
	private static final String ENCODING_PARAM = "encoding";
	private static final String DEFAULT_ENCODING = "UTF-8";
	
	// the content type to set for the response
	private String contentType = null;
	private static final String CONTENT_TYPE_PARAM = "contentType";
	/**
	 * Evaluates to "text/html;charset=UTF-8", which matches DEFAULT_ENCODING.
	 */
	private static final String DEFAULT_CONTENT_TYPE = "text/html;charset="+DEFAULT_ENCODING;

	/*
	 * (non-Javadoc) 
	 * 
	 * @see javax.servlet.Filter#destroy()
	 */
	public void destroy() {}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest,
	 *      javax.servlet.ServletResponse, javax.servlet.FilterChain)
	 */
	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain)
		throws IOException, ServletException {
		
		// Both run before the chain so they take effect before anything downstream obtains a
		// writer. setContentType runs second, so a charset inside contentType overrides encoding.
		servletResponse.setCharacterEncoding(encoding);
		servletResponse.setContentType(contentType);
		
		filterChain.doFilter(servletRequest, servletResponse);
	}

	/*
	 * (non-Javadoc) 
	 * 
	 * @see javax.servlet.Filter#init(javax.servlet.FilterConfig)
	 */
	public void init(FilterConfig filterconfig) throws ServletException {		
		
		// retrieve and set the character encoding to use, if no value is set use default/utf-8
		String tempEncoding = filterconfig.getInitParameter(ENCODING_PARAM);
		// An empty init parameter is treated as absent and falls back to the default.
		if (tempEncoding != null && tempEncoding.length()>0) {
			encoding = tempEncoding;
		}
		else {
			encoding = DEFAULT_ENCODING;
		}
		
		// retrieve and set the content type to use, if no value is set use default
		String tempContentType = filterconfig.getInitParameter(CONTENT_TYPE_PARAM);
		// As with encoding, an empty value means the default is used.
		if (tempContentType != null && tempContentType.length()>0) {
			contentType = tempContentType;
		}
		else {
			contentType = DEFAULT_CONTENT_TYPE;
		}
	}
}
