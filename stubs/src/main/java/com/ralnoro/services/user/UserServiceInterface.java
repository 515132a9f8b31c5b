/* Stand-in for the platform's user service: signs users in against the stand-in users file. */
package com.ralnoro.services.user;

import com.ralnoro.services.ServiceException;
import java.rmi.RemoteException;

public interface UserServiceInterface {
    UserContextInterface newUser(String userName, String password, String authDomain) throws ServiceException, RemoteException;

    UserContextInterface fromByteArray(byte[] bytes) throws ServiceException, RemoteException;
}
