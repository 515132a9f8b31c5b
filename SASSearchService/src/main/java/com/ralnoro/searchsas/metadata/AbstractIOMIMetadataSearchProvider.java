package com.ralnoro.searchsas.metadata;

import com.ralnoro.searchsas.util.EnviromentCache;

import java.util.Properties;

//This is an abstract class for all the IOMI based SearchProviders.
public abstract class AbstractIOMIMetadataSearchProvider extends
    AbstractMetadataSearchProvider implements IOMISearchProvider {

    private String serverAddress;
    private int serverPort;
    private boolean isConnected = false;

    /** Default host for metadata access server */
    public static final String DEFAULT_SERVER_HOST = "localhost";
    /** Default port for metadata access server */
    public static final int DEFAULT_SERVER_PORT = 8561;
    /** Default class id of the metadata access server */
    public static final String DEFAULT_SERVER_CLASS_ID = "0217e202-b560-11db-ad91-001083ff6836";

    /**
     * Reads omr_host and omr_port from the cached environment properties. Integer.parseInt throws
     * NumberFormatException if omr_port is missing or is not a decimal integer.
     */
    protected AbstractIOMIMetadataSearchProvider() {
    	Properties prop = EnviromentCache.getEnvironmentProperties();
    	serverAddress = prop.getProperty("omr_host");
    	serverPort = Integer.parseInt(prop.getProperty("omr_port"));
    }

    /**
     * Takes the address and port as given; nothing here checks them.
     */
    protected AbstractIOMIMetadataSearchProvider(String serverAddress,
        int serverPort) {
        this.serverAddress = serverAddress;
        this.serverPort = serverPort;
    }

    /**
     * @see com.ralnoro.searchsas.metadata.IOMISearchProvider#getServerPort
     */
    public int getServerPort() {
        return serverPort;
    }

    /**
     * @see com.ralnoro.searchsas.metadata.IOMISearchProvider#setServerPort(int)
     */
    public void setServerPort(int serverPort) {
        // the port can only be changed while not connected
        if (!isConnected()) {
            this.serverPort = serverPort;
        }
    }

    /**
     * @see com.ralnoro.searchsas.metadata.IOMISearchProvider#getServerAddress
     */
    public String getServerAddress() {
        return serverAddress;
    }

    /**
     * @see com.ralnoro.searchsas.metadata.IOMISearchProvider#setServerAddress(String)
     */
    public void setServerAddress(String serverAddress) {
        // the address can only be changed while not connected
        if (!isConnected()) {
            this.serverAddress = serverAddress;
        }
    }

    /**
     * Subclasses set this flag. While it is true, both setters above silently ignore new values.
     */
    protected final void setConnected(boolean connected) {
        this.isConnected = connected;
    }

    public final boolean isConnected() {
        return isConnected;
    }
}
