/* Stand-in for the platform's connection factory. */
package com.ralnoro.services.connection;

public interface ConnectionFactoryInterface {
    ConnectionInterface getConnection(Credential credential) throws ConnectionFactoryException;
}
