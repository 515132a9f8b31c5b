/* Stand-in for the content services' object type service interface (implemented by standin.ContentObjectTypeService). */
package com.ralnoro.svcs.content.objecttype.client;

import java.util.List;

public interface ObjectTypeService {

	List<ObjectType> getAllTypes();
}
