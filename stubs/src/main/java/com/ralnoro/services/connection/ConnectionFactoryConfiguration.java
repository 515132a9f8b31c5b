/* Stand-in for the platform's connection factory configuration type. */
package com.ralnoro.services.connection;

public interface ConnectionFactoryConfiguration {
}
