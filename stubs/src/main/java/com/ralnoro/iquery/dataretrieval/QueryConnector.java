/* Stand-in for the query tool's data retrieval connector: the stand-in keeps no query connections, so there is nothing to close. */
package com.ralnoro.iquery.dataretrieval;

import com.ralnoro.services.session.SessionContextInterface;

public class QueryConnector {

	public void closeResources(SessionContextInterface sessionContext, int flags) {
	}
}
