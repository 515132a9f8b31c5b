/* Stand-in for the platform's information service: finds metadata objects by path or filter in the stand-in store. */
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.user.UserContextInterface;
import java.rmi.RemoteException;
import java.util.List;

public interface InformationServiceInterface {
    MetadataInterface getObjectByPath(UserContextInterface user, PathUrl path) throws ServiceException, RemoteException;

    List search(UserContextInterface user, FilterInterface filter) throws ServiceException, RemoteException;
}
