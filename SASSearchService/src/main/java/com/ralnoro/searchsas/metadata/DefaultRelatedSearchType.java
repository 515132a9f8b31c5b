/*
 * Runs a two-stage search: the template XML, with search and localized properties substituted,
 * goes to the provider. Its response is transformed by XSL into a second request, which gets the
 * same substitution and is executed. Only the second response is validated and returned. IOMI
 * providers are connected before the first query and disconnected in the finally block.
 */
package com.ralnoro.searchsas.metadata;

import com.ralnoro.searchsas.SASSearchServiceException;
import com.ralnoro.searchsas.SearchContext;
import com.ralnoro.searchsas.SearchProvider;
import com.ralnoro.searchsas.SearchQuery;
import com.ralnoro.searchsas.SearchRequest;
import com.ralnoro.searchsas.SearchResponse;
import com.ralnoro.searchsas.SearchResponseValidator;
import com.ralnoro.searchsas.SearchServiceManager;
import com.ralnoro.searchsas.util.Utilities;
import com.ralnoro.searchsas.util.XSLXMLTransformer;

import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class DefaultRelatedSearchType extends DefaultSearchType {

	private static Logger logger =Logger.getLogger(DefaultRelatedSearchType.class);
	
	public SearchResponse search(SearchQuery searchQuery, SearchContext searchContext) {
		SearchResponse searchResponse = null;
		SearchServiceManager searchServiceManager = null;

		try {
			// Failing to obtain the manager is the only path that throws; later failures return
			// null.
			searchServiceManager = SearchServiceManager.getInstance();
		} catch (Exception ex) {
			logger.error("Exception in DefaultRelatedSearchType.search(): ",ex);
			throw new SASSearchServiceException(ex.toString());
		}

		SearchProvider searchProvider = null;
		try {
			logger.info("Entry DefaultRelatedSearchType.search()");
			String searchXML = this.getSearchXML();
			searchProvider = searchServiceManager.getSearchProvider(searchQuery, searchContext);
			Properties searchProperties = getSearchProperties(searchQuery, searchContext, searchServiceManager.getConfigProperties());
			// Localized values are put into the same Properties, so a localized key replaces a
			// same-named search property.
			searchProperties = getLocalizedSearchProperties(searchQuery,searchContext,searchServiceManager.getConfigProperties(),searchProperties);
			SearchResponseValidator searchValidator = this.getSearchValidator();

			// Passes "_" as both delimiter arguments, the same pair used again on the transformed
			// request.
			searchXML = Utilities.getReplacedXMLWithProperties(searchXML, searchProperties,
																								"_",
																								"_");
			SearchRequest searchRequest = null;

			// Both values are resolved even for non-IOMI providers; getPassword also stores a
			// re-encoded password in the context and query.
			String userName = getUserName(searchQuery, searchContext, searchServiceManager.getConfigProperties());
			String password = getPassword(searchQuery, searchContext, searchServiceManager.getConfigProperties());

			if (searchProvider instanceof IOMIMetadataSearchProvider) {
				((IOMIMetadataSearchProvider) searchProvider).openConnection(userName,
							password);
			}
			
			// executing the first query
			searchRequest = new IOMISearchRequest();
			String tranformedResponse = "";
			searchRequest.setRequest(searchXML);
			// This response only feeds the transformer and is never validated.
			searchResponse = searchProvider.search(searchRequest, searchContext);
			
			// transforming the response into the related query and executing it
			XSLXMLTransformer qTransformer = searchServiceManager.getRelatedQueryTransformation(searchQuery, searchContext); 
			tranformedResponse = qTransformer.transform(searchResponse.getResponse());
			// Applies the same properties again so the generated request gets the same
			// substitutions as the first.
			tranformedResponse = Utilities.getReplacedXMLWithProperties(tranformedResponse, searchProperties,"_","_");
			searchRequest = new IOMISearchRequest();
			searchRequest.setRequest(tranformedResponse);
			searchResponse = searchProvider.search(searchRequest, searchContext);

			// The validity flag describes the second response only.
			searchResponse.setValidResponse(searchValidator
					.isValidResponse(searchResponse));
logger.info("Exit DefaultRelatedSearchType.search()");
			return searchResponse;
		} catch (Exception ex) {
			// Every exception is logged with its message only, without a stack trace. The caller
			// then gets null and must handle it.
			if (logger.isEnabledFor(Level.WARN))
				logger.warn("Exception while searching in DefaultRelatedSearchType"
								+ ex.toString());
			return null;
		} finally {
			// Runs even when openConnection or a search threw.
			if (searchProvider instanceof IOMIMetadataSearchProvider) {

				((IOMIMetadataSearchProvider) searchProvider).closeConnection();
			}
		}
	}

	private Logger getLogger() {
		return Logger.getLogger(getClass().getName());
	}

}
