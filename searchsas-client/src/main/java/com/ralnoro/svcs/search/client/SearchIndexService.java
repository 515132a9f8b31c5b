package com.ralnoro.svcs.search.client;

import java.util.List;
import java.util.Map;

/**
 *  Index Service features for adding, updating, deleting and indexing content.
 */
public interface SearchIndexService {

	/**
	 * Add the content objects to the index
	 * @param contentObjects Content objects to be added
	 * @param contentFormat Content format of the objects
	 * @throws ConcurrentIndexerRunningException ConcurrentIndexerRunningException
	 * @throws IndexServiceException IndexServiceException
	 */
	public void addContentObject(List<Map<String, Object>> contentObjects, String contentFormat) throws ConcurrentIndexerRunningException, IndexServiceException;
	
	/**
	 * Update the content objects in the index
	 * @param contentObjects Content objects to be updated
	 * @param contentFormat Content format of the objects
	 * @throws ConcurrentIndexerRunningException ConcurrentIndexerRunningException
	 * @throws IndexServiceException IndexServiceException
	 */
	public void updateContentObjects(List<Map<String, Object>> contentObjects, String contentFormat) throws ConcurrentIndexerRunningException, IndexServiceException;	
	
	/**
	 * Delete the content objects from the index
	 * @param contentObjects Content objects to be deleted
	 * @param contentFormat Content format of the objects
	 * @throws ConcurrentIndexerRunningException ConcurrentIndexerRunningException
	 * @throws IndexServiceException IndexServiceException
	 */
	public void deleteContentObject(List<Map<String, Object>> contentObjects, String contentFormat) throws ConcurrentIndexerRunningException, IndexServiceException;

	/**
	 * Index the SAS content objects
	 * @param appendIndex boolean value to perform index or re-index
	 * @param credentials User Credentials
	 * @throws ConcurrentIndexerRunningException ConcurrentIndexerRunningException
	 * @throws IndexServiceException IndexServiceException
	 */
	public void indexSASContent(boolean appendIndex, SearchUserCredentials credentials) throws ConcurrentIndexerRunningException, IndexServiceException;
	
	/**
	 * Index the SAS content objects
	 * @param appendIndex boolean value to perform index or re-index
	 * @throws ConcurrentIndexerRunningException ConcurrentIndexerRunningException
	 * @throws IndexServiceException IndexServiceException
	 */
	public void indexSASContent(boolean appendIndex) throws ConcurrentIndexerRunningException, IndexServiceException;	
}
