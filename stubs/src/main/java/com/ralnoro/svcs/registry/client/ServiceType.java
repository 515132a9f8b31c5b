/* Stand-in for the platform's kinds of registered service. */
package com.ralnoro.svcs.registry.client;

public enum ServiceType {
    REST
}
