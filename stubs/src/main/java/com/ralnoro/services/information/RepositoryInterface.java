/* Stand-in for the platform's repository handle. */
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;
import java.rmi.RemoteException;
import java.util.List;

public interface RepositoryInterface {
    String getISName();

    RepositoryIdentity getIdentity();

    List search(FilterInterface filter) throws ServiceException, RemoteException;
}
