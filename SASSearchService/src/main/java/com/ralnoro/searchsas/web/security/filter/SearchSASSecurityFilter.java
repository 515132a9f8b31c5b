package com.ralnoro.searchsas.web.security.filter;

import com.ralnoro.framework.webapp.servlet.OncePerRequestFilter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
* Acts as a pre-processor for the Search SAS service.
* If the request attribute 'RestBasedAuthenticationEnabled' is set to 'Y', this filter
* proceeds to process the request by continuing the filter chain.
* Otherwise this filter does not proceed and just ends processing.
*/
public class SearchSASSecurityFilter extends OncePerRequestFilter {

	public void init( FilterConfig filterConfig ) throws ServletException {
	}
	
	public void onDoFilter( ServletRequest request,
		ServletResponse response, FilterChain filterChain )
		throws IOException, ServletException {
		try{               
			// The attribute must equal the String "Y". Any other value ends processing without
			// writing a response.
			if( "Y".equals(request.getAttribute("RestBasedAuthenticationEnabled"))){
				filterChain.doFilter(request, response);
			}
				
		} catch( Exception e ) { 
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
}
