/* Stand-in for the platform's metadata server as seen by one user: requests are answered from the stand-in store. */
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.FolderInterface;
import java.rmi.RemoteException;
import java.util.List;

public interface ServerInterface {
    String executeRequest(String xml) throws ServiceException, RemoteException;

    RepositoryInterface getFoundationRepository() throws ServiceException, RemoteException;

    FolderInterface getHomeFolder(String userName, UserFolderType type, String locale, boolean create)
            throws ServiceException, RemoteException;

    List search(FilterInterface filter) throws ServiceException, RemoteException;
}
