/* Stand-in for the remote metadata API's association list: the objects one object is associated with under one name. */
package com.ralnoro.metadata.remote;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AssociationList {

	final List<Object> members = new ArrayList<Object>();

	public Iterator iterator() {
		return new ArrayList<Object>(members).iterator();
	}

	public void add(Object member) {
		members.add(member);
	}
}
