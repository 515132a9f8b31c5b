/* Stand-in for the platform's stored process service object: parameters, then a run. */
package com.ralnoro.services.storedprocess;

import com.ralnoro.services.ServiceException;
import java.rmi.RemoteException;

public interface StoredProcess2Interface {
    void setParameterValue(String name, String value) throws ServiceException, RemoteException;

    Execution2Interface execute(boolean wait, Object outputs, boolean debug, Object options) throws ServiceException, RemoteException;

    void destroy() throws RemoteException;
}
