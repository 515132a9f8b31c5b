/* Stand-in user context: a user of standin/users.properties who has signed in; sees the store through AuthServer. */
package standin;

import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.authentication.helper.LocalUserIdentityListener;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class User implements UserContextInterface {
    private final String name;
    private final List<LocalUserIdentityListener> listeners = new CopyOnWriteArrayList<LocalUserIdentityListener>();
    private volatile SessionContextInterface sessionContext;

    public User(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ServerInterface getAuthServer() {
        return new AuthServer(name);
    }

    public List getRepositories() {
        return Collections.singletonList(new FoundationRepository(name));
    }

    public byte[] toByteArray() {
        return name.getBytes(StandardCharsets.UTF_8);
    }

    public void addUserIdentityListener(LocalUserIdentityListener listener) {
        listeners.add(listener);
    }

    public SessionContextInterface getSessionContext() {
        return sessionContext;
    }

    public void setSessionContext(SessionContextInterface sessionContext) {
        this.sessionContext = sessionContext;
    }

    public void destroy() {
        sessionContext = null;
        listeners.clear();
    }
}
