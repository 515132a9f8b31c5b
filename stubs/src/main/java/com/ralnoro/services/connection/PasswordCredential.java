/* Stand-in for the platform's user and password credential. */
package com.ralnoro.services.connection;

public class PasswordCredential implements Credential {
    private final String userName;
    private final String password;

    public PasswordCredential(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
