/* Stand-in for the platform's metadata folder. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.security.PermissionInterface;
import java.rmi.RemoteException;
import java.util.List;

public interface FolderInterface extends MetadataInterface {
    List getAccessControls() throws ServiceException, RemoteException;

    void setPermission(IdentityGroupInterface identity, PermissionInterface permission) throws ServiceException, RemoteException;

    void update() throws ServiceException, RemoteException;

    FolderInterface getSubfolder(String name) throws ServiceException, RemoteException;

    FolderInterface makeSubfolder(String name) throws ServiceException, RemoteException;
}
