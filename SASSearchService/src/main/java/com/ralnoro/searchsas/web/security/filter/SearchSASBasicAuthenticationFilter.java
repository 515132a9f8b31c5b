package com.ralnoro.searchsas.web.security.filter;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
*
* Basic authentication filter for the search service.
* The Authorization header is only read when the request carries no userName and password
* parameters and the authType parameter is "basic".
*/
public class SearchSASBasicAuthenticationFilter extends BasicAuthenticationFilter {
	
    private static String USER_PARAMETER = "userName";
    private static String PASSWORD_PARAMETER = "password";	
    private static String AUTHTYPE_PARAMETER="authType";	
    private static String BASIC_AUTHTYPE_VALUE = "basic";	

	
    /**
     * Returns true only when both userName and password are absent and authType is exactly
     * "basic", which is case-sensitive. Otherwise no challenge is issued.
     */
    protected boolean preFilter( ServletRequest request,
        ServletResponse response ) {

        String userName= request.getParameter(USER_PARAMETER);
        String password = request.getParameter(PASSWORD_PARAMETER);
        String authType = request.getParameter(AUTHTYPE_PARAMETER);
        
        if (userName == null && password  == null && (BASIC_AUTHTYPE_VALUE.equals(authType))){
            return true;
        } 
        else{
            return false;
        }
    }
}
