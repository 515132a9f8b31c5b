/* Stand-in for the query tool's data source of an information map: a table or cube and the names of its columns or members. */
package com.ralnoro.iquery.metadata.business;

import java.util.List;

public class DataSource {

	final List<String> itemNames;
	private String label;

	DataSource(List<String> itemNames) {
		this.itemNames = itemNames;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
