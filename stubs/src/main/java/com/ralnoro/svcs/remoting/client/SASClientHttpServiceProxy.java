/* Stand-in for the platform's client proxy to a service found through the service registry. The stand-in services
   live in this process, so the proxy is the stand-in implementation of the asked interface. */
package com.ralnoro.svcs.remoting.client;

import com.ralnoro.svcs.authentication.client.AuthenticationServiceInterface;
import com.ralnoro.svcs.registry.client.ServiceRegistryInterface;

public class SASClientHttpServiceProxy {
    private final Class serviceInterface;
    private Object service;

    public SASClientHttpServiceProxy(ServiceRegistryInterface registry, Class serviceInterface) {
        this.serviceInterface = serviceInterface;
    }

    public void afterPropertiesSet() {
        if (serviceInterface != AuthenticationServiceInterface.class) {
            throw new IllegalArgumentException("no stand-in for " + serviceInterface.getName());
        }
        service = new standin.AuthenticationService();
    }

    public Object getObject() {
        return service;
    }
}
