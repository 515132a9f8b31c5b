/*
 * Sends a metadata XML request through the authentication server of the local user session, found
 * via the Spring application context, instead of through a connection opened here. The
 * two-argument search returns the server's reply as a valid response and leaves the status at its
 * default 0. On any failure it throws SASSearchServiceException with the message for code 1 when
 * the exception text contains "password", and code 2 otherwise. The one-argument search always
 * returns null.
 */
package com.ralnoro.searchsas.metadata;

import com.ralnoro.searchsas.SASSearchServiceException;
import com.ralnoro.searchsas.SearchContext;
import com.ralnoro.searchsas.SearchRequest;
import com.ralnoro.searchsas.SearchResponse;
import com.ralnoro.searchsas.util.ApplicationContextUtils;
import com.ralnoro.searchsas.util.Utilities;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.svcs.authentication.helper.UserSessionFactory;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;


public class JOMAMetadataSearchProvider extends AbstractMetadataSearchProvider {

	private static Logger logger = Logger.getLogger(JOMAMetadataSearchProvider.class);

	public JOMAMetadataSearchProvider() {
	}
	
	public SearchResponse search(SearchRequest searchRequest,
			SearchContext searchContext) {
		logger.info("Entry JOMAMetadataSearchProvider.search()");

		SearchResponse searchResponse = new IOMISearchResponse();
		ServerInterface server = null;
		String inputXML = searchRequest.getRequest();
		
		try {
		
			ApplicationContext context = ApplicationContextUtils
					.getApplicationContext();

			// The context must hold a bean named "userSessionFactory"; if it does not, the
			// exception goes through the catch below like any other failure.
			UserSessionFactory sessionFactory = context
					.getBean("userSessionFactory", UserSessionFactory.class);

			server = sessionFactory.getLocalSession().getUserContext()
					.getAuthServer();
			
		
			searchResponse.setResponse(server.executeRequest(inputXML));
			searchResponse.setValidResponse(true);
			
		} catch (Exception exception) {
			logger.error("Error while searching", exception);
			
			// These fields are set before the throw, but the response is then discarded because
			// nothing is returned.
			searchResponse.setResponse("");
			searchResponse.setValidResponse(false);
			if (exception.toString().indexOf("password") >= 0) {
				logger.error("setting the respose status as:" + 1);
				
				throw new SASSearchServiceException(Utilities
						.getErrorMessage(searchContext, 1));
			} else {
				logger.error("setting the respose status as:" + 2);
				
				throw new SASSearchServiceException(Utilities
						.getErrorMessage(searchContext, 2));

			}
		} 

		logger.info("Exit JOMAMetadataSearchProvider.search()");
		return searchResponse;
	}

	public SearchResponse search(SearchRequest searchRequest) {

		return null;
	}

}
