/* Stand-in for the query tool's OLAP server kind (SASOlapServer is the one the stand-in store holds). */
package com.ralnoro.iquery.metadata.physical;

public abstract class OlapServer {
}
