/* Stand-in session context: the user it was made for and the names of the locks taken on it. */
package standin;

import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContextInterface;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SessionContext implements SessionContextInterface {
    private volatile UserContextInterface user;
    private final Set<Object> locks = ConcurrentHashMap.newKeySet();

    public SessionContext(UserContextInterface user) {
        this.user = user;
    }

    public UserContextInterface getUserContext() {
        return user;
    }

    public Object lock(String name) {
        locks.add(name);
        return name;
    }

    public void unlock(Object lock) {
        locks.remove(lock);
    }

    public void destroy() {
        locks.clear();
        user = null;
    }
}
