/* Stand-in users: names and passwords from standin/users.properties (user=password); every sign-in checks here. */
package standin;

import java.util.Properties;

public final class Users {
    private static final Properties USERS = StandIn.load("standin/users.properties");

    private Users() {
    }

    public static boolean check(String user, String password) {
        return user != null && password != null && password.equals(USERS.getProperty(user));
    }

    public static boolean exists(String user) {
        return user != null && USERS.getProperty(user) != null;
    }
}
