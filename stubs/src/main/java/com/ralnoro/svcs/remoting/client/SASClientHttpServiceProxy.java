/* Stand-in for the platform's client proxy to a remote service: finds the service of the asked interface (its name
   without "Interface") in the service registry and calls it over HTTP invoker (see standin.RemoteServices). */
package com.ralnoro.svcs.remoting.client;

import com.ralnoro.svcs.registry.client.RegisteredService;
import com.ralnoro.svcs.registry.client.ServiceRegistryInterface;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;

public class SASClientHttpServiceProxy {
    private final ServiceRegistryInterface registry;
    private final Class serviceInterface;
    private Object service;

    public SASClientHttpServiceProxy(ServiceRegistryInterface registry, Class serviceInterface) {
        this.registry = registry;
        this.serviceInterface = serviceInterface;
    }

    public void afterPropertiesSet() {
        String name = serviceInterface.getSimpleName().replaceFirst("Interface$", "");
        RegisteredService registered = registry.getAllServices().get(name);
        if (registered == null) {
            throw new IllegalStateException("the service registry has no " + name);
        }
        HttpInvokerProxyFactoryBean proxy = new HttpInvokerProxyFactoryBean();
        proxy.setServiceUrl(registered.getUrl());
        proxy.setServiceInterface(serviceInterface);
        proxy.afterPropertiesSet();
        service = proxy.getObject();
    }

    public Object getObject() {
        return service;
    }
}
