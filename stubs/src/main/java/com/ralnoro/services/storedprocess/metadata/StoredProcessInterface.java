/* Stand-in for the platform's stored process metadata object. */
package com.ralnoro.services.storedprocess.metadata;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import java.rmi.RemoteException;

public interface StoredProcessInterface extends MetadataInterface {
    Object newServiceObject() throws ServiceException, RemoteException;
}
