/* Stand-in for the platform's kinds of registered service (REMOTE: called over HTTP invoker). */
package com.ralnoro.svcs.registry.client;

public enum ServiceType {
    REST, REMOTE
}
