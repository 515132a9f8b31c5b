/* Stand-in for the platform's physical table metadata object. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;
import java.rmi.RemoteException;

/**
 * Gives a table's library, schema, path URL and parent folder.
 */
public interface PhysicalTableInterface extends MetadataInterface {
    SASLibraryInterface getLibrary() throws ServiceException, RemoteException;

    MetadataInterface getSchema() throws ServiceException, RemoteException;

    PathUrl getPathUrl() throws ServiceException, RemoteException;

    FolderInterface getParent() throws ServiceException, RemoteException;
}
