/* Stand-in for the query tool's cube kept by the OLAP server: its file object carries the Cube element's Modified date. */
package com.ralnoro.iquery.metadata.physical.oma;

import javax.xml.bind.DatatypeConverter;

import org.w3c.dom.Element;

import com.ralnoro.iquery.metadata.physical.Cube;

public class OMACube extends Cube {

	public OMACube(Element element) {
		super(element);
	}

	/** Modified is an xsd:dateTime, e.g. 2024-01-15T10:00:00Z; absent gives a null date. */
	public JFSObject getJFSObject() {
		String modified = element.getAttribute("Modified");
		return new JFSObject(modified.isEmpty() ? null : DatatypeConverter.parseDateTime(modified).getTime());
	}
}
