package com.ralnoro.svcs.search.dao.lucene;

import com.ralnoro.svcs.search.client.IndexServiceException;
import com.ralnoro.svcs.search.client.SearchServiceException;
import com.ralnoro.svcs.search.util.SearchServiceConstants;
import com.ralnoro.svcs.search.util.SearchServiceManager;
import com.ralnoro.svcs.search.util.Utilities;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.KeepOnlyLastCommitDeletionPolicy;
import org.apache.lucene.search.FieldCache;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

/**
 * 
 * LuceneManager provides the class for returning the Index Writer and/or the
 * Searcher object. It also maintains counts related to Optimizing the Index
 * after certain records are pushed.
 * 
 *
 */
public class LuceneManager {

	static Logger logger = Logger.getLogger(LuceneManager.class);
	/*
	 * indexCounter counts the writer requests made for pushed feeds. Once it
	 * reaches MAX_INDEX_COUNT_BEFORE_OPTIMIZATION the index is optimized and
	 * the writer is closed and reopened.
	 */
	private final static int MERGE_FACTOR = 1000;
	/**
	 * Reset to 1 whenever a writer is opened. Calls with feedPushed advance it, and once it
	 * reaches 20 the next call optimizes, closes and reopens the writer. That is the 21st call
	 * after an open.
	 */
	private static int indexCounter = 1;
	private final static int MAX_INDEX_COUNT_BEFORE_OPTIMIZATION = 20;
	private static IndexSearcher searcher = null;
	private static IndexWriter indexWriter = null;
	//All the primary keys that are added to the index and string cache for searching
	private static String[] objIdCache = null;

	/**
	 * 
	 * <p>
	 * This Function returns the indexWriter object corresponding to the
	 * directory of the indexed files.
	 * </p>
	 * 
	 * @param feedPushed
	 *            <p>
	 *            Used for any document pushes that has been done
	 *            </p>
	 * @return the shared IndexWriter, reopened after the index has been
	 *         optimized.
	 * @throws IndexServiceException
	 *             This Exception will be thrown when the index directory
	 *             cannot be used and for all other unknown errors.
	 */
	public static IndexWriter getIndexWriter(boolean feedPushed) throws IndexServiceException {
		try {
			// A multiple of 20 is only reached after a writer was opened, so indexWriter is
			// non-null here.
			if (indexCounter % MAX_INDEX_COUNT_BEFORE_OPTIMIZATION == 0) {
				indexWriter.optimize();
				indexWriter.close();
				indexWriter = null;
			}

			if (indexWriter == null) {
				// Get the indexFile directory
				String indexPath = SearchServiceManager
						.getInstance().getConfigProperties()
						.getProperty(SearchServiceConstants.CONFIG_FIELD_DEFAULT_LUCENE_INDEX_PATH);
				File indexPathFile = new File(indexPath);
				indexPathFile.mkdirs();
				// keep only the last commit of the index
				KeepOnlyLastCommitDeletionPolicy policy = new KeepOnlyLastCommitDeletionPolicy();
				// File.list returns null when the path is missing or is not a directory. A missing
				// property already fails at new File and ends in the generic handler.
				if (indexPathFile != null && indexPathFile.list() != null) {
					if (indexPathFile.list().length > 0) {
						// A non-empty directory is opened in append mode (create false). Only an
						// empty one gets a new index.
						indexWriter = new IndexWriter(FSDirectory.open(indexPathFile),
								new StandardAnalyzer(Version.LUCENE_30), false,
								policy,
								IndexWriter.MaxFieldLength.UNLIMITED);
					} else {
						indexWriter = new IndexWriter(FSDirectory.open(indexPathFile),
								new StandardAnalyzer(Version.LUCENE_30), true,
								policy,
								IndexWriter.MaxFieldLength.UNLIMITED);
					}
				} else {
					throw new IndexServiceException(
							Utilities.getErrorMessage(SearchServiceConstants.LUCENE_INDEXPATH_ERROR, SearchServiceConstants.DEFAULT_LANGUAGE));
				}
				// With compound files off and merge factor 1000, segments pile up between the
				// periodic optimize calls.
				indexWriter.setUseCompoundFile(false);
				indexWriter.setMergeFactor(MERGE_FACTOR);
				indexCounter = 1;
			} else if (feedPushed) {
				indexCounter++;
			}
		} catch (IOException e) {
			logger.error("Exception encountered related to Index Path", e);
			throw new IndexServiceException(Utilities.getErrorMessage(SearchServiceConstants.LUCENE_INDEXPATH_ERROR, SearchServiceConstants.DEFAULT_LANGUAGE), e);
		} catch(IndexServiceException e) {
			// Rethrown as is so the index path message is not rewrapped by the generic handler
			// below.
			throw e;
		} catch (Exception e) {
			logger.error("Content could not be Indexed due to internal error", e);
			throw new IndexServiceException(Utilities.getErrorMessage(SearchServiceConstants.LUCENE_INDEX_ERROR, SearchServiceConstants.DEFAULT_LANGUAGE), e);
		}

		return indexWriter;
	}

	/**
	 * 
	 * Updates Index Searcher so that it components and primary key cache is available to search the index to the updated state 
	 *
	 * @throws IndexServiceException
	 *             This Exception will be thrown for unknown errors.
	 * @throws IOException
	 *             This Exception will be thrown when the index cannot be read.
	 */
	public static void updateSearcher() throws IndexServiceException, IOException {
		try {
			String indexPath = SearchServiceManager
					.getInstance().getConfigProperties()
					.getProperty(SearchServiceConstants.CONFIG_FIELD_DEFAULT_LUCENE_INDEX_PATH);
			// A new searcher on every update picks up the latest commit, and the key cache is
			// rebuilt from its reader. The previous searcher is closed with the reader it opened.
			IndexSearcher previousSearcher = searcher;
			searcher = new IndexSearcher(FSDirectory.open(new File(indexPath)));
			objIdCache = FieldCache.DEFAULT.getStrings(
					searcher.getIndexReader(),
					"primarykey");
			if (previousSearcher != null) {
				previousSearcher.close();
			}
		} catch(IOException e) {
			throw e;
		}
		catch (Exception e) {
			logger.error("Content could not be Indexed due to internal error", e);
			throw new IndexServiceException(Utilities.getErrorMessage(SearchServiceConstants.LUCENE_INDEX_ERROR, SearchServiceConstants.DEFAULT_LANGUAGE), e);
		}
	}

	/**
	 * 
	 * This returns the indexSearcher object to conduct search on the indexed
	 * responses. A single Searcher object is created on first use and shared
	 * by all the search requests.
	 * 
	 * @throws SearchServiceException
	 *             This Exception will be thrown for unknown errors.
	 * @return org.apache.lucene.search.IndexSearcher
	 * @throws IOException
	 *             This Exception will be thrown when the index cannot be read.
	 */
	public static IndexSearcher getIndexSearcher() throws SearchServiceException, IOException {
		try {

			// Created once lazily. After that only updateSearcher replaces it.
			if (searcher == null) {
				String indexPath = SearchServiceManager
						.getInstance().getConfigProperties()
						.getProperty(SearchServiceConstants.CONFIG_FIELD_DEFAULT_LUCENE_INDEX_PATH);
				searcher = new IndexSearcher(FSDirectory.open(new File(indexPath)));
				objIdCache = FieldCache.DEFAULT.getStrings(
						searcher.getIndexReader(),
						"primarykey");
			}

		} catch(IOException e) {	
			throw e;
		}
		catch (Exception e) {
			logger.error("Content could not be Searched due to internal error", e);
			throw new SearchServiceException(Utilities.getErrorMessage(SearchServiceConstants.LUCENE_SEARCH_ERROR, SearchServiceConstants.DEFAULT_LANGUAGE), e);
		}
		return searcher;
	}

	/**
	 * Null until a searcher has been opened. Entries are indexed by document number in the current
	 * searcher's reader.
	 */
	public static String[] getObjIdCache() {
		return objIdCache;
	}

}
