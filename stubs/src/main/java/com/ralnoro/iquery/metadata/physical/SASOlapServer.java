/* Stand-in for the query tool's OLAP server: a ServerComponent of the stand-in store with OlapSchema children. */
package com.ralnoro.iquery.metadata.physical;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import standin.MetadataStore;

public class SASOlapServer extends OlapServer {

	private final Element element;
	private final String user;

	public SASOlapServer(Element element, String user) {
		this.element = element;
		this.user = user;
	}

	public String getLabel() {
		return element.getAttribute("Name");
	}

	public List getOlapSchemas() {
		List<OlapSchema> schemas = new ArrayList<OlapSchema>();
		synchronized (MetadataStore.get()) {
			for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && "OlapSchema".equals(n.getNodeName())) {
					schemas.add(new OlapSchema((Element) n, user));
				}
			}
		}
		return schemas;
	}
}
