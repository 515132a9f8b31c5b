/* Stand-in for the platform's authentication service: logon checks the stand-in users file. */
package com.ralnoro.svcs.authentication.client;

import com.ralnoro.services.ServiceException;

public interface AuthenticationServiceInterface {
    SecurityContext logon(String userName, String password) throws ServiceException;
}
