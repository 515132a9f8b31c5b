/* Stand-in for the platform's stored process run: status and named output streams. */
package com.ralnoro.services.storedprocess;

import com.ralnoro.services.ServiceException;
import java.io.InputStream;
import java.rmi.RemoteException;

public interface Execution2Interface {
    int getStatus() throws ServiceException, RemoteException;

    InputStream getInputStream(String name) throws ServiceException, RemoteException;

    void destroy() throws ServiceException, RemoteException;
}
