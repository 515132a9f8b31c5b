/* Stand-in for the platform's editable property map: reads text in the properties-file format. */
package com.ralnoro.storage.editableproperties;

import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;
import java.util.Properties;

public class PropertyMap {

	private final Properties properties = new Properties();

	public void load(Reader reader) throws IOException {
		properties.load(reader);
	}

	public Iterator<String> getPropertyIterator() {
		return properties.stringPropertyNames().iterator();
	}

	public String getProperty(String name) {
		return properties.getProperty(name);
	}
}
