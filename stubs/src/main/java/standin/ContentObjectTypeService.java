/* Content services stand-in, object types: the element names of the objects kept in folders of the stand-in store (id;
   a folder's AccessControl children are no objects); the name is the TypeName of the store's TypeDefinition whose
   MetadataType is that element name, else the id. */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.ralnoro.svcs.content.objecttype.client.ObjectType;
import com.ralnoro.svcs.content.objecttype.client.ObjectTypeService;

public class ContentObjectTypeService implements ObjectTypeService {

	public List<ObjectType> getAllTypes() {
		Set<String> ids = new LinkedHashSet<String>();
		List<ObjectType> types = new ArrayList<ObjectType>();
		MetadataStore store = MetadataStore.get();
		synchronized (store) {
			NodeList folders = store.root().getElementsByTagName("Folder");
			for (int i = 0; i < folders.getLength(); i++) {
				for (Element each : MetadataStore.children((Element) folders.item(i), null)) {
					if (!"Folder".equals(each.getTagName()) && !"AccessControl".equals(each.getTagName())) {
						ids.add(each.getTagName());
					}
				}
			}
			NodeList definitions = store.root().getElementsByTagName("TypeDefinition");
			for (String id : ids) {
				String name = id;
				for (int i = 0; i < definitions.getLength(); i++) {
					if (id.equals(((Element) definitions.item(i)).getAttribute("MetadataType"))) {
						name = ((Element) definitions.item(i)).getAttribute("TypeName");
					}
				}
				types.add(new ObjectType(id, name));
			}
		}
		return types;
	}
}
