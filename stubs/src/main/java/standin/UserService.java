/* Stand-in user service: newUser signs in against standin/users.properties. */
package standin;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserServiceInterface;
import java.nio.charset.StandardCharsets;

public class UserService implements UserServiceInterface {
    public UserContextInterface newUser(String userName, String password, String authDomain) throws ServiceException {
        if (!Users.check(userName, password)) {
            throw new ServiceException("wrong user name or password for user " + userName);
        }
        return new User(userName);
    }

    /** The user of a UserContextInterface.toByteArray() (already signed in). */
    public UserContextInterface fromByteArray(byte[] bytes) throws ServiceException {
        String name = new String(bytes, StandardCharsets.UTF_8);
        if (!Users.exists(name)) {
            throw new ServiceException("unknown user " + name);
        }
        return new User(name);
    }
}
