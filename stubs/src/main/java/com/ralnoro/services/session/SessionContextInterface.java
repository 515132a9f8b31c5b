/* Stand-in for the platform's session context: holds the signed-in user (see standin.SessionContext). */
package com.ralnoro.services.session;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.user.UserContextInterface;
import java.rmi.RemoteException;

public interface SessionContextInterface {
    UserContextInterface getUserContext();

    Object lock(String name) throws ServiceException, RemoteException;

    void unlock(Object lock) throws ServiceException, RemoteException;

    void destroy() throws ServiceException, RemoteException;
}
