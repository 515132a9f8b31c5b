/* Stand-in for the query tool's relational schema: the PhysicalTables of one library and schema in the stand-in store. */
package com.ralnoro.iquery.metadata.physical;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import standin.MetadataStore;

public class RelationalSchema {

	private final String library;
	private final String label;
	private final String user;

	RelationalSchema(String library, String label, String user) {
		this.library = library;
		this.label = label;
		this.user = user;
	}

	public String getLabel() {
		return label;
	}

	/** The table of this schema with the name, or null. */
	public Table getTableWithLabel(String tableLabel) {
		MetadataStore store = MetadataStore.get();
		synchronized (store) {
			NodeList tables = store.root().getElementsByTagName("PhysicalTable");
			for (int i = 0; i < tables.getLength(); i++) {
				Element table = (Element) tables.item(i);
				if (library.equals(table.getAttribute("Library")) && label.equals(table.getAttribute("Schema"))
						&& tableLabel.equals(table.getAttribute("Name")) && store.canRead(table, user)) {
					return new Table(table);
				}
			}
		}
		return null;
	}
}
