/* Stand-in metadata server as seen by one user: requests are answered by MetadataStore. */
package standin;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.UserFolderType;
import com.ralnoro.services.information.metadata.FolderInterface;
import java.util.List;
import org.w3c.dom.Element;

public class AuthServer implements ServerInterface {
    private final String user;

    public AuthServer(String user) {
        this.user = user;
    }

    public String executeRequest(String xml) throws ServiceException {
        try {
            return MetadataStore.get().answer(xml, user);
        } catch (Exception e) {
            throw new ServiceException("metadata request failed: " + e);
        }
    }

    public RepositoryInterface getFoundationRepository() {
        return new FoundationRepository(user);
    }

    /** The folder "/Users/<user>/My Folder" (made when absent and create is true). */
    public FolderInterface getHomeFolder(String userName, UserFolderType type, String locale, boolean create) {
        MetadataStore store = MetadataStore.get();
        Element users = store.childOf(store.root(), "Folder", "Users", create);
        Element own = users == null ? null : store.childOf(users, "Folder", userName == null ? user : userName, create);
        Element home = own == null ? null : store.childOf(own, "Folder", "My Folder", create);
        return home == null ? null : (FolderInterface) StoreObject.wrap(home, user);
    }

    public List search(FilterInterface filter) {
        return StoreObject.wrap(MetadataStore.get().find(filter, user), user);
    }
}
