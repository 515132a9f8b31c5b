/* Stand-in information service: metadata objects by path or filter, from MetadataStore, as the given user reads them. */
package standin;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.user.UserContextInterface;
import java.util.List;
import org.w3c.dom.Element;

public class InformationService implements InformationServiceInterface {
    public MetadataInterface getObjectByPath(UserContextInterface user, PathUrl path) throws ServiceException {
        Element object = MetadataStore.get().byPath(path.getDisplayPath());
        if (object == null || !MetadataStore.get().canRead(object, user.getName())) {
            throw new ServiceException("no object at " + path);
        }
        return StoreObject.wrap(object, user.getName());
    }

    public List search(UserContextInterface user, FilterInterface filter) {
        return StoreObject.wrap(MetadataStore.get().find(filter, user.getName()), user.getName());
    }
}
