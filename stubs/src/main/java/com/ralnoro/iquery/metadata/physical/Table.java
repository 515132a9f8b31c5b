/* Stand-in for the query tool's relational table: a PhysicalTable of the stand-in store. */
package com.ralnoro.iquery.metadata.physical;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import standin.MetadataStore;

public class Table {

	private final Element element;

	Table(Element element) {
		this.element = element;
	}

	/** The Names of the table's Column children (the stand-in's source of data items). */
	public List<String> getColumns() {
		List<String> columns = new ArrayList<String>();
		synchronized (MetadataStore.get()) {
			for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && "Column".equals(n.getNodeName())) {
					columns.add(((Element) n).getAttribute("Name"));
				}
			}
		}
		return columns;
	}
}
