/* Stand-in for the query tool's access path to relational data: a workspace server and a schema. */
package com.ralnoro.iquery.metadata.physical;

public class AccessPathToRelationalData {

	private final SASWorkspaceServer server;
	private final RelationalSchema schema;

	public AccessPathToRelationalData(SASWorkspaceServer server, RelationalSchema schema) {
		this.server = server;
		this.schema = schema;
	}
}
