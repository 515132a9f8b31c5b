/* Stand-in for the platform's configuration of a connection factory to one given server. */
package com.ralnoro.services.connection;

public class ManualConnectionFactoryConfiguration implements ConnectionFactoryConfiguration {
    private final BridgeServer server;

    public ManualConnectionFactoryConfiguration(BridgeServer server) {
        this.server = server;
    }
}
