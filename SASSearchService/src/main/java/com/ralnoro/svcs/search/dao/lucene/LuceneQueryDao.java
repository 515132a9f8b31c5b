package com.ralnoro.svcs.search.dao.lucene;

import com.ralnoro.searchsas.security.MetadataSecurityDataStreamHandle;
import com.ralnoro.searchsas.security.SecurityHandle;
import com.ralnoro.svcs.search.client.Category;
import com.ralnoro.svcs.search.client.CategoryGroup;
import com.ralnoro.svcs.search.client.Facet;
import com.ralnoro.svcs.search.client.ResultRecords;
import com.ralnoro.svcs.search.client.SearchRequest;
import com.ralnoro.svcs.search.client.SearchResponse;
import com.ralnoro.svcs.search.client.SearchResponseRecord;
import com.ralnoro.svcs.search.client.SearchServiceException;
import com.ralnoro.svcs.search.dao.QueryDao;
import com.ralnoro.svcs.search.util.SearchServiceConstants;
import com.ralnoro.svcs.search.util.Utilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.FieldSelector;
import org.apache.lucene.document.SetBasedFieldSelector;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;
import org.springframework.stereotype.Repository;

/**
 * Implementation class used to query the Lucene index based on the incoming
 * request of the type {@link SearchRequest} and returns Matched Objects
 * as an {@link Object} of {@link SearchResponse}.
 * 
 * It also includes the facet information for the various fields as part of the {@link SearchResponse}  
 */

@Repository ("luceneQueryDao")
public class LuceneQueryDao implements QueryDao {
	
	Logger logger = Logger.getLogger(LuceneQueryDao.class);

	private static final int extractCount = 100000;
	private static FieldSelector selector = null;
	
	 static {
	        Set<String> fields = new HashSet<String>();
	        fields.add("sasid");
	        fields.add("sastype");
	        fields.add("sasowner");
	        fields.add("creationdate");
	        fields.add("modifieddate");
	        fields.add("description");
	        fields.add("saspath");
	        fields.add("title");
	        fields.add("guid");
	        fields.add("createdby");
	        fields.add("lastmodifiedby");
	        fields.add("createdbydisplay");
	        fields.add("lastmodifiedbydisplay");
	        // Only these stored fields are loaded by searcher.doc. A field read later through
	        // doc.get that is not in this set comes back null, so add new response or facet fields
	        // here too.
	        selector = new SetBasedFieldSelector(fields, new HashSet<String>());
	 }
	
	/**
	 * This method queries the Lucene Index with the given query parameters. 
	 * Stores the Matched {@link Document} object into {@link ScoreDoc} collection.
	 * Iterates this collections to get the {@link Document} and sends this collection as 
	 * response. This method also groups all these object and list out the possible values
	 * along with the number of occurrence of each value. Ex: "Owner = PUBLIC", "Count=4"
	 * 
	 * @param queryData {@link SearchRequest}
	 * @throws SearchServiceException, General Service Exception for all the Lucene Query Exceution
	 */
	@Override
	public SearchResponse search (SearchRequest queryData) throws SearchServiceException {
		
		SearchResponse result = new SearchResponse();
		IndexSearcher searcher = null;
		int startNum = 0;
		int limit = 0;
		
		try {
			searcher = LuceneManager.getIndexSearcher(); 
                  
            Query query = LuceneQueryBuilder.getQuery(queryData);
		    // At most 100000 hits are fetched. Anything beyond that never reaches the security
		    // check, paging or facet counts.
		    TopDocs topDocs = searcher.search(query, extractCount);
            ScoreDoc[] scoreDocs = topDocs.scoreDocs;  
		    
            List<SearchResponseRecord> objectList = new ArrayList<SearchResponseRecord>();
            Map<String, Map<String, Integer>> facets = new HashMap<String, Map<String, Integer>>();
            
		    // With no hits, the records list stays empty. If facets are requested, the category
		    // group has an empty category list.
		    if (scoreDocs != null && scoreDocs.length > 0) {
		    	
		    	List<Boolean> authorizedObjectsBooleanList = getAuthorizedObjectIds (scoreDocs, queryData);

			    int documentCounter = 0;
			    // A start or limit that is not numeric throws here. The general catch below then
			    // turns it into a SearchServiceException.
			    startNum = Integer.parseInt(queryData.getStart());
				limit = Integer.parseInt(queryData.getLimit());
				String sasowner = null;
				String createdBy = null;
				String createdByDisplay = null;
				String lastModifiedBy = null;
				String lastModifiedByDisplay = null;
				
				for (int j = 0; j < scoreDocs.length ; j++) {
					// These are reset for each hit so that values from the previous hit are never
					// counted in this hit's facets.
					sasowner = null;
					createdBy = null;
					createdByDisplay = null;
					lastModifiedBy = null;
					lastModifiedByDisplay = null;
			
					// The authorization list is matched to scoreDocs by position, since
					// getAuthorizedObjectIds builds its id list in scoreDocs order. Hits that are
					// not authorized are skipped entirely and never advance documentCounter, so
					// paging counts only authorized hits.
					if (authorizedObjectsBooleanList.get(j).booleanValue()) {
						ScoreDoc scoreDoc = scoreDocs[j];
						Document doc = searcher.doc(scoreDoc.doc, selector);
						

						// The page window counts authorized hits only. For example, start=20 and
						// limit=10 turns authorized hits 20 to 29 into records, whatever their raw
						// positions in scoreDocs.
						if (documentCounter >= startNum && documentCounter < (startNum + limit)) {
							sasowner = doc.get("sasowner");
							createdBy = doc.get("createdby");
							createdByDisplay = doc.get("createdbydisplay");
							lastModifiedBy = doc.get("lastmodifiedby");
							lastModifiedByDisplay =doc.get("lastmodifiedbydisplay");
							
							SearchResponseRecord record = new SearchResponseRecord();
							if (queryData.getResponseFieldsList() != null) {
								List<String> responseFieldList = queryData.getResponseFieldsList();
								if (responseFieldList.contains("title"))
									record.setTitle(doc.get("title"));
								if (responseFieldList.contains("description"))	
									record.setDescription(doc.get("description"));
								if (responseFieldList.contains("sasid"))	
									record.setSasId(doc.get("sasid"));
								if (responseFieldList.contains("sastype"))	
									record.setSasType(doc.get("sastype"));
								if (responseFieldList.contains("sasowner"))	
									record.setSasOwner(sasowner);
								if (responseFieldList.contains("creationdate"))	
									record.setCreationDate(doc.get("creationdate"));
								if (responseFieldList.contains("modifieddate"))	
									record.setModifiedDate(doc.get("modifieddate"));
								if (responseFieldList.contains("saspath"))	
									record.setPath(doc.get("saspath"));
								if (responseFieldList.contains("guid"))
									record.setGuid(doc.get("guid"));
								if (responseFieldList.contains("createdby"))
									record.setCreatedBy(createdBy);
								if (responseFieldList.contains("createdbydisplay"))
									record.setCreatedByDisplay(createdByDisplay);
								if (responseFieldList.contains("lastmodifiedby"))
									record.setLastModifiedBy(lastModifiedBy);
								if (responseFieldList.contains("lastmodifiedbydisplay"))
									record.setLastModifiedByDisplay(lastModifiedByDisplay);
								
							} else {
								record.setTitle(doc.get("title"));
								record.setDescription(doc.get("description"));
								record.setSasId(doc.get("sasid"));
								record.setSasType(doc.get("sastype"));
								record.setSasOwner(sasowner);
								record.setCreationDate(doc.get("creationdate"));
								record.setModifiedDate(doc.get("modifieddate"));
								record.setPath(doc.get("saspath"));
								record.setGuid(doc.get("guid"));
								record.setCreatedBy(createdBy);
								record.setCreatedByDisplay(createdByDisplay);
								record.setLastModifiedBy(lastModifiedBy);
								record.setLastModifiedByDisplay(lastModifiedByDisplay);
							} 
							objectList.add(record);
							
						} else if ("true".equalsIgnoreCase(queryData.getFacetRequired())){
							sasowner = doc.get("sasowner");
							createdBy = doc.get("createdby");
							createdByDisplay = doc.get("createdbydisplay");
							lastModifiedBy = doc.get("lastmodifiedby");
							lastModifiedByDisplay =doc.get("lastmodifiedbydisplay");
						}

						documentCounter = documentCounter + 1;
						// To create Facet Information for the given request 
						
						if ("true".equalsIgnoreCase(queryData.getFacetRequired())) {
							// A hit with no owner is still counted, under a null key, because
							// HashMap accepts null keys.
							createFacetInfo(facets, "sasowner", sasowner);
							createFacetInfo(facets, "sastype", doc.get("sastype"));
							if (createdBy != null) {
								// A hit adds one author count when creator and last modifier are
								// the same or the modifier is missing. Otherwise it adds one to
								// each. For example, created by A and modified by B gives A+1 and
								// B+1.
								if (createdBy.equals(lastModifiedBy) || lastModifiedBy == null) {
									createFacetInfo(facets, "sasauthor", createdBy);
								} else {
									createFacetInfo(facets, "sasauthor", createdBy);
									createFacetInfo(facets, "sasauthor", lastModifiedBy);
								}
							} else if (lastModifiedBy != null) {
								createFacetInfo(facets, "sasauthor", lastModifiedBy);
							}
							if (createdByDisplay != null) {
								if (createdByDisplay.equals(lastModifiedByDisplay) || lastModifiedByDisplay == null) {
									createFacetInfo(facets, "sasauthordisplay", createdByDisplay);
								} else {
									createFacetInfo(facets, "sasauthordisplay", createdByDisplay);
									createFacetInfo(facets, "sasauthordisplay", lastModifiedByDisplay);
								}
							} else if (lastModifiedByDisplay != null) {
								createFacetInfo(facets, "sasauthordisplay", lastModifiedByDisplay);
							}
						}
						// Facet Info addition completed
					}
				}
		    }
		    
		    ResultRecords records = new ResultRecords();
		    records.setRecord(objectList);
		    result.setRecords(records);
		    // The category group is set only when facets are requested. Otherwise it is left as
		    // SearchResponse creates it.
		    if ("true".equalsIgnoreCase(queryData.getFacetRequired()))
		    	result.setCategoryGroup(addFacetInfo(facets));
		} catch (IOException ioe) {
			logger.error("Problem encountered while reading the Lucene Index", ioe);
			ResultRecords records = new ResultRecords();
			result.setRecords(records);
		} catch (Exception e) {
		   logger.error("Problem encountered while Searching in Lucene Index "+e);
		   // The message is looked up by key in the request's locale, and the original exception
		   // is kept as the cause.
		   throw new SearchServiceException(Utilities.getErrorMessage(SearchServiceConstants.LUCENE_SEARCH_ERROR, queryData.getLocale()), e);
		}
		return result;
	}

	/**
	 * This method call the Metadata DataStream handler to obtain the valid objects user has access to. 
	 * 
	 * @param scoreDocs {@link ScoreDoc[]}
	 * @param searchRequest {@link SearchRequest}
	 * @return List<Boolean>
	 */
	private List<Boolean> getAuthorizedObjectIds(ScoreDoc[] scoreDocs,
			SearchRequest searchRequest) {

		List<Boolean> responseList = null;

		/* Besides the object ID, these are also passed to the metadata security handle:
		requiredfields, excludedfields, queryterms(this includes searchfields info ), rangeflag. */
		SecurityHandle securityhandle = new MetadataSecurityDataStreamHandle();

		List<String> requestObjIds = new ArrayList<String>();
		// The cache is indexed by Lucene doc id, so it must cover every doc id the current
		// searcher can return.
		String[] cachedObjId = LuceneManager.getObjIdCache();
		for (ScoreDoc scoreDoc : scoreDocs) {
			requestObjIds.add(cachedObjId[scoreDoc.doc]);
		}

		StringBuilder reqParameter = new StringBuilder();
		if (searchRequest.getRequiredFieldNames() != null
				&& searchRequest.getRequiredFieldNames().size() > 0) {
			for (int i = 0; i < searchRequest.getRequiredFieldNames().size(); i++) {
				// Each pair becomes "name:value_". For example, names [type] and values [Table]
				// give "type:Table_". The values list must be at least as long as the names list.
				reqParameter.append(searchRequest.getRequiredFieldNames()
						.get(i)).append(":")
						.append(searchRequest.getRequiredFieldValues().get(i))
						.append("_");
			}
		}

		StringBuilder excParameter = new StringBuilder();
		if (searchRequest.getExcludeFieldNames() != null
				&& searchRequest.getExcludeFieldNames().size() > 0) {
			for (int i = 0; i < searchRequest.getExcludeFieldNames().size(); i++) {
				excParameter.append(
						searchRequest.getExcludeFieldNames().get(i))
						.append(":")
						.append(searchRequest.getExcludeFieldValues().get(i))
						.append("_");
			}
		}

		Map<String, String> propertyMap = new HashMap<String, String>();

		String[] explicitSearchFields = searchRequest.getSearchFields();
		if (explicitSearchFields != null && explicitSearchFields.length > 0) {
			// The explicit search fields are added to the query text. For example, query "sales"
			// with fields [title, description] gives "sales_title_description".
			StringBuilder queryCacheKey = new StringBuilder(
					searchRequest.getQuery());
			if (explicitSearchFields != null
					&& explicitSearchFields.length > 0) {
				for (String searchFieldValue : explicitSearchFields) {
					queryCacheKey.append("_").append(searchFieldValue);
				}
			}
			propertyMap.put("query", queryCacheKey.toString());
		} else {
			propertyMap.put("query", searchRequest.getQuery());
		}
		propertyMap.put("req", reqParameter.toString());
		propertyMap.put("exc", excParameter.toString());

		if (searchRequest.getRangeFieldName() != null
				&& searchRequest.getRangeFieldName().size() > 0) {
			// "range" is present only when range fields are given. Otherwise the key is absent
			// rather than set to another value.
			propertyMap.put("range", "Y");
		}

		// The returned list must hold one entry per id in requestObjIds, in the same order,
		// because search() reads it by hit position.
		responseList = securityhandle.getAuthorizedObjects(requestObjIds,
				propertyMap);

		return responseList;
	}

	/**
	 * This method used to convert the {@link Map} of type {@link String} -> {{@link String} -> {@link Integer}} to
	 * a Category Group list. Here this method convert first map to the object of {@link CategoryGroup} and 
	 * second map to the object of {@link Category} where as the Category will have the list {@link Facet} objects
	 * 
	 * @param facets {@link Map}
	 * @return {@link CategoryGroup}
	 */
	private CategoryGroup addFacetInfo(Map<String, Map<String, Integer>> facets) {

		CategoryGroup categoryGroup = new CategoryGroup();
		List<Category> categoryList = new ArrayList<Category>();
        Entry<String, Map<String, Integer>> groupEntry = null;
		Iterator<Entry<String, Map<String, Integer>>> iterator = facets.entrySet().iterator();
		
		while(iterator.hasNext()) {
			groupEntry = iterator.next();
			Category category = new Category();
			category.setCategoryName(groupEntry.getKey());
			List<Facet> facetList = new ArrayList<Facet>();
			java.util.Iterator<Entry<String, Integer>> innerIterator = groupEntry.getValue().entrySet().iterator();
			Entry<String, Integer> facetEntry = null;
			while (innerIterator.hasNext()) {
				facetEntry = innerIterator.next();
			    Facet facet = new Facet();
			    facet.setName(facetEntry.getKey());
			    facet.setCount(facetEntry.getValue());
			    facetList.add(facet);
			}
			
			// createFacetInfo always adds at least one value, so every group it creates survives
			// this check.
			if (facetList.size() > 0) {
				category.setFacet(facetList);
				categoryList.add(category);
			}
		}
		categoryGroup.setCategory(categoryList);
		return categoryGroup;
	}

	/**
	 * This method used to create a Map for each Document based on the keyId. this method
	 * used to increment the count of Facet for further usage.
	 * 
	 * @param facets {@link Map}
	 * @param key {@link String}
	 * @param value {@link String}
	 */
	private void createFacetInfo(Map<String, Map<String, Integer>> facets, String key,
			String value) {

		// The first occurrence of a value starts its count at 1, and each later occurrence adds 1.
		Map<String, Integer> subFacet = facets.get(key);
		if (subFacet != null) {
			if (subFacet.get(value) != null) {
				subFacet.put(value, subFacet.get(value) + 1);
			} else
				subFacet.put(value, 1);
		} else {
			subFacet = new HashMap<String, Integer>();
			subFacet.put(value, 1);
			facets.put(key, subFacet);
		}
	}
	
}
