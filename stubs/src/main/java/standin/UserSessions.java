/* Stand-in user session factory (bean "userSessionFactory"): the local session of the user the platform's sign-in
   filter signed in for this thread's request; else of the user signed in to Spring Security on this thread; without
   one (or for a name not in the users file), of the anonymous account. */
package standin;

import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.svcs.authentication.helper.UserSessionFactory;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

public class UserSessions implements UserSessionFactory {
    private static final ThreadLocal<String> SIGNED_IN = new ThreadLocal<String>();

    /** The user this thread's request signed in as through the sign-in filter (null: none). */
    public static void signIn(String user) {
        if (user == null) {
            SIGNED_IN.remove();
        } else {
            SIGNED_IN.set(user);
        }
    }

    public SessionContextInterface getLocalSession() {
        String name = SIGNED_IN.get();
        if (name == null) {
            Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
            name = authentication == null ? null : authentication.getName();
        }
        if (!Users.exists(name)) {
            name = StandIn.get("web.anonymous.userid");
        }
        return new SessionContext(new User(name));
    }
}
