/* Stand-in for the platform's security context: the signed-in user and the key the session services file it under. */
package com.ralnoro.svcs.authentication.client;

public class SecurityContext implements java.io.Serializable {
    private final String userName;
    private final String key;

    public SecurityContext(String userName, String key) {
        this.userName = userName;
        this.key = key;
    }

    public String getUserName() {
        return userName;
    }

    public String getKey() {
        return key;
    }
}
