/*
 * Works out the user id and password of a search request from explicit userName and password
 * parameters, from the configured anonymous web user when authType is "none", or, when authType is
 * "basic", from the credential a basic authentication filter left in the request under
 * credentialParameterLabel. When both parts are known, getPassword also stores them as a new
 * credential under "authentication.credential". Failures are answered with a search-view error
 * page, which is also logged.
 */
package com.ralnoro.searchsas.web.security.filter;

import com.ralnoro.framework.webapp.servlet.AuthenticationFilter;
import com.ralnoro.searchsas.SearchContext;
import com.ralnoro.searchsas.SearchFactory;
import com.ralnoro.searchsas.SearchQuery;
import com.ralnoro.searchsas.SearchResponse;
import com.ralnoro.searchsas.SearchResponseImpl;
import com.ralnoro.searchsas.SearchServiceManager;
import com.ralnoro.searchsas.SearchView;
import com.ralnoro.searchsas.util.EnviromentCache;
import com.ralnoro.searchsas.web.security.UserNamePasswordCredential;

import java.io.PrintWriter;

import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
*
* Resolves the user id and password of a search request from the request parameters,
* from the basic authentication credential stored in the request, or from the
* configured anonymous web user, and reports authentication failures to the client.
*/
public class SearchSASAuthenticationFilter extends AuthenticationFilter {
	
    private static Logger logger = Logger.getLogger(SearchSASAuthenticationFilter.class);
	private static String USER_PARAMETER = "userName";
	private static String PASSWORD_PARAMETER = "password"; 
	private static String AUTHTYPE_PARAMETER = "authType";
	/**
	 * Accepted authType values. Matching is case-sensitive, and a missing authType matches
	 * neither, so the parameters stay the only source.
	 */
	private static String NONE_AUTHTYPE_VALUE = "none";
	private static String BASIC_AUTHTYPE_VALUE = "basic"; 	
	private static String WEB_ANONYMOUS_PASSWORD_PARAMETER = "web.anonymous.password";
	private static String WEB_ANONYMOUS_USERID_PARAMETER = "web.anonymous.userid";
	 
    protected String userNameParameterLabel = "basic.authentication.username";
    protected String passwordParameterLabel = "basic.authentication.password";
    /**
     * Same default as the label BasicAuthenticationFilter stores its credential under; init can
     * replace it.
     */
    protected String credentialParameterLabel = "basic.authentication.credential";
    protected String loginMessage = "\"enter the SAS admin user name\"";
    protected String errorMessage = "This request requires HTTP authentication";
    private static final String CREDENTIAL_PARAMETER_LABEL = "credential.parameter";
    
    /**
     * Only the credential label is read from the configuration.
     */
    public void init(FilterConfig config) throws ServletException {
        String credentialParameter = config.getInitParameter(CREDENTIAL_PARAMETER_LABEL);
        
        if(credentialParameter != null){
            this.credentialParameterLabel = credentialParameter;
        }
    }
    
    protected String getPassword( HttpServletRequest request ) {

        String userName= request.getParameter(USER_PARAMETER);
        String password = request.getParameter(PASSWORD_PARAMETER);
        String authType = request.getParameter(AUTHTYPE_PARAMETER);	        
        
        // The anonymous account is used only when neither parameter is sent. A lone password
        // parameter with authType none is returned as is, and nothing is stored.
        if (userName == null && password  == null && NONE_AUTHTYPE_VALUE.equals(authType)){
            userName=EnviromentCache.getEnvironmentProperties().getProperty(WEB_ANONYMOUS_USERID_PARAMETER);
            password =EnviromentCache.getEnvironmentProperties().getProperty(WEB_ANONYMOUS_PASSWORD_PARAMETER);
        } else if (password  == null && BASIC_AUTHTYPE_VALUE.equals(authType)){
            UserNamePasswordCredential userCredential =
                    (UserNamePasswordCredential) request.getAttribute( credentialParameterLabel );								
            if( userCredential != null ) {
                userName = userCredential.getUserName();
                // The literal user "webanonymous@sasuser" is mapped to the configured anonymous
                // account, so both its name and its password are replaced with the environment
                // values.
                if("webanonymous@sasuser".equals(userName)){
                    userName = EnviromentCache.getEnvironmentProperties().getProperty(WEB_ANONYMOUS_USERID_PARAMETER);
                    password = EnviromentCache.getEnvironmentProperties().getProperty(WEB_ANONYMOUS_PASSWORD_PARAMETER);
                } else {
                    password = userCredential.getPassword();
                }
            }
        }
        // Example: userName=alice&password=pw with no authType skips both branches, stores
        // alice/pw and returns pw.
        if (userName != null && password != null){
            UserNamePasswordCredential userCredential =
                        new UserNamePasswordCredential(userName, password);				
            request.setAttribute("authentication.credential", userCredential);	
        }                
        return password;	    
    }
    
    // Unlike getPassword, this method does not store a credential in the request.
    protected String getUserId( HttpServletRequest request ) {

        String userName= request.getParameter(USER_PARAMETER);                
        String authType = request.getParameter(AUTHTYPE_PARAMETER);	        
        
        // Here the basic branch requires the userName parameter to be absent. So userName=alice,
        // no password and authType=basic return alice, while getPassword returns the stored
        // credential's password.
        if (userName == null && NONE_AUTHTYPE_VALUE.equals(authType)){
            userName=EnviromentCache.getEnvironmentProperties().getProperty(WEB_ANONYMOUS_USERID_PARAMETER);
        } else if (userName == null && BASIC_AUTHTYPE_VALUE.equals(authType)){
            UserNamePasswordCredential userCredential =
                    (UserNamePasswordCredential) request.getAttribute( credentialParameterLabel );					
            if( userCredential != null ) {
                userName = userCredential.getUserName();
                if("webanonymous@sasuser".equals(userName)){
                    userName = EnviromentCache.getEnvironmentProperties().getProperty(WEB_ANONYMOUS_USERID_PARAMETER);
                }
            }
        }
        return userName;	    
    }

    /**
    * Writes an authentication failure response, rendered by the search view, to the client.
    */
    protected boolean handleAuthenticationFailure(HttpServletRequest request, HttpServletResponse response) {
		// Renders the page the same way as the basic filter, but with response status 1. The page
		// text is logged at error level before it is written and the writer is closed.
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
			searchResponse.setResponseStatus(1);
	        SearchView searchView = searchManager.getSearchView( searchQuery, searchContext, searchResponse );
	        // 'print out' the error message in proper format
	        String result = searchView.getSearchResult( searchResponse, searchContext, searchQuery );
	        logger.error("In handleAuthenticationFailure, Error message sent to the client:" + result);
	        out.print( result );
	        out.close();
	        return false;
		} catch( Exception e ) {
            // The exception is logged and then rethrown, wrapped, so a failure to render the page
            // reaches the caller.
            logger.error("Exception in SearchSASAuthenticationFilter.handleAuthenticationFailure()",e);
			throw new RuntimeException("Unable to send error response due to Exception", e);
		}		
	}
}
