/* Stand-in for the platform's description of a metadata server to connect to; the stand-in server is in-process,
   so host, port and security package are only kept. */
package com.ralnoro.services.connection;

public class BridgeServer {
    private final String host;
    private final int port;
    private String securityPackage;

    public BridgeServer(String classId, String host, int port) {
        this.host = host;
        this.port = port;
    }

    public void setSecurityPackage(String securityPackage) {
        this.securityPackage = securityPackage;
    }
}
