/* Stand-in for the remote metadata API's object factory: makes TextStore objects and deletes objects from the stand-in store. */
package com.ralnoro.metadata.remote;

import java.util.List;

public class MdFactory {

	/** Deletes the objects from the store at once. */
	public void deleteMetadataObjects(List objects) {
		for (Object each : objects) {
			((TextStore) each).remove();
		}
	}

	/** A new, unsaved object of the type; MdObjectStore.updatedMetadataAll saves it. */
	public Object createComplexMetadataObject(MdObjectStore store, String name, String type, String repositoryId) throws MdException {
		if (!"TextStore".equals(type)) {
			throw new MdException(new IllegalArgumentException("The stand-in makes no objects of type " + type));
		}
		return new TextStore(name);
	}
}
