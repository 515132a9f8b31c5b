/* Stand-in for the platform's credential of the operating-system sign-in (not accepted by the stand-in server). */
package com.ralnoro.services.connection;

public class SecurityPackageCredential implements Credential {
    public static Credential getInstance() {
        return new SecurityPackageCredential();
    }
}
