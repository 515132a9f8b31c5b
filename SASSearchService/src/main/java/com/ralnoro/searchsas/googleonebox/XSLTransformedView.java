package com.ralnoro.searchsas.googleonebox;

import com.ralnoro.searchsas.SASSearchServiceException;
import com.ralnoro.searchsas.SearchContext;
import com.ralnoro.searchsas.SearchQuery;
import com.ralnoro.searchsas.SearchResponse;
import com.ralnoro.searchsas.SearchServiceManager;
import com.ralnoro.searchsas.util.Utilities;
import com.ralnoro.searchsas.util.XSLXMLTransformer;

import org.apache.log4j.Logger;

/**
 * <p>
 * Title: XSLTransformedView.java
 * </p>
 * <p>
 * Description:A View that transforms SAS search responses into HTML when an XSL
 * stylesheet is applied.
 * </p>
 */
public class XSLTransformedView extends AbstractSearchView {

	/** The logger object. */
	private static Logger logger = Logger.getLogger(XSLTransformedView.class);

	public String getSearchResult(SearchResponse searchResponse,
			SearchContext searchContext, SearchQuery searchQuery) {
		SearchServiceManager searchServiceManager = null;
		try {
			searchServiceManager = SearchServiceManager.getInstance();
		} catch (Exception ex) {
			logger.error(
					"Exception in XSLTransformedView.getSearchResult(): ", ex); //$NON-NLS-1$
			throw new SASSearchServiceException(
					"Error while loading the searchServiceManager"); //$NON-NLS-1$
		}

		try {
			String xslTemplateName = searchQuery.getSearchParameter("SASXSL");//$NON-NLS-1$
			String xslTemplate = ""; //$NON-NLS-1$
			if (xslTemplateName != null && !"".equals(xslTemplateName)) { //$NON-NLS-1$
				xslTemplate = xslTemplateName;
			}
			if ("".equals(xslTemplate)) { //$NON-NLS-1$
				xslTemplate = getViewTemplate();
			}
			// Get a transformer
			XSLXMLTransformer transformer = searchServiceManager
					.getTransformerForXSL(xslTemplate);

			// Transform the content
			String formattedResult = transformer.transform(searchResponse
					.getResponse());

			// Do the parameter substitution
			formattedResult = Utilities.replaceLocalizedParameters(
					searchServiceManager, formattedResult, searchContext);
			return formattedResult;
		} catch (Exception ex) {
			logger.error("Exception  in getSearchResult", ex);
		}
		return "";
	}
}
