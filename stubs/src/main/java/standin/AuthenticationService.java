/* Stand-in authentication service: logon checks standin/users.properties and issues a security context with a new key. */
package standin;

import com.ralnoro.services.ServiceException;
import com.ralnoro.svcs.authentication.client.AuthenticationServiceInterface;
import com.ralnoro.svcs.authentication.client.SecurityContext;
import java.util.UUID;

public class AuthenticationService implements AuthenticationServiceInterface {
    public SecurityContext logon(String userName, String password) throws ServiceException {
        if (!Users.check(userName, password)) {
            throw new ServiceException("wrong user name or password for user " + userName);
        }
        return new SecurityContext(userName, UUID.randomUUID().toString());
    }
}
