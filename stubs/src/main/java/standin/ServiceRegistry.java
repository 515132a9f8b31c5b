/* Stand-in service registry: the services of standin.properties, "service.<name>=<type> <path>", at StandIn.baseUrl(). */
package standin;

import com.ralnoro.svcs.registry.client.RegisteredService;
import com.ralnoro.svcs.registry.client.ServiceRegistryInterface;
import com.ralnoro.svcs.registry.client.ServiceType;
import java.util.Map;
import java.util.TreeMap;

public class ServiceRegistry implements ServiceRegistryInterface {
    public Map<String, RegisteredService> getAllServices() {
        Map<String, RegisteredService> services = new TreeMap<String, RegisteredService>();
        for (String key : StandIn.settings().stringPropertyNames()) {
            if (key.startsWith("service.")) {
                String name = key.substring("service.".length());
                String[] typeAndPath = StandIn.get(key).trim().split("\\s+", 2);
                services.put(name, new RegisteredService(name, ServiceType.valueOf(typeAndPath[0]),
                        StandIn.baseUrl() + typeAndPath[1]));
            }
        }
        return services;
    }
}
