/* Stand-in for the query tool's OLAP cube: a Cube element (Name, Type) of the stand-in store. */
package com.ralnoro.iquery.metadata.physical;

import org.w3c.dom.Element;

public class Cube {

	protected final Element element;

	protected Cube(Element element) {
		this.element = element;
	}

	public String getCubeName() {
		return element.getAttribute("Name");
	}

	public String getCubeType() {
		return element.getAttribute("Type");
	}
}
