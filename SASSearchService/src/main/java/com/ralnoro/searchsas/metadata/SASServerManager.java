/*
 * Holds, in one shared instance built when the class loads, the metadata repository identity and
 * the root URLs of several related web applications. The constructor first reads component labels
 * and versions from SearchServiceManager's configuration and asks EnviromentCache for each
 * application's root URL. It then takes the default repository from the secured user's
 * authentication server. Finally it queries that server with an XML request and builds the content
 * server's base URL from the returned protocol, host and port. After construction the fields are
 * only read; any value whose lookup failed stays null, and getMetadataProperties and getProperty
 * expose the repository id and name as Properties.
 */
package com.ralnoro.searchsas.metadata;

import com.ralnoro.searchsas.SearchContext;
import com.ralnoro.searchsas.SearchServiceManager;
import com.ralnoro.searchsas.util.EnviromentCache;
import com.ralnoro.searchsas.util.Utilities;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class SASServerManager
{
	private static Logger logger = Logger.getLogger(SASServerManager.class);
	private static SASServerManager instance = null;
	/**
	 * The instance is created during class initialization, which the JVM runs once under its own
	 * lock, so SearchServiceManager and EnviromentCache must already be usable when this class is
	 * first touched.
	 */
	static
	{
		instance = new SASServerManager();
	}
	// Variables
	private String repositoryID = null;
	private String repositoryName = null;
	private String contentServerClassID = null;
	private String contentServerBaseURL = null;
	private String contentServerPath = "/SASContentServer/repository/default/sasfolders";
	private String contentServerpathURL = null;
	/**
	 * Kept after construction because createContentServerBaseURL sends its request through this
	 * server.
	 */
	private ServerInterface authServer = null;
	/**
	 * This and the following URL fields are set only by loadSoftwareComponentNames, and stay null
	 * when an application is not registered or its URL lookup throws.
	 */
	private String wrsURL = null;
	private String storedProcessURL = null;
	private String dashboardURL = null;
	private String searchSASURL = null;
	private String searchSASServerName = null;
	private String vaeURL;
	private String vadURL;

	private SASServerManager()
	{
		try
		{
			// Must run first: it sets contentServerClassID, which createContentServerBaseURL puts
			// into its request and its XPath queries.
			loadSoftwareComponentNames();

			UserContextInterface userContext = EnviromentCache.getSecuredUser();
			authServer = userContext.getAuthServer();
			RepositoryInterface repos = authServer.getFoundationRepository();
			// Repository id and name are read only from an OMI repository; for any other kind they
			// stay null, yet createContentServerBaseURL still runs with that id.
			if (repos instanceof OMIRepositoryInterface)
			{
				OMIRepositoryInterface omiRepository = (OMIRepositoryInterface) repos;
				repositoryName = omiRepository.getDefaultRepositoryName();
				repositoryID = omiRepository.getDefaultRepositoryId();
			}

			// Runs after repositoryID is known because the request template is filled with it.
			contentServerBaseURL = createContentServerBaseURL();
			contentServerpathURL = contentServerBaseURL + contentServerPath;
		}
		catch (Exception e)
		{
			// Any failure here is only logged, so the singleton still exists with whichever fields
			// were set before the exception, and callers see null for the rest.
			logger.error("Exception while getting the metadata server info", e);
		}
	}

	/**
	* Singleton Pattern, to get the instance of Repository Server Manager.
	* 
	*/
	public static SASServerManager getInstance()
	{
		return instance;
	}

	private Logger getLogger()
	{
		return Logger.getLogger(getClass().getName());
	}

	public String getRepositoryID()
	{

		return repositoryID;
	}

	public String getRepositoryName()
	{

		return repositoryName;
	}

	/**
	 * Writes the repository id and name into the caller's Properties, replacing earlier values
	 * under those keys, and returns the same object; searchContext does not affect the result.
	 */
	public Properties getMetadataProperties(SearchContext searchContext, Properties properties)
	{
		properties.setProperty("repository.id", repositoryID);
		properties.setProperty("repository.name", repositoryName);
		return properties;
	}

	public Properties getMetadataProperties(SearchContext searchContext)
	{
		return getMetadataProperties(searchContext, new Properties());
	}

	/**
	 * Compiles and evaluates the expression as a single node and returns that node's value, which
	 * for an attribute path is the attribute text; the empty string comes back only when compiling
	 * or evaluating throws XPathExpressionException.
	 */
	private String getNodeValue(Document xmlDocument, String xPath)
	{
		XPathFactory xfactory = XPathFactory.newInstance();
		XPath xpath = xfactory.newXPath();
		String nodeValue = "";
		try
		{
			XPathExpression expr = xpath.compile(xPath);
			Object result = expr.evaluate(xmlDocument, XPathConstants.NODE);
			Node node = (Node) result;
			nodeValue = node.getNodeValue();
		}
		catch (XPathExpressionException e)
		{
			if (logger.isEnabledFor(Level.WARN))
			{
				logger.warn("Exception occured while evaluating the xpath" + xPath + ", Exception:" + e);
			}
		}
		return nodeValue;
	}

	public String getContentServerBaseURL()
	{
		return contentServerBaseURL;
	}

	public String getContentServerpathURL()
	{
		return contentServerpathURL;
	}

	/**
	 * Takes the template file name from the "contentsever.request.template" setting, fills the
	 * template with the repository id and content server class id through
	 * Utilities.getReplacedXMLWithProperties with "_" as both delimiters, sends it through
	 * authServer and parses the reply.
	 */
	private String createContentServerBaseURL() throws Exception
	{
		SearchServiceManager searchServiceManager = SearchServiceManager.getInstance();
		String contentServerRequestTemplateFileName = Utilities.getPropertyValue(
			searchServiceManager.getConfigProperties(), "contentsever.request.template");
		String contentServerRequestTemplate = Utilities.loadFile(contentServerRequestTemplateFileName);
		Properties properties = new Properties();
		properties.setProperty("repository.id", repositoryID);
		properties.setProperty("sas.contentsrv.classid", contentServerClassID);
		String inputXML = Utilities.getReplacedXMLWithProperties(contentServerRequestTemplate, properties, "_", "_");
		String responseXML = authServer.executeRequest(inputXML);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace-aware parsing with external general and parameter entities turned off, so
		// entities in the reply are not resolved from outside sources.
		factory.setNamespaceAware(true);
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		// The reply string is encoded as UTF-8 before parsing.
		InputStream in = new ByteArrayInputStream(responseXML.getBytes("UTF-8"));
		Document doc = builder.parse(in);

		String protocol = getNodeValue(doc, "//Objects/ServerComponent[@ClassIdentifier='" + contentServerClassID
			+ "']/SourceConnections/TCPIPConnection/@ApplicationProtocol");
		String port = getNodeValue(doc, "//Objects/ServerComponent[@ClassIdentifier='" + contentServerClassID
			+ "']/SourceConnections/TCPIPConnection/@Port");
		String hostName = getNodeValue(doc, "//Objects/ServerComponent[@ClassIdentifier='" + contentServerClassID
			+ "']/SourceConnections/TCPIPConnection/@HostName");
		return protocol + "://" + hostName + ":" + port;
	}

	public String getContentServerPath()
	{
		return contentServerPath;
	}

	public String getWrsURL()
	{

		return wrsURL;
	}
	
	public String getStoredProcessURL()
	{

		return storedProcessURL;
	}

	public String getDashboardURL()
	{
		return dashboardURL;
	}
	
	public String getSearchSASURL()
	{
		return searchSASURL;
	}
	
	/**
	 * Resolves six applications in turn, each from a label key such as "sas.wrs.softwarecomponent"
	 * and a ";"-separated version list under the matching ".supported.versions" key. Each
	 * resolution has its own try, so one failed URL lookup leaves only that field null; the outer
	 * catch covers reading the configuration or the registered application names.
	 */
	private void loadSoftwareComponentNames()
	{
		try
		{
			SearchServiceManager searchServiceManager = SearchServiceManager.getInstance();
			Properties properties = searchServiceManager.getConfigProperties();

			contentServerClassID = properties.getProperty("sas.contentsrv.classid");

			ConfigurationServiceInterface configService = EnviromentCache.getConfigurationService();
			// Fetched once and reused to check every component label against the registered
			// applications.
			List<String> applicationNames = configService.getApplicationNames();

			String softwareComonentLabel = properties.getProperty("sas.wrs.softwarecomponent");
			String supportedVersions = properties.getProperty("sas.wrs.supported.versions");

			String softwareComponentWithVersion = getSupportedSoftwareComponentName(softwareComonentLabel, supportedVersions, applicationNames);
			try
			{
				if (softwareComponentWithVersion != null)
				{
					wrsURL = EnviromentCache.getRootURLForSoftwareComponent(softwareComponentWithVersion);
				}
				else
				{
					logger.info("Web Report Studio URL Creation failed for Software Component");
				}
			}
			catch (Exception e)
			{
				if (logger.isInfoEnabled())
				{
					logger.info("Web Report Studio URL Creation failed for Software Component: "
						+ softwareComponentWithVersion + ", Exception: " + e.getLocalizedMessage());
				}
			}
			
			softwareComonentLabel = properties.getProperty("sas.storedprocess.softwarecomponent");
			supportedVersions = properties.getProperty("sas.storedprocess.supported.versions");
			
			softwareComponentWithVersion = getSupportedSoftwareComponentName(softwareComonentLabel, supportedVersions, applicationNames);
			try
			{
				if (softwareComponentWithVersion != null)
				{
					storedProcessURL = EnviromentCache.getRootURLForSoftwareComponent(softwareComponentWithVersion);
				}
				else
				{
					logger.info("Stored Process URL Creation failed for Software Component");
				}
			}
			catch (Exception e)
			{
				if (logger.isInfoEnabled())
				{
					logger.info("Stored Process URL Creation failed for Software Component: "
						+ softwareComponentWithVersion + ", Exception: " + e.getLocalizedMessage());
				}
			}
			
			softwareComonentLabel = properties.getProperty("sas.dashboard.softwarecomponent");
			supportedVersions = properties.getProperty("sas.dashboard.supported.versions");
			
			softwareComponentWithVersion= getSupportedSoftwareComponentName(softwareComonentLabel,supportedVersions,applicationNames);
			try
			{
				if(softwareComponentWithVersion!=null)
				{
					dashboardURL = EnviromentCache.getRootURLForSoftwareComponent(softwareComponentWithVersion);
				}
				else
				{
					logger.info("URL Creation failed as application '"+softwareComonentLabel+"' can not be located");
				}

			}
			catch(Exception e)
			{
				if(logger.isInfoEnabled())
				{
					logger.info("BI Dashboard URL Creation failed for Software Component: " + softwareComponentWithVersion + ", Exception: "
						+ e.getLocalizedMessage() );
				}
			}

			
			softwareComonentLabel = properties.getProperty("sas.searchsas.softwarecomponent");
			supportedVersions = properties.getProperty("sas.searchsas.supported.versions");

			softwareComponentWithVersion = getSupportedSoftwareComponentName(softwareComonentLabel, supportedVersions, applicationNames);
			try
			{
				if (softwareComponentWithVersion != null)
				{
					searchSASURL = EnviromentCache.getRootURLForSoftwareComponent(softwareComponentWithVersion);
					// The server name is looked up with the bare label, while the URL uses the
					// resolved name that may carry a version.
					searchSASServerName = EnviromentCache.getServerNameForSoftwareComponent(softwareComonentLabel);
				}
				else
				{
					logger.info("URL Creation failed as application '" + softwareComonentLabel
						+ "' can not be located");
				}

			}
			catch (Exception e)
			{
				if (logger.isInfoEnabled())
				{
					logger.info("Search SAS URL Creation failed for Software Component: "
						+ softwareComponentWithVersion + ", Exception: " + e);
				}
			}
			
			softwareComonentLabel = properties.getProperty("sas.vae.softwarecomponent");
			supportedVersions = properties.getProperty("sas.vae.supported.versions");

			softwareComponentWithVersion = getSupportedSoftwareComponentName(softwareComonentLabel, supportedVersions, applicationNames);
			try
			{
				if (softwareComponentWithVersion != null)
				{
					vaeURL = EnviromentCache.getRootURLForSoftwareComponent(softwareComponentWithVersion);
				}
				else
				{
					logger.info("URL Creation failed as application '" + softwareComonentLabel
						+ "' can not be located");
				}

			}
			catch (Exception e)
			{
				if (logger.isInfoEnabled())
				{
					logger.info("Visual Analytics Explorer URL Creation failed for Software Component: "
						+ softwareComponentWithVersion + ", Exception: " + e.getLocalizedMessage());
				}
			}
			
			softwareComonentLabel = properties.getProperty("sas.vad.softwarecomponent");
			supportedVersions = properties.getProperty("sas.vad.supported.versions");

			softwareComponentWithVersion = getSupportedSoftwareComponentName(softwareComonentLabel, supportedVersions, applicationNames);
			try
			{
				if (softwareComponentWithVersion != null)
				{
					vadURL = EnviromentCache.getRootURLForSoftwareComponent(softwareComponentWithVersion);
				}
				else
				{
					logger.info("URL Creation failed as application '" + softwareComonentLabel
						+ "' can not be located");
				}

			}
			catch (Exception e)
			{
				if (logger.isInfoEnabled())
				{
					logger.info("Visual Analytics Designer URL Creation failed for Software Component: "
						+ softwareComponentWithVersion + ", Exception: " + e.getLocalizedMessage());
				}
			}
		}
		catch (Exception e)
		{
			// Only logged, so the constructor goes on to the repository lookup with whichever URLs
			// were already set.
			logger.error(e);
		}

	}

	// Returns the first "<name> <version>" registered as an application, else the bare name if registered, else null.
	private String getSupportedSoftwareComponentName(String softwareComponentName, String supportedVersions, List applicationNames)
	{
		// When either input is null the label comes back unchanged, even when it is null, without
		// checking registration.
		if(supportedVersions == null || softwareComponentName == null)
		{
			return softwareComponentName;
		}
		// Only the label is trimmed; version tokens are used as written, so a token " 2" yields
		// "App  2" with two spaces.
		softwareComponentName = softwareComponentName.trim();
		StringTokenizer tokenizer = new StringTokenizer(supportedVersions, ";");

		String version = "";
		String softwareComponentNameWithVersion = "";
		// For label " App " and versions "2;1" with "App 1" registered, "App 2" is tried and
		// missed, then "App 1" is returned; with no versioned match, a registered bare "App" is
		// returned instead.
		while (tokenizer.hasMoreTokens())
		{
			version = tokenizer.nextToken();
			softwareComponentNameWithVersion = softwareComponentName + " " + version;
			if (applicationNames.contains(softwareComponentNameWithVersion))
			{
				return softwareComponentNameWithVersion;
			}
		}
		if (applicationNames.contains(softwareComponentName))
		{
			return softwareComponentName;
		}
		return null;
	}

	
	public String getSearchSASServerName()
	{
		return searchSASServerName;
	}

	/**
	 * Builds a fresh Properties on every call, so only "repository.id" and "repository.name" can
	 * return non-null.
	 */
	public String getProperty(SearchContext searchContext, String propertyName)
	{
		Properties props = getMetadataProperties(searchContext);

		return props.getProperty(propertyName);
	}

	public String getVaeURL()
	{
		return vaeURL;
	}
	
	public String getVadURL()
	{
		return vadURL;
	}
}
