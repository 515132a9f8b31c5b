/*
 * Holds the search service's configuration as a single eagerly created instance. It loads a
 * properties file, merges in config-server settings, resolves the search component's URL and
 * server name, and can configure an IR studio admin client. prepareRequestXML builds and caches
 * request XML by filling a template with chunks from getRequestXMLTemplates, which asks the
 * metadata server for type definitions through getMetadataTypeObjects. getRequestXMLTemplates also
 * writes derived lists back into configProperties. getTransformerForXSL substitutes those lists
 * into XSL templates, so transformers created before a template build will not see them.
 */
package com.ralnoro.svcs.search.util;

import com.ralnoro.information_retrieval_studio.AdminClientException;
import com.ralnoro.information_retrieval_studio.AdminClientForBird;
import com.ralnoro.searchsas.SASSearchServiceException;
import com.ralnoro.searchsas.util.EnviromentCache;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.authentication.helper.UserSessionFactory;
import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;
import com.ralnoro.svcs.search.client.SearchServiceException;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class SearchServiceManager {
	private static Logger logger = Logger.getLogger(SearchServiceManager.class);
	private ServerInterface authServer = null;
	private String repositoryID = null;
	private Properties configProperties = null;
	/**
	 * Number of SAS types per request chunk; see the chunking step in getRequestXMLTemplates.
	 */
	private static final int innerLimit = 10;
	/**
	 * Static and volatile so that getConfigProperties can read it without taking the lock that
	 * configureIRStudio holds.
	 */
	private static volatile boolean hasIRStudioBeenConfigured = false;
	/**
	 * Caches built request lists, keyed by template file name rather than by search type.
	 */
	private Map<String, List<String>> requestXMLMap = new ConcurrentHashMap<String, List<String>>();
	private Map<String, Object> xslXMLTransformers = null;
	private String searchSASURL = null;
	private String searchSASServerName = null;
	
	

	/**
	 * Built when the class loads; the constructor catches every Throwable, so a failed step is
	 * only logged and the instance keeps whatever was loaded before it.
	 */
	private static SearchServiceManager instance = new SearchServiceManager();

	private SearchServiceManager() {
		try {
			configProperties = new Properties();
			xslXMLTransformers = new ConcurrentHashMap<String, Object>();
			// Must run before loadSoftwareComponentProp, which reads the component label from the
			// loaded properties.
			loadCache();
			loadSoftwareComponentProp();
			
			UserContextInterface userContext = EnviromentCache.getSecuredUser();
			// The repository ID and request flags are set only when a secured user exists.
			// repositoryID stays null unless the foundation repository is an OMI repository.
			if (userContext != null) {
				authServer = userContext.getAuthServer();
				RepositoryInterface repos = authServer.getFoundationRepository();
				if (repos instanceof OMIRepositoryInterface) {
					OMIRepositoryInterface omiRepository = (OMIRepositoryInterface) repos;
					repositoryID = omiRepository.getDefaultRepositoryId();
				}

				configProperties.put(SearchServiceConstants.REPOSITORY_ID_LABEL, repositoryID);
				configProperties.put(SearchServiceConstants.METADATA_REQUEST_FLAGS_LABEL, SearchServiceConstants.METADATA_REQUEST_FLAGS_ALLREPOS);				
			}
			String irstudioIsAvailable = configProperties.getProperty(SearchServiceConstants.IRSTUDIO_ISAVAILABLE);
			// Reads a flag loaded by loadCache; IR studio is configured at startup only when it
			// equals "true", ignoring case.
			if ("true".equalsIgnoreCase(irstudioIsAvailable)) {
				configureIRStudio();
			}
		} catch (Throwable e) {
			logger.error("Exception while getting the metadata server info", e);
		}
	}

	public static SearchServiceManager getInstance() {
		return instance;
	}

	private synchronized void configureIRStudio() throws SearchServiceException {
		try {
			String irstudioIsAvailable = configProperties.getProperty(SearchServiceConstants.IRSTUDIO_ISAVAILABLE);
			// Rechecked under the method lock so that only one thread configures the client.
			if (!hasIRStudioBeenConfigured && "true".equalsIgnoreCase(irstudioIsAvailable)) {
				String queryServerHost = configProperties.getProperty(SearchServiceConstants.IRSTUDIO_HOST);
				String authProviderURL = configProperties.getProperty(SearchServiceConstants.SEARCH_AUTH_PROVIDER_URL);
				String teragramAdminPort = configProperties.getProperty(SearchServiceConstants.IRSTUDIO_ADMIN_PORT);

				// A missing or non-numeric port fails here and is reported through the generic
				// catch as "not configured".
				AdminClientForBird adminClient = new AdminClientForBird(queryServerHost, Integer.parseInt(teragramAdminPort.trim()));
				adminClient.configure(authProviderURL);

				System.out.println("AdminClientForBird - IRSTUDIO Configured for SearchService......");
				// Set before the 90-second sleep. Threads already waiting on the lock see it true
				// afterwards and skip configuration, but they are blocked until the sleep ends.
				hasIRStudioBeenConfigured = true;
				Thread.sleep(90000);
			}
		} catch (AdminClientException e) {
			// Only admin-client failures are reported as "not reachable"; every other exception
			// maps to "not configured".
			throw new SearchServiceException(Utilities.getErrorMessage(SearchServiceConstants.IRSTUDIO_NOT_REACHABLE, SearchServiceConstants.DEFAULT_LANGUAGE), e);
		} catch (Exception e) {
			if (logger.isEnabledFor(Level.WARN)) {
				logger.warn("Exception" + e.toString());
			}
			throw new SearchServiceException(Utilities.getErrorMessage(SearchServiceConstants.IRSTUDIO_NOT_CONFIGURED, SearchServiceConstants.DEFAULT_LANGUAGE), e);
		}
	}
	
	/**
	 * This method loads the software component prop for the search sas
	 * for creating url when request for search request is made
	 */
	private void loadSoftwareComponentProp(){
		try{
			//Get the software component label from the configuration properties
			String softwareComonentLabel = configProperties.getProperty(SearchServiceConstants.SEARCHSAS_SOFTWARE_COMPONENT_LABEL);
			
			/*By using the EnviromentCache class get the URL and server name for the software component */
			if (softwareComonentLabel != null){
				searchSASURL = EnviromentCache.getRootURLForSoftwareComponent(softwareComonentLabel);
				searchSASServerName = EnviromentCache.getServerNameForSoftwareComponent(softwareComonentLabel);
			}else{
				logger.info("URL Creation failed as application '" + softwareComonentLabel + "' can not be located");				
			}			
		}catch(Exception e){			
			logger.error("Error creating searchSASURL in loadSoftwareComponentProp()");
			// The cause is dropped; the constructor logs this only as a generic metadata-server
			// error.
			throw new SASSearchServiceException("Error creating searchSASURL in loadSoftwareComponentProp()");
		}
	}	

	public List<String> prepareRequestXML(String searchTypeName) {
		List<String> requestXMLList = new ArrayList<String>();
		String fileNameKey = searchTypeName + SearchServiceConstants.REQUEST_TEMPLATE;
		String fileName = Utilities.getPropertyValue(configProperties, fileNameKey, "");
		
		// The get and put are separate steps, so two threads can build the same list at once; the
		// last put wins.
		if (requestXMLMap.get(fileName)!=null) {
			requestXMLList = requestXMLMap.get(fileName);
		} else {
			String requestXML = null;
			List<String> requestTemplateChunks = new ArrayList<String>();

			// Only the live request template gets chunks. Any other file name leaves the chunk
			// list empty, so an empty list is returned and cached.
			if (configProperties.getProperty(SearchServiceConstants.LIVE_REQUEST_TEMPLATE).equals(fileName)) {
				requestTemplateChunks = getRequestXMLTemplates(SearchServiceConstants.LIVE_SEARCH, SearchServiceConstants.LIVE_SEARCH_TYPE_NAME);
			}

			requestXML = Utilities.loadFile(fileName);

			// Yields one request per chunk; replaceFirst treats the placeholder as a regular
			// expression and replaces only its first match.
			for (int i = 0; i < requestTemplateChunks.size(); i++) {
				String requestXMLTemplate = requestXML;
				requestXMLTemplate = requestXMLTemplate.replaceFirst(SearchServiceConstants.REPLACE_REQUEST_XML, requestTemplateChunks.get(i).toString());
				requestXMLList.add(requestXMLTemplate);
			}
			requestXMLMap.put(fileName, requestXMLList);
		}

		return requestXMLList;
	}

	public List<String> getRequestXMLTemplates(String templateType, String action) {

		List<String> requestTemplateList = new ArrayList<String>();
		String supportedTypesStatic = configProperties.getProperty(SearchServiceConstants.SEARCH_STATIC_SUPPORTED_SAS_TYPES);
		StringBuilder supportedTypeFormatted = new StringBuilder();
		// Wraps each configured name in bars, e.g. "Report,Table" becomes "|Report|Table|", so the
		// later contains check matches whole names only.
		supportedTypeFormatted.append("|");
		for (String type : supportedTypesStatic.split(",")) {
			supportedTypeFormatted.append(type + "|");
		}

		// Stored for later substitution into templates such as the XSL ones.
		configProperties.put(SearchServiceConstants.SUPPORTED_STATIC_OBJECT_LIST, supportedTypeFormatted.toString());
		// The result is a HashMap, so the order of types, and which chunk each type lands in, is
		// not fixed.
		Map<String, String> metadataObjectMap = getMetadataTypeObjects();
		List<String> sasTypes = new ArrayList<String>();

		for (Map.Entry<String, String> entry : metadataObjectMap.entrySet()) { // get only sasTypes
			sasTypes.add(entry.getKey());
		}

		Set<String> supportedTypeSet = new HashSet<String>(); // get only supported type out of all types
		boolean firstTemplateAccess = true;

		StringBuilder publicTypes = new StringBuilder();
		StringBuilder requestTemplates = new StringBuilder();
		StringBuilder templateChunk = new StringBuilder();
		int counter = 1;
		for (int i = 0; i < sasTypes.size(); i++) {
			try {
				String file = null;

				// A supported type uses its own template property, keyed by action, separator,
				// type name and the template suffix.
				if (supportedTypeFormatted.toString().contains("|" + sasTypes.get(i) + "|")) {
					file = Utilities.loadFile(configProperties.getProperty(action + SearchServiceConstants.PROPERTY_SEPARATOR + sasTypes.get(i) + SearchServiceConstants.TEMPLATE));
				} else {
					Properties prop = new Properties();
					String genericXPath = null;

					// Other types share the generic template, filled with their metadata and
					// public type names.
					file = Utilities.loadFile(configProperties.getProperty(action + SearchServiceConstants.PROPERTY_SEPARATOR + SearchServiceConstants.GENERIC + SearchServiceConstants.TEMPLATE));
					prop.put(SearchServiceConstants.METADATA_OBJECT_TYPE, metadataObjectMap.get(sasTypes.get(i)));
					prop.put(SearchServiceConstants.PUBLIC_OBJECT_TYPE, sasTypes.get(i));
					file = Utilities.getReplacedXMLWithProperties(file, prop, "_", "_");
					// Duplicate metadata types are skipped. For example, two types mapped to Foo
					// and one to Bar give "//Objects/Foo|//Objects/Bar|"; the whole entry is matched.
					genericXPath = "//Objects/" + metadataObjectMap.get(sasTypes.get(i)) + "|";
					if (!publicTypes.toString().contains(genericXPath)) {
						publicTypes.append(genericXPath);
					}
				}

				if (file != null && file.trim().length() > 0) {

					// Web search parameters go into the first non-empty template only; later
					// templates have the placeholder removed.
					if (firstTemplateAccess) {
						String webSearchParameters = Utilities.loadFile(configProperties.getProperty("webSearchParameters.template"));
						requestTemplates.append(file.replaceFirst("@webSearchParameters@", webSearchParameters));
						firstTemplateAccess = false;
					} else {
						requestTemplates.append(file.replaceFirst("@webSearchParameters@", ""));
					}
					supportedTypeSet.add(sasTypes.get(i));
				}

				// Groups ten types per chunk. With counter 1, i from 0 to 9 appends to the chunk;
				// at i = 10 the chunk is flushed, type 10 starts a new one and counter becomes 2,
				// so the next flush happens at i = 20. An empty template still takes up its index.
				if (i < innerLimit * counter) {
					templateChunk.append(requestTemplates.toString());
					requestTemplates = new StringBuilder();
				} else {
					requestTemplateList.add(templateChunk.toString());
					templateChunk = new StringBuilder();
					templateChunk.append(requestTemplates.toString());
					requestTemplates = new StringBuilder();
					counter++;
				}

			} catch (Exception e) {
				logger.error("Exception in getRequestXMLTemplates " + e);
				throw new SASSearchServiceException("Exception occured while creating request templates");
			}
		}

		// Adds the last, partly filled chunk.
		if (templateChunk.length() > 0) {
			requestTemplateList.add(templateChunk.toString());
		}

		// strip the trailing separator; no generic types leaves the list empty
		int lastSeparator = publicTypes.toString().lastIndexOf("|");
		// E.g. "//Objects/Foo|//Objects/Bar|" becomes "//Objects/Foo|//Objects/Bar", an XPath
		// union.
		String publicTypeList = lastSeparator >= 0 ? publicTypes.toString().substring(0, lastSeparator) : "";
		configProperties.put(SearchServiceConstants.PUBLIC_TYPE_LIST_FOR_XSL, publicTypeList);

		return requestTemplateList;
	}

	public Map<String, String> getMetadataTypeObjects() {
		Map<String, String> metadataTypeMap = new HashMap<String, String>();
		try {

			String metadataExtFileName = Utilities.getPropertyValue(configProperties, SearchServiceConstants.GET_METADATA_OBJECT_REQUEST_TEMPLATE, "");
			String requestMetadataObjectTemplate = Utilities.loadFile(metadataExtFileName);
			// The metadata request is filled from the configuration properties, passing "_" as
			// both delimiters.
			String requestXML = Utilities.getReplacedXMLWithProperties(requestMetadataObjectTemplate,
					configProperties, "_", "_");
			ApplicationContext context = com.ralnoro.searchsas.util.ApplicationContextUtils.getApplicationContext();
			UserSessionFactory sessionFactory = context.getBean(
					"userSessionFactory", UserSessionFactory.class);
			// Overwrites the server captured in the constructor with the current local session's
			// server.
			authServer = sessionFactory.getLocalSession().getUserContext().getAuthServer();
			
			String responseXML = authServer.executeRequest(requestXML);

			// A null or blank response leaves the map empty.
			if (responseXML != null && !responseXML.trim().equals("")) {
				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();
				// reject DTDs to prevent external entity resolution
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				// Works together with the doctype ban above, so that no entity content is expanded
				// into the parsed response.
				factory.setExpandEntityReferences(false);
				DocumentBuilder builder = factory.newDocumentBuilder();
				InputSource is = new InputSource(new StringReader(responseXML));
				Document responseXMLDocs = builder.parse(is);
				if (responseXMLDocs != null) {

					XPathFactory xPathfactory = XPathFactory.newInstance();
					XPath xpath = xPathfactory.newXPath();
					XPathExpression expr = xpath
							.compile("//Objects/TypeDefinition");
					NodeList nodeList = (NodeList) expr.evaluate(
							responseXMLDocs, XPathConstants.NODESET);
					if (nodeList != null) {
						// Maps each TypeDefinition's public type to its metadata type. A repeated
						// public name keeps the last value, and a missing attribute puts a null
						// key or value.
						for (int i = 0; i < nodeList.getLength(); i++) {
							Node node = nodeList.item(i);
							String publicTypeName = getAttributeValue(node,
									SearchServiceConstants.PUBLIC_TYPE);
							String metadataTypeName = getAttributeValue(node,
									SearchServiceConstants.METADATA_TYPE);
							metadataTypeMap.put(publicTypeName,
									metadataTypeName);
						}
					}

				}
			}

		} catch (Exception e) {
			// Errors are only logged, so callers get an empty or partly filled map, never an
			// exception.
			logger.error("Exception in getMetadataTypeObjects()" + e);
		}
		return metadataTypeMap;

	}

	/**
	 * Returns null if the node, its attribute map or the named attribute is missing.
	 */
	protected String getAttributeValue(Node node, String attribName) {
		if (node != null) {
			NamedNodeMap attributes = node.getAttributes();
			if (attributes != null) {
				Node attrib = attributes.getNamedItem(attribName);
				if (attrib != null) {
					return attrib.getTextContent();
				}
			}
		}

		return null;
	}

	public XSLXMLTransformer getTransformerForXSL(String xslName) {
		XSLXMLTransformer xSLXMLTransformer = (XSLXMLTransformer) xslXMLTransformers
				.get(xslName);
		// The fast path reads without a lock; the synchronized recheck makes sure each XSL file is
		// loaded and compiled only once.
		if (xSLXMLTransformer == null) {
			synchronized (xslXMLTransformers) {
				xSLXMLTransformer = (XSLXMLTransformer) xslXMLTransformers.get(xslName);
				if (xSLXMLTransformer == null) {
					String xslTemplate = Utilities.loadFile(xslName);
					// Properties are substituted only at creation, so later changes to
					// configProperties do not reach a cached transformer.
					xslTemplate = Utilities.getReplacedXMLWithProperties(
							xslTemplate, configProperties, "_", "_");
					xSLXMLTransformer = new XSLXMLTransformer(xslTemplate);
					xslXMLTransformers.put(xslName, xSLXMLTransformer);
				}
			}
		}
		return xSLXMLTransformer;
	}

	private void loadCache()  {
		InputStream propertyStream  = null;
		try {
			propertyStream = Utilities.loadFileInputStream(SearchServiceConstants.DEFAULT_FILE_NAME);
			// The file is loaded first, so config-server values merged afterwards with putAll
			// replace any keys they share.
			configProperties.load(propertyStream);
			loadAppConfigProperties();
		} catch (IOException e) {
			logger.error("Exception while reading properties from file");
			throw new SASSearchServiceException("Unable to read the properties from file");
		} finally {
			// Runs even when loading fails, closing the stream without raising a further error.
			IOUtils.closeQuietly(propertyStream);
		}
	}
	
	/** This method picks up configuration
	 *  properties from config-server 
	 *  and loads in memory.
	 */
	private void loadAppConfigProperties(){
		ConfigurationServiceInterface configService = EnviromentCache.getConfigurationService();
		 if (configService != null ) {
             List applicationNames = configService.getApplicationNames();  		               
             if (applicationNames != null && !applicationNames.isEmpty()) {
            	 // The component label must come from the properties file, because config-server
            	 // settings have not been merged yet.
            	 if(applicationNames.contains(configProperties.getProperty(SearchServiceConstants.SEARCHSAS_SOFTWARE_COMPONENT_LABEL))){
            		 Properties props = configService.getSettings(configProperties.getProperty(SearchServiceConstants.SEARCHSAS_SOFTWARE_COMPONENT_LABEL));
            		 // Empty settings are only logged; a missing service, missing application list
            		 // or missing search application throws instead.
            		 if(props != null && !props.isEmpty()){
            			 if(configProperties == null){
            				 configProperties = props;
            			 }else{
            				 configProperties.putAll(props);
            			 }
            		 }else{
            			 logger.error("No configuration properties could be found for search software");
            		 }
            	 }else{
            		 throw new SASSearchServiceException("Unable to find search application from configuration service");
            	 }
             }else{
            	 throw new SASSearchServiceException("Unable to find applications from configuration service");
             }
		 }else{
			 logger.error("Exception in loadAppConfigProperties() ");
			 throw new SASSearchServiceException("Unable to find configuration service");
		 }
	}

	/**
	 * When IR studio is not flagged available, configureIRStudio does nothing and the flag stays
	 * false. Every call then enters the synchronized method again.
	 */
	public Properties getConfigProperties() throws SearchServiceException {
		// integration with IRStudio
		if (!hasIRStudioBeenConfigured) {
			configureIRStudio();
		}
		return configProperties;
	}
	
	

	public String getSearchSASURL() {
		return searchSASURL;
	}

	/**
	 * The setters replace values resolved at startup; nothing here recomputes them.
	 */
	public void setSearchSASURL(String searchSASURL) {
		this.searchSASURL = searchSASURL;
	}

	public void setSearchSASServerName(String searchSASServerName) {
		this.searchSASServerName = searchSASServerName;
	}

	public String getSearchSASServerName() {
		return searchSASServerName;
	}
	

	public int getIndexingIntervalInMinutes() {
		String intervalValue = configProperties.getProperty("searchsas.feeder.scheduler.interval.minutes");
		logger.debug("Value of 'searchsas.feeder.scheduler.interval.minutes' property is '" + intervalValue + "'");
		// Used when the property is missing, since parseInt rejects null, or when it is not an
		// integer; negative or zero values are returned as parsed.
		int intervalMinutes = 15; // default interval: 15 minutes
		try {
			intervalMinutes = Integer.parseInt(intervalValue);
		} catch (Exception e) {
			// The stack trace is logged only when debug logging is on; the warning itself is
			// always written.
			if (logger.isDebugEnabled()) {
				logger.warn("Failed to parse the value '" + intervalValue + "' of searchsas.feeder.scheduler.interval.minutes property. The interval of '" + intervalMinutes +
						"' minutes will be used by default for running scheduled index feeding task.", e);
			} else {
				logger.warn("Failed to parse the value '" + intervalValue + "' of searchsas.feeder.scheduler.interval.minutes property. The interval of '" + intervalMinutes +
						"' minutes will be used by default for running scheduled index feeding task.");
			}
		}
		return intervalMinutes;
	}
}
