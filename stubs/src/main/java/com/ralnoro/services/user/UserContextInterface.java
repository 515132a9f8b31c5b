/* Stand-in for the platform's user context: a signed-in user and the metadata server seen as that user. */
package com.ralnoro.services.user;

import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.svcs.authentication.helper.LocalUserIdentityListener;
import java.util.List;

public interface UserContextInterface {
    String getName();

    ServerInterface getAuthServer();

    List getRepositories();

    byte[] toByteArray();

    void addUserIdentityListener(LocalUserIdentityListener listener);

    SessionContextInterface getSessionContext();

    void setSessionContext(SessionContextInterface sessionContext);

    void destroy();
}
