/*
 * Runs a live search through request XML templates. The query and the SearchSAS URL, protocol and
 * server values are written into the configuration Properties, and each template from the manager
 * is filled from them. Each filled request is sent to the auth server of the local user session,
 * and the Multiple_Requests wrapper is stripped from each reply. The inner parts are joined under
 * a single wrapper, and the result is transformed with an XSL template into Atom or RSS.
 */
package com.ralnoro.svcs.search.dao.live;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.svcs.authentication.helper.UserSessionFactory;
import com.ralnoro.svcs.search.client.SearchServiceException;
import com.ralnoro.svcs.search.util.ApplicationContextUtils;
import com.ralnoro.svcs.search.util.SearchServiceConstants;
import com.ralnoro.svcs.search.util.SearchServiceManager;
import com.ralnoro.svcs.search.util.Utilities;
import com.ralnoro.svcs.search.util.XSLXMLTransformer;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;

public class LiveSearchDao {

	/**
	 * These tags are used both to cut the inner part out of each reply and to wrap the merged
	 * result.
	 */
	private static final String startRequestTag = "<Multiple_Requests>";
	private static final String endRequestTag = "</Multiple_Requests>";

	/**
	 * This field is reassigned from the current local session on every loop pass, so it holds only
	 * the most recent server.
	 */
	private ServerInterface authServer = null;

	private static Logger logger = Logger.getLogger(LiveSearchDao.class);

	/**
	 * @param query
	 * 
	 * @param format
	 * 
	 * @return searchResponse
	 * 
	 * @throws ServiceException
	 * 
	 * @throws SearchServiceException
	 * 
	 * @throws RemoteException
	 * 
	 * @throws IllegalStateException
	 */
	public String search(String query, String format) throws ServiceException,
			SearchServiceException, RemoteException, IllegalStateException {

		String searchResponse = null;

		SearchServiceManager service = null;
		try {

			service = SearchServiceManager.getInstance();

		} catch (Exception e) {
			logger.error("Exception in LiveSearchDao.search(): ", e);
			throw new SearchServiceException(e.toString());
		}

		java.util.Properties properties = service.getConfigProperties();

		properties.put("query", query);

		// An empty string is stored when no URL is known, because Properties.put rejects null
		// values.
		properties.put(SearchServiceConstants.SEARCHSAS_URL_LABEL, service.getSearchSASURL() != null ? service.getSearchSASURL() : "");

		// HTTPS is chosen when the URL contains the HTTPS constant anywhere; otherwise, including
		// when the URL is null, HTTP is used.
		if (service.getSearchSASURL() != null
				&& service.getSearchSASURL().indexOf(SearchServiceConstants.HTTPS_PROTOCOL_URL) >= 0) {
			properties.setProperty(SearchServiceConstants.URL_PROTOCOL, SearchServiceConstants.HTTPS_PROTOCOL_URL);
		} else {
			properties.setProperty(SearchServiceConstants.URL_PROTOCOL, SearchServiceConstants.HTTP_PROTOCOL_URL);
		}
		properties.put(SearchServiceConstants.SEARCHSAS_SERVER_LABEL,
				service.getSearchSASServerName() != null ? service.getSearchSASServerName() : "");
		
		List<String> searchXMLRequestList = service.prepareRequestXML(SearchServiceConstants.LIVE_SEARCH_TYPE_NAME);
		StringBuilder searchResponseSb = new StringBuilder();
		StringBuilder searchResponseFinalString = new StringBuilder();
		for (int i = 0; i < searchXMLRequestList.size(); i++) {
			String searchXML = searchXMLRequestList.get(i);
			// Fills the template from the properties, passing "_" as both delimiter arguments.
			String searchXMLString = Utilities.getReplacedXMLWithProperties(
					searchXML, properties, "_", "_");
			searchXMLString = Utilities
					.removeDocumentFrmLiveQuery(searchXMLString);
			ApplicationContext context = ApplicationContextUtils
					.getApplicationContext();

			UserSessionFactory sessionFactory = context
					.getBean("userSessionFactory", UserSessionFactory.class);
			authServer = sessionFactory.getLocalSession().getUserContext()
					.getAuthServer();

			String responseXML = authServer.executeRequest(searchXMLString);
			// Keeps the text between the first start tag and the first end tag, so
			// "<Multiple_Requests><R/></Multiple_Requests>" yields "<R/>". If either tag is
			// missing, indexOf returns -1 and substring throws, which ends the whole search.
			responseXML = responseXML.substring(responseXML
					.indexOf(startRequestTag)
					+ startRequestTag.length(),
					responseXML.indexOf(endRequestTag));
			searchResponseSb.append(responseXML);

		}

		// Rewraps all the replies under one root element so the XSL template sees a single
		// document.
		searchResponseFinalString.append(startRequestTag);
		searchResponseFinalString.append(searchResponseSb.toString());
		searchResponseFinalString.append(endRequestTag);

		searchResponse = formatSearchResult(
				searchResponseFinalString.toString(), format);

		return searchResponse;
	}

	/**
	 * Formats the search result to required format by using XSL template files.
	 * 
	 * @param searchResponse
	 * 
	 * @param format
	 * 
	 * @return
	 * 
	 * @throws SearchServiceException
	 */

	public String formatSearchResult(String searchResponse, String format)
			throws SearchServiceException {

		SearchServiceManager service = null;
		try {
			service = SearchServiceManager.getInstance();

		} catch (Exception e) {
			logger.error("Exception in XSLTransformedView.getSearchResult(): ",
					e);
			throw new SearchServiceException(
					"Error while loading the searchServiceManager");
		}
		// Any failure in template lookup or transformation is logged and turns into an empty
		// string instead of an exception; only failure to obtain the manager throws.
		try {
			Properties properties = service.getConfigProperties();

			String xslTemplateName = null;

			// pick the template for the requested feed format (atom or rss)
			if (SearchServiceConstants.ATOM.equalsIgnoreCase(format)) {
				xslTemplateName = properties
						.getProperty("livesearch.atom.view.template");
			} else {
				// Any format other than Atom, including null, gets the RSS template.
				xslTemplateName = properties
						.getProperty("livesearch.rss.view.template");
			}

			XSLXMLTransformer xSLXMLTransformer = service
					.getTransformerForXSL(xslTemplateName);

			return xSLXMLTransformer
					.transform(searchResponse);
		} catch (Exception e) {
			logger.error("Exception  in getSearchResult", e);
			return "";
		}

	}

}
