/* Stand-in for the remote metadata API's TextStore object: a named text, held as a <TextStore Name StoredText> element of the stand-in store. */
package com.ralnoro.metadata.remote;

import org.w3c.dom.Element;

import standin.MetadataStore;

public class TextStore {

	Element element;
	private final String name;
	private String storedText;
	boolean deleted;

	TextStore(Element element) {
		this.element = element;
		this.name = element.getAttribute("Name");
		this.storedText = element.getAttribute("StoredText");
	}

	TextStore(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getStoredText() {
		return storedText;
	}

	/** Written to the store by MdObjectStore.updatedMetadataAll. */
	public void setStoredText(String text) {
		storedText = text;
	}

	/** Marks the object; MdObjectStore.updatedMetadataAll removes it from the store. */
	public void delete() {
		deleted = true;
	}

	void remove() {
		synchronized (MetadataStore.get()) {
			if (element != null && element.getParentNode() != null) {
				element.getParentNode().removeChild(element);
			}
		}
	}
}
