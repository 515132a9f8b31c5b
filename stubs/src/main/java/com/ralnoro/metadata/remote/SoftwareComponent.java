/* Stand-in for the remote metadata API's SoftwareComponent object, over its element in the stand-in store; its Notes are the TextStore child elements. */
package com.ralnoro.metadata.remote;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import standin.MetadataStore;

public class SoftwareComponent {

	final Element element;
	private final AssociationList notes = new AssociationList();
	private final MdObjectStore objectStore;

	public SoftwareComponent(Element element) {
		this.element = element;
		this.objectStore = new MdObjectStore(this);
		synchronized (MetadataStore.get()) {
			for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && "TextStore".equals(n.getNodeName())) {
					notes.add(new TextStore((Element) n));
				}
			}
		}
	}

	public AssociationList getNotes() {
		return notes;
	}

	public MdObjectStore getObjectStore() {
		return objectStore;
	}

	public String getRepositoryID() {
		return MetadataStore.get().repositoryId();
	}
}
