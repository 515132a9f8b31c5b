/* Stand-in for the platform's service discovery: finds the stand-in information service; no other service is discoverable. */
package com.ralnoro.services.discovery;

import com.ralnoro.services.information.InformationServiceInterface;

public class DiscoveryService implements DiscoveryServiceInterface {
    public static DiscoveryServiceInterface defaultInstance() {
        return new DiscoveryService();
    }

    public Object findService(ServiceTemplate template) {
        for (Class type : template.getTypes()) {
            if (type == InformationServiceInterface.class) {
                return new standin.InformationService();
            }
        }
        return null;
    }
}
