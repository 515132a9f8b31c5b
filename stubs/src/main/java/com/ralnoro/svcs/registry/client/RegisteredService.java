/* Stand-in for the platform's entry of the service registry: name, kind and URL of a service. */
package com.ralnoro.svcs.registry.client;

public class RegisteredService implements java.io.Serializable {
    private final String name;
    private final ServiceType serviceType;
    private final String url;

    public RegisteredService(String name, ServiceType serviceType, String url) {
        this.name = name;
        this.serviceType = serviceType;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public String getUrl() {
        return url;
    }
}
