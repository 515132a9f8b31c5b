/* Stand-in user session factory (bean "userSessionFactory"): the local session of the user signed in to Spring
   Security on this thread; without one (or for a name not in the users file), of the anonymous account. */
package standin;

import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.svcs.authentication.helper.UserSessionFactory;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

public class UserSessions implements UserSessionFactory {
    public SessionContextInterface getLocalSession() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        String name = authentication == null ? null : authentication.getName();
        if (!Users.exists(name)) {
            name = StandIn.get("web.anonymous.userid");
        }
        return new SessionContext(new User(name));
    }
}
