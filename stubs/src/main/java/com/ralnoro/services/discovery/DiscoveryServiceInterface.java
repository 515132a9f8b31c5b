/* Stand-in for the platform's service discovery. */
package com.ralnoro.services.discovery;

import com.ralnoro.services.ServiceException;
import java.rmi.RemoteException;

public interface DiscoveryServiceInterface {
    Object findService(ServiceTemplate template) throws ServiceException, RemoteException;
}
