/* Stand-in session service: session contexts filed under security keys. */
package standin;

import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.session.SessionServiceInterface;
import com.ralnoro.services.user.UserContextInterface;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionService implements SessionServiceInterface {
    private final Map<String, SessionContextInterface> sessions = new ConcurrentHashMap<String, SessionContextInterface>();

    public SessionContextInterface getSessionContext(String key) {
        return key == null ? null : sessions.get(key);
    }

    public SessionContextInterface getSessionContext(UserContextInterface user, String key) {
        SessionContextInterface session = getSessionContext(key);
        if (session == null) {
            session = newSessionContext(user);
            sessions.put(key, session);
        }
        return session;
    }

    public SessionContextInterface newSessionContext(UserContextInterface user) {
        return new SessionContext(user);
    }
}
