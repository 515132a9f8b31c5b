/* Stand-in stored process server: runs STP_InformationMapInfo, whose _WEBOUT lists the data items of each information
   map of the store the user may read; other stored processes cannot run here. */
package standin;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.storedprocess.Execution2Interface;
import com.ralnoro.services.storedprocess.StoredProcess2Interface;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import org.w3c.dom.Element;

public class StoredProcessRun implements StoredProcess2Interface, Execution2Interface {
    private final String name;
    private final String user;
    private final Map<String, String> parameters = new HashMap<String, String>();
    private String webout;

    public StoredProcessRun(String name, String user) {
        this.name = name;
        this.user = user;
    }

    public void setParameterValue(String parameter, String value) {
        parameters.put(parameter, value);
    }

    public Execution2Interface execute(boolean wait, Object outputs, boolean debug, Object options) throws ServiceException {
        if (!"STP_InformationMapInfo".equals(name)) {
            throw new ServiceException("the stand-in cannot run stored process " + name);
        }
        Filter maps = new Filter();
        maps.setType("InformationMap");
        StringBuilder out = new StringBuilder("<InfoMaps>");
        MetadataStore store = MetadataStore.get();
        synchronized (store) {
            for (Element map : store.find(maps, user)) {
                out.append("<InfoMap Id=\"").append(xml(map.getAttribute("Id"))).append("\">");
                for (Element item : MetadataStore.children(map, "DataItem")) {
                    out.append("<DataItem>").append(xml(item.getAttribute("Name"))).append("</DataItem>");
                }
                out.append("</InfoMap>");
            }
        }
        webout = out.append("</InfoMaps>").toString();
        return this;
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    public int getStatus() {
        return webout == null ? 1 : 0;
    }

    /** The _WEBOUT stream when _RESULT=STREAM was asked for; otherwise none. */
    public InputStream getInputStream(String stream) {
        if (webout == null || !"_WEBOUT".equals(stream) || !"STREAM".equals(parameters.get("_RESULT"))) {
            return null;
        }
        return new ByteArrayInputStream(webout.getBytes(StandardCharsets.UTF_8));
    }

    public void destroy() {
        webout = null;
    }
}
