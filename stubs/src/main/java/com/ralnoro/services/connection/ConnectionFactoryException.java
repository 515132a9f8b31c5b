/* Stand-in for the platform's connection failure (checked), e.g. a wrong password. */
package com.ralnoro.services.connection;

public class ConnectionFactoryException extends Exception {
    public ConnectionFactoryException(String message) {
        super(message);
    }
}
