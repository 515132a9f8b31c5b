/* Stand-in for the platform's session service: hands out session contexts by user and security key. */
package com.ralnoro.services.session;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.user.UserContextInterface;
import java.rmi.RemoteException;

public interface SessionServiceInterface {
    SessionContextInterface getSessionContext(String key) throws ServiceException, RemoteException;

    SessionContextInterface getSessionContext(UserContextInterface user, String key) throws ServiceException, RemoteException;

    SessionContextInterface newSessionContext(UserContextInterface user) throws ServiceException, RemoteException;
}
