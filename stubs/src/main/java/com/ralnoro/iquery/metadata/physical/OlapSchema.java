/* Stand-in for the query tool's OLAP schema: an OlapSchema element of the stand-in store, holding Cube elements. */
package com.ralnoro.iquery.metadata.physical;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.ralnoro.iquery.metadata.physical.oma.OMACube;

import standin.MetadataStore;

public class OlapSchema {

	private final Element element;
	private final String user;

	OlapSchema(Element element, String user) {
		this.element = element;
		this.user = user;
	}

	public String getLabel() {
		return element.getAttribute("Name");
	}

	/** The cube with the name that the user may read, or null. */
	public Cube getCubeWithLabel(String label) {
		MetadataStore store = MetadataStore.get();
		synchronized (store) {
			for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && "Cube".equals(n.getNodeName()) && label.equals(((Element) n).getAttribute("Name"))
						&& store.canRead((Element) n, user)) {
					return new OMACube((Element) n);
				}
			}
		}
		return null;
	}
}
