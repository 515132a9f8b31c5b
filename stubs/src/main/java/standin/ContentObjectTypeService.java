/* Content services stand-in, object types: the element names of the objects kept in folders of the stand-in store (id = name;
   a folder's AccessControl children are no objects). */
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
		Set<String> names = new LinkedHashSet<String>();
		MetadataStore store = MetadataStore.get();
		synchronized (store) {
			NodeList folders = store.root().getElementsByTagName("Folder");
			for (int i = 0; i < folders.getLength(); i++) {
				for (Element each : MetadataStore.children((Element) folders.item(i), null)) {
					if (!"Folder".equals(each.getTagName()) && !"AccessControl".equals(each.getTagName())) {
						names.add(each.getTagName());
					}
				}
			}
		}
		List<ObjectType> types = new ArrayList<ObjectType>();
		for (String name : names) {
			types.add(new ObjectType(name, name));
		}
		return types;
	}
}
