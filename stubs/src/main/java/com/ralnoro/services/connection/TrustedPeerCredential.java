/* Stand-in for the platform's trusted-peer credential (not accepted by the stand-in server). */
package com.ralnoro.services.connection;

public class TrustedPeerCredential implements Credential {
    public static Credential getInstance() {
        return new TrustedPeerCredential();
    }
}
