/*
 * Runs HTTP Basic sign-in once per request. onDoFilter asks preFilter whether to read the
 * Authorization header, parses it with HttpHeaderParser, and passes the credential to
 * handleAuthentication. By default that method stores the name, the password and the credential
 * object as request attributes under configurable labels. A missing header, or a false from
 * handleAuthentication, sends a 401 challenge whose realm and error text come from the locale's
 * resource bundle; postFilter then decides whether the chain runs. Any other failure before the
 * chain runs flags the session and renders a search-view error page, while a failure from further
 * down the chain is rethrown.
 */
package com.ralnoro.searchsas.web.security.filter;

import com.ralnoro.framework.webapp.servlet.OncePerRequestFilter;
import com.ralnoro.searchsas.SearchContext;
import com.ralnoro.searchsas.SearchFactory;
import com.ralnoro.searchsas.SearchQuery;
import com.ralnoro.searchsas.SearchResponse;
import com.ralnoro.searchsas.SearchResponseImpl;
import com.ralnoro.searchsas.SearchServiceManager;
import com.ralnoro.searchsas.SearchView;
import com.ralnoro.searchsas.util.Utilities;
import com.ralnoro.searchsas.web.security.CredentialUnavailableException;
import com.ralnoro.searchsas.web.security.HttpHeaderParser;
import com.ralnoro.searchsas.web.security.UserNamePasswordCredential;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
*
* This filter enables Http Basic Authentication in a web application.
* The credential from the Authorization header is stored as request attributes.
* When the header is missing or authentication is rejected, a 401 challenge is sent back to the web browser.
* Any other error of the sign-in is reported through an authentication failure response; an error of
* the servlet or filter behind this one reaches the container.
*/
public class BasicAuthenticationFilter extends OncePerRequestFilter {

    /**
     * Attribute names used by handleAuthentication. The credential default matches the label
     * SearchSASAuthenticationFilter reads, and both filters change it through the same init
     * parameter.
     */
    protected String userNameParameterLabel = "basic.authentication.username";
    protected String passwordParameterLabel = "basic.authentication.password";
    protected String credentialParameterLabel = "basic.authentication.credential";
    
    /**
     * Init-parameter names read in init.
     */
    private static final String USER_PARAMETER_LABEL = "username.parameter";
    private static final String PASSWORD_PARAMETER_LABEL = "password.parameter";
    private static final String CREDENTIAL_PARAMETER_LABEL = "credential.parameter";    
    // Label the login Dialog Message
    private static final String LOGON_MASSAGE_PARAMETER_LABEL = "login.message";
    private static final String ERROR_MASSAGE_PARAMETER_LABEL = "login.error.message";

    
    /**
     * The base init runs first. A parameter that is present replaces its label even when it is
     * empty, because only null is checked.
     */
    public void init(FilterConfig config) throws ServletException {
        super.init(config);
        String usernameParameter = config.getInitParameter(USER_PARAMETER_LABEL);
        String passwordParameter = config.getInitParameter(PASSWORD_PARAMETER_LABEL);
        String credentialParameter = config.getInitParameter(CREDENTIAL_PARAMETER_LABEL);
        
        if(usernameParameter != null){
            this.userNameParameterLabel = usernameParameter;
        }
        
        if(passwordParameter != null){
            this.passwordParameterLabel = passwordParameter;
        }
        
        if(credentialParameter != null){
            this.credentialParameterLabel = credentialParameter;
        }
    }
    
    public void onDoFilter( ServletRequest request,
        ServletResponse response, FilterChain filterChain )
        throws IOException, ServletException {
        
        HttpServletResponse httpResponse = (HttpServletResponse) response;
        // get locale message
        String loginMessage = "";
        String errorMessage = "";
        // Stays false until filterChain.doFilter is about to run, so the Throwable handler can
        // tell an error from further down the chain apart from a sign-in error.
        boolean chained = false;
        
        try {
            // When preFilter returns false, the header is neither read nor required, and control
            // goes straight to postFilter.
            if( preFilter( request, response ) ) {
                
                // A missing header, or a decoded value without a colon, goes to the
                // CredentialUnavailableException handler; any other parse failure falls to the
                // Throwable handler.
                UserNamePasswordCredential userCredential =
                    HttpHeaderParser.getCredentialFromHeader((HttpServletRequest)request);
                    
                if(!handleAuthentication(request, response, userCredential)) {

                    loginMessage =  Utilities.getPropertyValueFromRB(LOGON_MASSAGE_PARAMETER_LABEL, request.getLocale());
                    errorMessage =  Utilities.getPropertyValueFromRB(ERROR_MASSAGE_PARAMETER_LABEL, request.getLocale());
                    // The realm text is used exactly as the bundle gives it. sendError commits the
                    // 401, and the return keeps the chain from running.
                    httpResponse.setHeader( "WWW-Authenticate", "Basic realm="+loginMessage );
                    // the javax.servlet.http.HttpServletResponse.SC_UNAUTHORIZED actually is 401
                    httpResponse.sendError( HttpServletResponse.SC_UNAUTHORIZED, errorMessage );
                    return;
                }
            }
            
            if( postFilter( request, response ) ) {
                chained = true;
                filterChain.doFilter( request, response );
            }
        } catch( CredentialUnavailableException e ) {
            loginMessage =  Utilities.getPropertyValueFromRB(LOGON_MASSAGE_PARAMETER_LABEL, request.getLocale());
            errorMessage =  Utilities.getPropertyValueFromRB(ERROR_MASSAGE_PARAMETER_LABEL, request.getLocale());
            httpResponse.setHeader( "WWW-Authenticate", "Basic realm="+loginMessage );
            httpResponse.sendError( HttpServletResponse.SC_UNAUTHORIZED, errorMessage );
        } catch( Throwable t ) {
            // an error of the servlet or filter behind this one is theirs, not a sign-in failure
            if( chained ) {
                throw t;
            }
        // getSession() creates a session when the request has none, so the flag is set even for a
        // first-time client before the error page is written.
        HttpServletRequest httpReq = (HttpServletRequest) request;
		httpReq.getSession().setAttribute("authenticationServersUnavailable", "Y");
		this.handleAuthenticationFailure((HttpServletRequest)request, (HttpServletResponse)response);
        }
    }
    
    /**
     * Subclass hooks. A false from preFilter skips header parsing; a false from postFilter ends
     * the request without invoking the chain and without writing anything here.
     */
    protected boolean preFilter( ServletRequest request,
        ServletResponse response ) {
        return true;
    }
    
    protected boolean postFilter( ServletRequest request,
        ServletResponse response ) {
        return true;
    }
    
    /**
     * By default every credential is accepted and only stored; an overriding version returns false
     * to trigger the 401 challenge.
     */
    protected boolean handleAuthentication(ServletRequest request,
        ServletResponse response,
        UserNamePasswordCredential userCredential) {
        
        request.setAttribute( userNameParameterLabel, userCredential.getUserName() );
        
        request.setAttribute( passwordParameterLabel, userCredential.getPassword() );
        
        request.setAttribute( credentialParameterLabel, userCredential );
        return true;
    }

	/**
	 * Handles authentication error scenarios
	 */
	protected boolean handleAuthenticationFailure(HttpServletRequest request, HttpServletResponse response) {
		// The page is written directly instead of through sendError: the search view renders a
		// response marked invalid with status 7 for the query and context parsed from this
		// request. Any exception, including one from getWriter, is wrapped in a RuntimeException,
		// and because this runs inside onDoFilter's Throwable handler, it escapes the filter.
		try{
			PrintWriter out = response.getWriter();
			// get search parameters from the request
			SearchContext searchContext = SearchFactory.getSearchContext(request);	        
			SearchQuery searchQuery = SearchFactory.getSearchQuery(request);
			SearchServiceManager searchManager = SearchServiceManager.getInstance();
			// create response for displaying error message, set info about the error
			SearchResponse searchResponse = new SearchResponseImpl();
			searchResponse.setResponse(null);
			searchResponse.setValidResponse(false);
			searchResponse.setResponseStatus(7);
	        SearchView searchView = searchManager.getSearchView( searchQuery, searchContext, searchResponse );
	        // 'print out' the error message in proper format
	        String result = searchView.getSearchResult( searchResponse, searchContext, searchQuery );
	        out.print( result );
	        out.close();
	        return false;
		}catch(Exception e){
			throw new RuntimeException("Unable to send error response due to Exception", e);
		}		
	}
}
