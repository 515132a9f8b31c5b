/*
 * Opens a CORBA connection to a metadata server through the connection factory services and sends
 * XML requests over it. The openConnection overloads turn a user ID and password, or an SSO type,
 * into a Credential. openConnection(Credential) then stores the narrowed IOMI object and its
 * factory connection, and sets the inherited connected flag. search checks that flag before
 * passing the request XML to DoRequest, and maps the status or any error into an
 * IOMISearchResponse. closeConnection releases both stored objects and clears the flag, so search
 * is only useful between a successful open and a close.
 */
package com.ralnoro.searchsas.metadata;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.meta.SASOMI.IOMIHelper;
import com.ralnoro.searchsas.SearchContext;
import com.ralnoro.searchsas.SearchRequest;
import com.ralnoro.searchsas.SearchResponse;
import com.ralnoro.services.connection.BridgeServer;
import com.ralnoro.services.connection.ConnectionFactoryConfiguration;
import com.ralnoro.services.connection.ConnectionFactoryException;
import com.ralnoro.services.connection.ConnectionFactoryInterface;
import com.ralnoro.services.connection.ConnectionFactoryManager;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.connection.Credential;
import com.ralnoro.services.connection.ManualConnectionFactoryConfiguration;
import com.ralnoro.services.connection.PasswordCredential;
import com.ralnoro.services.connection.SecurityPackageCredential;
import com.ralnoro.services.connection.TrustedPeerCredential;

import org.apache.log4j.Logger;
import org.omg.CORBA.StringHolder;


public class IOMIMetadataSearchProvider extends AbstractIOMIMetadataSearchProvider {

	private static Logger logger = Logger.getLogger(IOMIMetadataSearchProvider.class);
	/**
	 * Set only when narrowing in openConnection(Credential) gives a non-null result; search and
	 * closeConnection use it only while the connected flag is set.
	 */
	private IOMI IOMIConnection = null;
	/**
	 * The factory connection that IOMIConnection came from; closeConnection closes it.
	 */
	private ConnectionInterface connection = null;
	
	/**
	 * Matched with equals, so the check is case sensitive: "SSPI" does not match and falls through
	 * to a trusted-peer credential.
	 */
	private static final String SSO_TYPE_SSPI = "sspi";
	

	
	public IOMIMetadataSearchProvider() {
		IOMIConnection = null;	
	}
	
	public IOMIMetadataSearchProvider(String serverAddress, int serverPort) {
		super(serverAddress, serverPort);
		IOMIConnection = null;	
	}
	
	public boolean openConnection(String userID, String password) {
		return openConnection(new PasswordCredential(userID, password));
	}
	
	/**
	 * A null type falls back to a password credential built from two nulls, "sspi" selects the
	 * security-package credential, and any other value selects the trusted-peer credential.
	 */
	public boolean openConnection(String ssoType) {
		if (ssoType == null)
			return openConnection(null, null);
		else if (SSO_TYPE_SSPI.equals(ssoType))
			return openConnection(SecurityPackageCredential.getInstance());
		
		return openConnection(TrustedPeerCredential.getInstance());
	}

	/**
	 * The user ID and password are used only when ssoType is null; when any SSO type is given they
	 * are ignored.
	 */
	public boolean openConnection(String userID, String password, String ssoType)
	{
		if (ssoType == null)
			return openConnection(userID, password);
		else
			return openConnection(ssoType);
	}
	
	public boolean openConnection(Credential credential) {
		logger.info("Entry IOMIMetadataSearchProvider.openConnection()");

		IOMI temporaryConnection = null;
		// Address and port come from the inherited accessors, so they must be set through the
		// two-argument constructor or the setters before this call.
		BridgeServer omrServer = new BridgeServer(
				DEFAULT_SERVER_CLASS_ID, this
						.getServerAddress(), this.getServerPort());
		ConnectionFactoryConfiguration connectionFactoryConfiguration = new ManualConnectionFactoryConfiguration(
				omrServer);
		omrServer.setSecurityPackage("Negotiate");

		ConnectionInterface connectionInterface = null;
		try {
			ConnectionFactoryInterface connectionFactoryInterface = ConnectionFactoryManager
					.getConnectionFactory(connectionFactoryConfiguration);
			org.omg.CORBA.Object connectionObject = null;
			connectionInterface = connectionFactoryInterface.getConnection(credential);

			connectionObject = connectionInterface.getObject();
			temporaryConnection = IOMIHelper.narrow(connectionObject);
			// A null result from narrowing is handled as a failed connection; the stored IOMI
			// object and connection fields keep their earlier values.
			if (temporaryConnection == null) {
				logger
						.error("Unable To Connect To Server: "
								+ this.getServerAddress());
				this.setConnected(false);
			} else {
				this.IOMIConnection = temporaryConnection;
				// The factory connection is kept so that closeConnection can close it along with
				// the IOMI object.
				this.connection = connectionInterface;
				this.setConnected(true);
			}
		} catch (ConnectionFactoryException exception) {
			logger.error(
					"Exception while creating the metadata server connection",
					exception);
			this.setConnected(false);
		} catch (Exception exception) {
			logger.error(
					"Exception while creating the metadata server connection",
					exception);
			this.setConnected(false);
		} finally {
			// A connection this call opened but cannot use is closed.
			if (!this.isConnected() && connectionInterface != null) {
				connectionInterface.close();
			}
		}

		logger
				.info("Exit IOMIMetadataSearchProvider.openConnection() status:"
						+ this.isConnected());

		return this.isConnected();

	}

	/**
	 * Always returns true. The IOMI object is released, and its connection closed, only while the
	 * connected flag is set.
	 */
	public boolean closeConnection() {
		if (this.isConnected() == true) {
			IOMIConnection._release();
			connection.close();
			this.setConnected(false);
		}
		return true;
	}

	

	public SearchResponse search(SearchRequest searchRequest) {

		logger.info("Entry IOMIMetadataSearchProvider.search()");

		SearchResponse searchResponse = new IOMISearchResponse();

		// Without a connection the response is empty and invalid with status 1, the same code used
		// below for password errors.
		if (this.isConnected() == false) {
			logger.info("metadata server is not connected");
			searchResponse.setResponse("");
			searchResponse.setValidResponse(false);
			logger.error("setting the respose status as:1");
			searchResponse.setResponseStatus(1);
			return searchResponse;
		}

		String inputXML = searchRequest.getRequest();
		// DoRequest writes the output XML into this holder's value and returns an integer status.
		StringHolder outputXmlHolder = new StringHolder();

		int status = 0;
		try {
			
			status = IOMIConnection.DoRequest(inputXML, outputXmlHolder);
			
			searchResponse.setResponse(outputXmlHolder.value);
			searchResponse.setResponseStatus(status);
			// Only status 0 counts as valid; the response text and the status are kept in both
			// cases, so callers can inspect a non-zero result.
			if(status == 0){
				searchResponse.setValidResponse(true);
			}else {
				searchResponse.setValidResponse(false);
			}
			
		}catch (GenericError exception) {
			logger.error("Error while searching", exception);
			searchResponse.setResponse("");
			searchResponse.setValidResponse(false);
			// status 1 marks a logon problem, 2 any other failure
			if (exception.toString().indexOf("password") >= 0){
				logger.error("setting the respose status as:1");
				searchResponse.setResponseStatus(1);
			}else {
				logger.error("setting the respose status as:2");
				searchResponse.setResponseStatus(2);
			}
			
		} catch (Exception exception) {
			logger.error("Error while searching", exception);
			searchResponse.setResponse("");
			searchResponse.setValidResponse(false);
			// Same mapping as the GenericError branch: an exception whose text contains "password"
			// gives status 1, and any other text gives 2.
			if (exception.toString().indexOf("password") >= 0){
				logger.error("setting the respose status as:1");
				searchResponse.setResponseStatus(1);
			}else {
				logger.error("setting the respose status as:2");
				searchResponse.setResponseStatus(2);
			}
		} 
		logger.info("Exit IOMIMetadataSearchProvider.search()");
		return searchResponse;
	}
	
	
	/**
	 * The search context is ignored; the request takes the same path as search(searchRequest).
	 */
	public SearchResponse search(SearchRequest searchRequest,
			SearchContext searchContext) {
		return this.search(searchRequest);
	}

}
