/* Stand-in for the file object behind an OLAP-server cube. */
package com.ralnoro.iquery.metadata.physical.oma;

import java.util.Date;

public class JFSObject {

	private final Date modifyDate;

	JFSObject(Date modifyDate) {
		this.modifyDate = modifyDate;
	}

	public Date getModifyDate() {
		return modifyDate;
	}
}
