/*
 * Turns each map of attribute names to values into a Lucene document and upserts it under its
 * "sasid" value. updateContentObjects takes the shared writer from LuceneManager and builds each
 * document through addRecordToDocument. It fills absent hidden owner and author fields with a
 * placeholder and replaces any document with the same primarykey term. After the batch it commits
 * once and refreshes LuceneManager's searcher and key cache.
 */
package com.ralnoro.svcs.search.dao.lucene;

import com.ralnoro.svcs.search.client.IndexServiceException;
import com.ralnoro.svcs.search.dao.SearchIndexServiceDao;
import com.ralnoro.svcs.search.util.SearchServiceConstants;
import com.ralnoro.svcs.search.util.Utilities;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.NumericField;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.store.LockObtainFailedException;
import org.springframework.stereotype.Repository;

/**
 * 
 * LuceneIndexDao provides methods for indexing the content into Lucene directory
 * 
 *
 */

@Repository("luceneIndexDao")
public class LuceneIndexDao implements SearchIndexServiceDao {

	Logger logger = Logger.getLogger(LuceneIndexDao.class);

	/* (non-Javadoc)
	 * @see com.ralnoro.svcs.search.dao.SearchIndexServiceDao#addContentObject(java.util.List)
	 */
	@Override
	public void addContentObject(List<Map<String, Object>> contentObjectList) throws IndexServiceException {
		// Adding is an upsert: updateDocument replaces any document with the same primarykey, so
		// adding an object twice leaves one copy.
		updateContentObjects(contentObjectList);
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.svcs.search.dao.SearchIndexServiceDao#deleteContentObject(java.util.List)
	 */
	@Override
	public void deleteContentObject(List<Map<String, Object>> contentObjectList) throws IndexServiceException {
		// Deletion is not implemented
	}
	
	/* (non-Javadoc)
	 * @see com.ralnoro.svcs.search.dao.SearchIndexServiceDao#updateContentObjects(java.util.List)
	 */
	@Override
	public void updateContentObjects(List<Map<String, Object>> contentObjectList) throws IndexServiceException {

		try {
			// A null or empty list skips the writer, the commit and the searcher refresh.
			if(contentObjectList != null && !contentObjectList.isEmpty()) {
				// Passing true counts this call toward LuceneManager's cycle, which optimizes,
				// closes and reopens the writer when the counter reaches a multiple of 20.
				IndexWriter indexWriter = LuceneManager.getIndexWriter(true);
				
				for (Map<String, Object> contentObjectMap : contentObjectList) {
					if(contentObjectMap != null && !contentObjectMap.isEmpty()) {
						Document doc = new Document();
						Set<Map.Entry<String, Object>> attribSet = contentObjectMap
								.entrySet();
						String sasid = null;
						for (Map.Entry<String, Object> attribKeyValPair : attribSet) {
							String key = attribKeyValPair.getKey();
							Object valueObject = attribKeyValPair.getValue();
							// A null value adds no field, so an owner or author key with a null
							// value still gets the placeholder below.
							if(valueObject != null) {
								String value = attribKeyValPair.getValue().toString();
								
								if ("sasid".equals(key)) {
									sasid = value;
								}
								addRecordToDocument(doc, key, value);
							}
						}
						// A missing owner or author is indexed as the hidden empty value, which
						// require=sasowner:empty (sasauthor, sasauthordisplay) asks for.
						for (String hiddenField : new String[] {"_sasowner", "_sasauthor", "_sasauthordisplay"}) {
							// The placeholder is added only when addRecordToDocument produced no
							// real value for that hidden field.
							if (doc.getFieldable(hiddenField) == null) {
								doc.add(new Field(hiddenField, SearchServiceConstants.HIDDEN_EMPTY_OWNER_VALUE, Field.Store.NO,
										Field.Index.NOT_ANALYZED_NO_NORMS, Field.TermVector.YES));
							}
						}
						
						// Indexing sasid again under primarykey makes it a single exact term,
						// which the Term in updateDocument matches and LuceneManager reads into
						// its key cache.
						addRecordToDocument(doc,
								"primarykey",
								sasid);
						// A map without sasid still builds a document, but the document is never
						// written.
						if(sasid != null) {
							indexWriter.updateDocument(new Term(
									"primarykey",
									sasid), doc);
						}
					}
				}
				// The searcher refresh must come after the commit, because a newly opened searcher
				// sees only committed data.
				indexWriter.commit();
				LuceneManager.updateSearcher();
			}
		} catch (CorruptIndexException e) {
			// CorruptIndexException and LockObtainFailedException extend IOException, so they must
			// be caught before it to get their own messages.
			logger.error("Lucene Index is Corrupt", e);
			throw new IndexServiceException(Utilities.getErrorMessage(SearchServiceConstants.LUCENE_INDEX_CORRUPT, SearchServiceConstants.DEFAULT_LANGUAGE), e);
		} catch (LockObtainFailedException e) {
			logger.error("Lucene Indexer failed to obtain Lock on the Index", e);
			throw new IndexServiceException(Utilities.getErrorMessage(SearchServiceConstants.LUCENE_FAIL_OBTAIN_LOCK, SearchServiceConstants.DEFAULT_LANGUAGE), e);
		} catch (IOException e) {
			logger.error("Exception occured while Indexing data for Lucene", e);
			throw new IndexServiceException(e);
		}
	}

	/**
	 * Adds a stored analyzed field for the attribute. Owner, author and type names also get an
	 * unstored, unanalyzed "_" copy for exact matching, and every value is copied into the
	 * full-text field.
	 */
	private void addRecordToDocument(Document doc, String fieldName, String value) {
		try {
			if ("createdby".equals(fieldName)
					|| "lastmodifiedby"
							.equals(fieldName)) {
				// Both createdby and lastmodifiedby feed the one _sasauthor field. With
				// createdby=a and lastmodifiedby=b, a required author of a or b matches the
				// document.
				doc.add(new Field("_sasauthor", value, Field.Store.NO,
						Field.Index.NOT_ANALYZED_NO_NORMS, Field.TermVector.YES));
				doc.add(new Field(fieldName, value, Field.Store.YES,
						Field.Index.ANALYZED_NO_NORMS));
			} else if ("createdbydisplay"
					.equals(fieldName)
					|| "lastmodifiedbydisplay"
							.equals(fieldName)) {
				doc.add(new Field("_sasauthordisplay", value,
						Field.Store.NO, Field.Index.NOT_ANALYZED_NO_NORMS,
						Field.TermVector.YES));
				doc.add(new Field(fieldName, value, Field.Store.YES,
						Field.Index.ANALYZED_NO_NORMS));
			} else if ("sasowner".equals(fieldName)) {
				doc.add(new Field("_" + fieldName, value, Field.Store.NO,
						Field.Index.NOT_ANALYZED_NO_NORMS, Field.TermVector.YES));
				// Field is required to be stored
				doc.add(new Field(fieldName, value, Field.Store.YES,
						Field.Index.ANALYZED_NO_NORMS));
			} else if ("sastype".equals(fieldName)) {
				doc.add(new Field("_" + fieldName, value, Field.Store.NO,
						Field.Index.NOT_ANALYZED_NO_NORMS, Field.TermVector.YES));
				doc.add(new Field(fieldName, value, Field.Store.YES,
						Field.Index.ANALYZED_NO_NORMS, Field.TermVector.YES));
			} else if ("primarykey"
					.equals(fieldName)) {
				// The key is left unanalyzed so the whole id stays one term.
				doc.add(new Field(fieldName, value, Field.Store.YES,
						Field.Index.NOT_ANALYZED_NO_NORMS, Field.TermVector.YES));
			} else if ("modifieddatelong"
					.equals(fieldName)
					|| "creationdatelong"
							.equals(fieldName)) {
				// milliseconds are stored as seconds
				long dateInSeconds = Long.parseLong(value) / 1000;
				// Integer division truncates, so 5500 ms is indexed as 5. Range bounds built by
				// LuceneQueryBuilder's NumericRangeQuery must therefore be in seconds.
				doc.add(new NumericField(fieldName, Field.Store.YES, true)
						.setLongValue(dateInSeconds));
			} else {
				doc.add(new Field(fieldName, value, Field.Store.YES, Field.Index.ANALYZED_NO_NORMS));
			}
			//As Full text has to be searched by default
			doc.add(new Field(SearchServiceConstants.FULLTEXT_SEARCH_FIELD,
					value, Field.Store.NO, Field.Index.ANALYZED_NO_NORMS));
		} catch (Exception e) {
			// The exception skips the rest of this attribute, including its full-text copy, but
			// leaves fields already added and lets the document be indexed.
			logger.error("Exception occured while Indexing data for Lucene" + e);
		}

	}
	
}
