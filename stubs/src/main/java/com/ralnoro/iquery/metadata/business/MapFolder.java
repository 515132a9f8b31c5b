/* Stand-in for the query tool's folder of business items in an information map. */
package com.ralnoro.iquery.metadata.business;

import java.util.ArrayList;
import java.util.List;

public class MapFolder {

	final List<DataItem> items = new ArrayList<DataItem>();

	public void addBusinessItem(DataItem item) {
		items.add(item);
	}
}
