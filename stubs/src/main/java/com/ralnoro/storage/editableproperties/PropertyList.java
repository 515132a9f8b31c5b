/* Stand-in for the platform's ordered, editable property list: writes "key=value" lines in the properties-file escaping. */
package com.ralnoro.storage.editableproperties;

import java.io.IOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes entries in insertion order, and a repeated name keeps its first place; in values, only a
 * leading space among the separator characters is escaped.
 */
public class PropertyList {

	private final Map<String, String> properties = new LinkedHashMap<String, String>();

	public void addProperty(String name, String value) {
		properties.put(name, value);
	}

	public void save(Writer writer) throws IOException {
		for (Map.Entry<String, String> p : properties.entrySet()) {
			writer.write(escape(p.getKey(), true) + "=" + escape(p.getValue(), false) + System.lineSeparator());
		}
		writer.flush();
	}

	private static String escape(String text, boolean key) {
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			case '=': case ':': case ' ': case '#': case '!':
				sb.append(key || (c == ' ' && sb.length() == 0) ? "\\" + c : String.valueOf(c));
				break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
