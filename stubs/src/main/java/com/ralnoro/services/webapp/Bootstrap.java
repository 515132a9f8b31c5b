/* Stand-in for the platform's start-up of its services: initialized once the metadata account of the client settings
   (omr_user / omr_password) signs in to the stand-in users file. */
package com.ralnoro.services.webapp;

import com.ralnoro.services.InitializationException;
import java.util.Properties;

public class Bootstrap {
    private static final Bootstrap INSTANCE = new Bootstrap();

    private volatile boolean initialized;

    public static Bootstrap getInstance() {
        return INSTANCE;
    }

    public void execute(Properties client, Properties server) throws InitializationException {
        if (!standin.Users.check(client.getProperty("omr_user"), client.getProperty("omr_password"))) {
            throw new InitializationException("wrong user name or password for user " + client.getProperty("omr_user"));
        }
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
