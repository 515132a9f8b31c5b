/* Stand-in for the content services' searchable object: the attributes to index. */
package com.ralnoro.svcs.content.search.client;

import java.util.Map;

public class ContentSearchObject {

	private final Map<String, Object> attributes;

	public ContentSearchObject(Map<String, Object> attributes) {
		this.attributes = attributes;
	}

	public Map<String, Object> getAttributes() {
		return attributes;
	}
}
