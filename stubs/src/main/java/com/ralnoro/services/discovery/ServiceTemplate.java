/* Stand-in for the platform's description of a wanted service: the interfaces it must implement. */
package com.ralnoro.services.discovery;

public class ServiceTemplate {
    private final Class[] types;

    public ServiceTemplate(Class[] types, Object[] attributes) {
        this.types = types;
    }

    public Class[] getTypes() {
        return types;
    }
}
