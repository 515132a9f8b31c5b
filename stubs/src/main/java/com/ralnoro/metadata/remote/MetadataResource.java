/* Stand-in for the platform's message bundle of a metadata tool class: reads standin/<simple class name>.properties. */
package com.ralnoro.metadata.remote;

import java.util.ResourceBundle;

public class MetadataResource {

	private final ResourceBundle bundle;

	public MetadataResource(Class owner) {
		bundle = ResourceBundle.getBundle("standin." + owner.getSimpleName(), java.util.Locale.getDefault(), owner.getClassLoader());
	}

	public String getString(String key) {
		return bundle.getString(key);
	}
}
