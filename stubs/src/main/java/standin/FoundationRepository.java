/* Stand-in foundation repository: id and name from the store's <Repository>. */
package standin;

import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.RepositoryIdentity;
import java.util.List;

public class FoundationRepository implements OMIRepositoryInterface {
    private final String user;

    public FoundationRepository(String user) {
        this.user = user;
    }

    public String getDefaultRepositoryName() {
        return MetadataStore.get().repositoryName();
    }

    public String getDefaultRepositoryId() {
        return MetadataStore.get().repositoryId();
    }

    public String getISName() {
        return getDefaultRepositoryName();
    }

    /** The repository id "A.B" as the identity "B.A" (the repository's own id within itself). */
    public RepositoryIdentity getIdentity() {
        String id = getDefaultRepositoryId();
        int dot = id.indexOf('.');
        return new RepositoryIdentity(id.substring(dot + 1) + "." + id.substring(0, dot));
    }

    public List search(FilterInterface filter) {
        return StoreObject.wrap(MetadataStore.get().find(filter, user), user);
    }
}
