/* Stand-in for the platform's attribute holder: named values. */
package com.ralnoro.entities;

import java.util.LinkedHashMap;
import java.util.Map;

public class Entity implements EntityInterface, java.io.Serializable {
    private final Map<String, Object> attributes = new LinkedHashMap<String, Object>();

    public void setAttribute(String name, long value) throws AttributeSetException {
        if (name == null || name.isEmpty()) {
            throw new AttributeSetException("an attribute needs a name");
        }
        attributes.put(name, value);
    }
}
