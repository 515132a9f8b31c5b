/* Stand-in configuration service: components are the url.<name> keys of standin.properties, the settings of a
   component its settings.<name>.<key> keys (${standin.address} in a value: the stand-ins' host:port). */
package standin;

import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ConfigurationService implements ConfigurationServiceInterface {
    public Properties getSettings(String component) {
        String prefix = "settings." + component + ".";
        Properties settings = new Properties();
        for (String key : StandIn.settings().stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                settings.setProperty(key.substring(prefix.length()),
                        StandIn.get(key).replace("${standin.address}", StandIn.host() + ":" + StandIn.port()));
            }
        }
        return settings;
    }

    public List getApplicationNames() {
        List<String> names = new ArrayList<String>();
        for (String key : StandIn.settings().stringPropertyNames()) {
            if (key.startsWith("url.")) {
                names.add(key.substring("url.".length()));
            }
        }
        return names;
    }
}
