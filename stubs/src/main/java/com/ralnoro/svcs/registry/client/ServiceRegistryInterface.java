/* Stand-in for the platform's service registry (see standin.ServiceRegistry). */
package com.ralnoro.svcs.registry.client;

import java.util.Map;

public interface ServiceRegistryInterface {
    Map<String, RegisteredService> getAllServices();
}
