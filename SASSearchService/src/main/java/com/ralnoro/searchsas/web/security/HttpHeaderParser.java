package com.ralnoro.searchsas.web.security;

import com.ralnoro.util.BASE64;

import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpServletRequest;

/**
* Extract the user principle from the HTTP header   
*/
public class HttpHeaderParser {
    
    /**
     * Servlet containers match header names case-insensitively, so this also finds
     * "Authorization".
     */
    private static final String AUTH_LABEL = "authorization";
    
    /**
     * Throws when the header is absent or its credential has no colon; a header that is otherwise
     * malformed fails with a runtime exception instead.
     */
    public static UserNamePasswordCredential getCredentialFromHeader(HttpServletRequest request)
        throws CredentialUnavailableException {
            
        String userName = "";
        String password = "";
        
        String authorizationHeader = request.getHeader( AUTH_LABEL );        
		if(authorizationHeader == null){
			throw new CredentialUnavailableException("header \"authorization\" is null");
		}
		
		try {
			// Takes the token after the last space, so both "Basic <token>" and a bare token are
			// accepted.
			String userInfo = authorizationHeader.substring(authorizationHeader.lastIndexOf(" ") + 1).trim();
			byte bUserInfo[] = BASE64.decode(userInfo);
			String sUserInfo = new String(bUserInfo, "UTF-8");
			if(sUserInfo.indexOf(":") < 0){
				throw new CredentialUnavailableException("credential has no \":\"");
			}
			// Splits at the first colon, so the password may contain colons but the user name
			// cannot.
			userName = sUserInfo.substring(0, sUserInfo.indexOf(":"));			
			password = sUserInfo.substring(sUserInfo.indexOf(":")+1);
		}
		catch(UnsupportedEncodingException e) {
			throw new CredentialUnavailableException("credential parsing/encoding error",e);
		}            
		
		return new UserNamePasswordCredential(userName, password);
    }
}
