/* Stand-in for the remote metadata API's object store: collects changes to a component's objects and writes them to the stand-in store. */
package com.ralnoro.metadata.remote;

import java.util.Iterator;

import org.w3c.dom.Element;

import standin.MetadataStore;

public class MdObjectStore {

	private final SoftwareComponent component;
	private final MdFactory factory = new MdFactory();

	MdObjectStore(SoftwareComponent component) {
		this.component = component;
	}

	public MdFactory getFactory() {
		return factory;
	}

	/** Removes the TextStores marked deleted, adds the new ones of the component's Notes and saves the texts of the others. */
	public void updatedMetadataAll() {
		synchronized (MetadataStore.get()) {
			Iterator members = component.getNotes().members.iterator();
			while (members.hasNext()) {
				Object member = members.next();
				if (!(member instanceof TextStore)) {
					continue;
				}
				TextStore textStore = (TextStore) member;
				if (textStore.deleted) {
					textStore.remove();
					members.remove();
				} else if (textStore.element == null) {
					Element made = component.element.getOwnerDocument().createElement("TextStore");
					made.setAttribute("Name", textStore.getName());
					made.setAttribute("StoredText", textStore.getStoredText());
					component.element.appendChild(made);
					textStore.element = made;
				} else {
					textStore.element.setAttribute("StoredText", textStore.getStoredText());
				}
			}
		}
	}
}
