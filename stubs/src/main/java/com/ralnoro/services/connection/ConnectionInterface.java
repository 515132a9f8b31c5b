/* Stand-in for the platform's connection: the remote object of the connected server. */
package com.ralnoro.services.connection;

public interface ConnectionInterface {
    org.omg.CORBA.Object getObject();

    /** Ends the connection to the server. */
    void close();
}
