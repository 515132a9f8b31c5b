/* Stand-in for the query tool's business data item of an information map. */
package com.ralnoro.iquery.metadata.business;

public class DataItem {

	final String label;

	DataItem(String label) {
		this.label = label;
	}
}
