/* Stand-in for the query tool's reference to a saved information map. */
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.services.information.metadata.PathUrl;

public class BriefInformationMap {

	private final PathUrl pathUrl;

	BriefInformationMap(PathUrl pathUrl) {
		this.pathUrl = pathUrl;
	}

	public PathUrl getPathUrl() {
		return pathUrl;
	}
}
