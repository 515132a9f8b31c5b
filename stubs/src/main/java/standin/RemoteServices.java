/* Stand-in remote services of the platform (HTTP invoker): /SASWIPClientAccess/remote/<name> serves the stand-in service
   of that name, as the service registry lists it. */
package standin;

import com.ralnoro.svcs.authentication.client.AuthenticationServiceInterface;
import com.ralnoro.svcs.registry.client.ServiceRegistryInterface;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.springframework.remoting.httpinvoker.HttpInvokerServiceExporter;

public class RemoteServices extends HttpServlet {
    private final Map<String, HttpInvokerServiceExporter> services = new HashMap<String, HttpInvokerServiceExporter>();

    public void init() {
        export("ServiceRegistry", ServiceRegistryInterface.class, new ServiceRegistry());
        export("AuthenticationService", AuthenticationServiceInterface.class, new AuthenticationService());
    }

    private void export(String name, Class serviceInterface, Object service) {
        HttpInvokerServiceExporter exporter = new HttpInvokerServiceExporter();
        exporter.setServiceInterface(serviceInterface);
        exporter.setService(service);
        exporter.afterPropertiesSet();
        services.put(name, exporter);
    }

    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        HttpInvokerServiceExporter exporter = request.getPathInfo() == null ? null : services.get(request.getPathInfo().substring(1));
        if (exporter == null) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        exporter.handleRequest(request, response);
    }
}
