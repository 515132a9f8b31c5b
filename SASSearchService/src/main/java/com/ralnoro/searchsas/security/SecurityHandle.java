package com.ralnoro.searchsas.security;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Tells which of a batch of objects the signed-in user may read. The properties describe the
 * search the objects came from: keys "query", "req", "exc" and "range".
 */
public interface SecurityHandle {

	/**
	 * @param objectIds the object ids in a stream, in the format of the implementation
	 * @param properties the search the ids came from
	 * @return the answer stream, in the format of the implementation
	 */
	ByteArrayOutputStream getAuthorizedObjects(InputStream objectIds, Map<String, String> properties) throws IOException;

	/**
	 * @param objectIds the object ids
	 * @param properties the search the ids came from
	 * @return one entry per id, in the same order: true where the user may read the object
	 */
	List<Boolean> getAuthorizedObjects(List<String> objectIds, Map<String, String> properties);

}
