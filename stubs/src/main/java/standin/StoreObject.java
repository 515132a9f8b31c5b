/* Stand-in metadata object handles over the elements of MetadataStore, one kind per object type the callers use. */
package standin;

import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.IdentityGroupInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.services.information.metadata.ServerInterface;
import com.ralnoro.services.information.metadata.SoftwareComponentInterface;
import com.ralnoro.services.security.Permission;
import com.ralnoro.services.security.PermissionInterface;
import com.ralnoro.services.storedprocess.metadata.StoredProcessInterface;
import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Element;

public class StoreObject implements MetadataInterface {
    final Element element;
    final String user;

    StoreObject(Element element, String user) {
        this.element = element;
        this.user = user;
    }

    static MetadataInterface wrap(Element element, String user) {
        String type = element.getTagName();
        if ("Folder".equals(type)) {
            return new Folder(element, user);
        } else if ("PhysicalTable".equals(type)) {
            return new Table(element, user);
        } else if ("SASLibrary".equals(type)) {
            return new Library(element, user);
        } else if ("ServerComponent".equals(type)) {
            return new Server(element, user);
        } else if ("IdentityGroup".equals(type)) {
            return new Group(element, user);
        } else if ("SoftwareComponent".equals(type)) {
            return new SoftwareComponent(element, user);
        } else if ("StoredProcess".equals(type)) {
            return new StoredProcess(element, user);
        }
        return new StoreObject(element, user);
    }

    static List wrap(List<Element> elements, String user) {
        List<MetadataInterface> list = new ArrayList<MetadataInterface>();
        for (Element each : elements) {
            list.add(wrap(each, user));
        }
        return list;
    }

    String attribute(String name) {
        synchronized (MetadataStore.get()) {
            return element.getAttribute(name);
        }
    }

    public String getId() {
        return attribute("Id");
    }

    public String getName() {
        return attribute("Name");
    }

    public PathUrl getPathUrl() {
        return new PathUrl("SBIP://" + MetadataStore.get().repositoryName() + MetadataStore.get().pathOf(element)
                + "(" + element.getTagName() + ")");
    }

    public FolderInterface getParent() {
        synchronized (MetadataStore.get()) {
            return element.getParentNode() == MetadataStore.get().root() ? null
                    : (FolderInterface) wrap((Element) element.getParentNode(), user);
        }
    }

    static class Folder extends StoreObject implements FolderInterface {
        Folder(Element element, String user) {
            super(element, user);
        }

        public List getAccessControls() {
            List<PermissionInterface> list = new ArrayList<PermissionInterface>();
            synchronized (MetadataStore.get()) {
                for (Element each : MetadataStore.children(element, "AccessControl")) {
                    list.add(new Permission(each.getAttribute("Type"), each.getAttribute("Permission"), null));
                }
            }
            return list;
        }

        public void setPermission(IdentityGroupInterface identity, PermissionInterface permission) {
            synchronized (MetadataStore.get()) {
                Element control = element.getOwnerDocument().createElement("AccessControl");
                control.setAttribute("Identity", identity.getName());
                control.setAttribute("Type", permission.getType());
                control.setAttribute("Permission", permission.getName());
                element.appendChild(control);
            }
        }

        /** Changes go to the store as they are made. */
        public void update() {
        }

        public FolderInterface getSubfolder(String name) {
            Element sub = MetadataStore.get().childOf(element, "Folder", name, false);
            return sub == null ? null : new Folder(sub, user);
        }

        public FolderInterface makeSubfolder(String name) {
            return new Folder(MetadataStore.get().childOf(element, "Folder", name, true), user);
        }
    }

    static class Table extends StoreObject implements PhysicalTableInterface {
        Table(Element element, String user) {
            super(element, user);
        }

        public SASLibraryInterface getLibrary() {
            Element library = MetadataStore.get().byName("SASLibrary", attribute("Library"));
            return library == null ? null : new Library(library, user);
        }

        public MetadataInterface getSchema() {
            final String name = attribute("Schema");
            return new MetadataInterface() {
                public String getId() {
                    return null;
                }

                public String getName() {
                    return name;
                }
            };
        }
    }

    static class Library extends StoreObject implements SASLibraryInterface {
        Library(Element element, String user) {
            super(element, user);
        }

        public List getServers() {
            List<MetadataInterface> servers = new ArrayList<MetadataInterface>();
            for (String name : attribute("Servers").split("\\s*,\\s*")) {
                Element server = MetadataStore.get().byName("ServerComponent", name);
                if (server != null) {
                    servers.add(new Server(server, user));
                }
            }
            return servers;
        }
    }

    static class Server extends StoreObject implements ServerInterface {
        Server(Element element, String user) {
            super(element, user);
        }

        public RepositoryInterface getRepository() {
            return new FoundationRepository(user);
        }
    }

    static class Group extends StoreObject implements IdentityGroupInterface {
        Group(Element element, String user) {
            super(element, user);
        }
    }

    static class SoftwareComponent extends StoreObject implements SoftwareComponentInterface {
        SoftwareComponent(Element element, String user) {
            super(element, user);
        }

        public Object getRepositoryEntity() {
            return new com.ralnoro.metadata.remote.SoftwareComponent(element);
        }
    }

    static class StoredProcess extends StoreObject implements StoredProcessInterface {
        StoredProcess(Element element, String user) {
            super(element, user);
        }

        public Object newServiceObject() {
            return new StoredProcessRun(getName(), user);
        }
    }
}
