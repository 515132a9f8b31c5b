/* Stand-in for the platform's library metadata object: the servers that serve it. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;
import java.rmi.RemoteException;
import java.util.List;

public interface SASLibraryInterface extends MetadataInterface {
    List getServers() throws ServiceException, RemoteException;
}
