/* Stand-in for the platform's factory of the current user's local session (bean "userSessionFactory", see standin.UserSessions). */
package com.ralnoro.svcs.authentication.helper;

import com.ralnoro.services.session.SessionContextInterface;

public interface UserSessionFactory {
    SessionContextInterface getLocalSession();
}
