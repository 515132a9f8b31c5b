/* Stand-in for the platform's access to its remote user and session services (in-process stand-ins here). */
package com.ralnoro.services.webapp;

import com.ralnoro.services.InitializationException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.session.SessionServiceInterface;
import com.ralnoro.services.user.UserServiceInterface;
import java.rmi.RemoteException;

public class ServicesFacade {
    private static final UserServiceInterface USERS = new standin.UserService();
    private static final SessionServiceInterface SESSIONS = new standin.SessionService();

    public static UserServiceInterface getRemoteUserService() throws InitializationException {
        return USERS;
    }

    public static SessionServiceInterface getRemoteSessionService() throws InitializationException {
        return SESSIONS;
    }

    /** A new session context of the same user as the given one. */
    public static SessionContextInterface newSessionContext(SessionContextInterface session, UserServiceInterface userService,
            SessionServiceInterface sessionService) throws ServiceException, RemoteException {
        return sessionService.newSessionContext(session.getUserContext());
    }
}
