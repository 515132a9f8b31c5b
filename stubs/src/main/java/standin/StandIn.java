/* Stand-in settings: host and port (system properties standin.host / standin.port) and standin/standin.properties. */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class StandIn {
    private static final Properties SETTINGS = load("standin/standin.properties");

    private StandIn() {
    }

    public static String host() {
        return System.getProperty("standin.host", "localhost");
    }

    public static int port() {
        return Integer.parseInt(System.getProperty("standin.port", "8080"));
    }

    public static String baseUrl() {
        return "http://" + host() + ":" + port();
    }

    public static String get(String key) {
        return SETTINGS.getProperty(key);
    }

    public static Properties settings() {
        return SETTINGS;
    }

    static InputStream open(String resource) {
        InputStream in = StandIn.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            throw new IllegalStateException("stand-in resource missing: " + resource);
        }
        return in;
    }

    static Properties load(String resource) {
        Properties properties = new Properties();
        try (InputStream in = open(resource)) {
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + resource, e);
        }
        return properties;
    }
}
