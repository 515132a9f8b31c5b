/* Stand-in for the content services' object type description. */
package com.ralnoro.svcs.content.objecttype.client;

public class ObjectType {

	private final String id;
	private final String name;

	public ObjectType(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
