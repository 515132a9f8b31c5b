/* Stand-in URL generator: root URL of a component = StandIn.baseUrl() + its path (url.<name> in standin.properties). */
package standin;

import com.ralnoro.svcs.config.client.UrlGeneratorInterface;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Properties;

public class UrlGenerator implements UrlGeneratorInterface {
    /** Null for a component that is not configured. */
    public String getRootUrl(String component) {
        String path = StandIn.get("url." + component);
        return path == null ? null : StandIn.baseUrl() + path;
    }

    /** Root URL + path + the parameters as a query string. */
    public String generateInternalUrl(String component, String path, Properties parameters) {
        String root = getRootUrl(component);
        if (root == null) {
            return null;
        }
        StringBuilder url = new StringBuilder(root).append(path);
        char separator = '?';
        try {
            for (String name : parameters.stringPropertyNames()) {
                url.append(separator).append(URLEncoder.encode(name, "UTF-8")).append('=')
                        .append(URLEncoder.encode(parameters.getProperty(name), "UTF-8"));
                separator = '&';
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return url.toString();
    }
}
