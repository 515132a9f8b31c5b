/* Stand-in for the platform's user directory behind the CAS sign-in: the users of standin/users.properties
   (CAS has checked the password; no roles are granted, the application asks only for a signed-in user). */
package standin;

import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

public class CasUsers implements UserDetailsService {
    public UserDetails loadUserByUsername(String username) {
        if (!Users.exists(username)) {
            throw new UsernameNotFoundException(username);
        }
        return new User(username, "", AuthorityUtils.NO_AUTHORITIES);
    }
}
