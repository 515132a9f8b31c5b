/* Stand-in for the platform's listener that keeps a local user context in step with its remote one. */
package com.ralnoro.svcs.authentication.helper;

import com.ralnoro.services.user.UserContextInterface;

public class LocalUserIdentityListener {
    private final UserContextInterface localUser;

    public LocalUserIdentityListener(UserContextInterface localUser) {
        this.localUser = localUser;
    }

    public UserContextInterface getLocalUser() {
        return localUser;
    }
}
