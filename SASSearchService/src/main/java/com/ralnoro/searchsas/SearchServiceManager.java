package com.ralnoro.searchsas;

import com.ralnoro.searchsas.metadata.IOMISearchRequest;
import com.ralnoro.searchsas.metadata.JOMAMetadataSearchProvider;
import com.ralnoro.searchsas.metadata.SASServerManager;
import com.ralnoro.searchsas.metadata.XSLSearchResponseValidator;
import com.ralnoro.searchsas.util.EnviromentCache;
import com.ralnoro.searchsas.util.Utilities;
import com.ralnoro.searchsas.util.XSLXMLTransformer;
import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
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

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The <code>SearchServiceManager</code> class is responsible for loading the
 * the <code>SearchType</code>,<code>SearchView</code> <code>SearchProvider</code>
 * class instances based on the <code>SearchQuery</code> and <code>SearchContext</code> instances
 *
 */
public final class SearchServiceManager {
    /**
     * This is the log4j static logger
     */
    private static Logger logger = Logger.getLogger(SearchServiceManager.class);
    /**
     * Singleton Instance of SearchServiceManager
     */
    private static SearchServiceManager instance = new SearchServiceManager();
    /**
     * Map is a reference to hold all the view XMLs
     */
    private Map viewTemplates = null;
    /**
     * Map is a reference to hold all the request XMLs
     */
    private Map requestTemplates = null;
    /**
     * Map is a reference to hold all the <code>SearchType</code> instances
     */
    private Map searchTypes = null;
    /**
     * Map is a reference to hold all the <code>SearchView</code> instances which
     * are used when there is an error
     */
    private Map errorViews = null;
    /**
     * Map is a reference to hold all the <code>SearchView</code> instances
     */
    private Map searchViews = null;
    /**
     * Map is a reference to hold all the <code>SearchProvider</code> instances
     */
    private Map searchProviders = null;
    /**
     * Map is a reference to hold all the <code>XSLXMLTransformer</code> instances which
     * are responsible for providing proper XSL based on the search type
     */
    private Map xslXMLTransformers = null;
    /**
     * Map is a reference to hold all the <code>XSLXMLTransformer</code> instances which
     * are responsible for providing proper XSL based on the search type for related queries
     */
    private Map relatedTransformationQueries = null;
    /**
     * Properties is a reference to hold all the configuration properties, such as
     * which classes and templates are used for each search type
     */
    private Properties configProperties = null;
    /**
     * InputStream of the properties which is set using dependency injection
     */
    private InputStream propertyStream = null;
    /**
     * Holds the values of the name of the file that contains configuration property information
     * for the search service
     */
    private String propertyFileName = null;
    /**
    * Lists of request templates for each call in multi request, keyed by request template file name
    */
	private Map<String, List<String>> requestXMLMap = new ConcurrentHashMap<String, List<String>>();
	/**
	 * This constant is used to create multiple request based on number of supported types. 
	 */
	private static final int innerLimit = 10;

	/**
     * The <code>SearchServiceManager</code> is responsible for loading the following
     * information
     * 
     * <li> <code>SearchType</code> class instances
     * <li> <code>SearchView</code> class instances
     * <li> <code>SearchProvider</code> class instances
     * <li> Caching the Properties
     * based on the <code>SearchQuery</code> instance  
     * 
     */
    private SearchServiceManager() {
        try {
            searchTypes = new ConcurrentHashMap();
            searchViews = new ConcurrentHashMap();
            errorViews = new ConcurrentHashMap();
            searchProviders = new ConcurrentHashMap();
            viewTemplates = new ConcurrentHashMap();
            requestTemplates = new ConcurrentHashMap();
            xslXMLTransformers = new ConcurrentHashMap();
            relatedTransformationQueries = new ConcurrentHashMap();
            configProperties = new Properties();
            loadDefaultProperyStream();
            loadCache();
        } catch (Exception e) {
            logger.error("Exception in SearchServiceManager()", e);
            // The singleton is built during class initialization, so this exception surfaces as
            // ExceptionInInitializerError on first use of the class.
            throw new RuntimeException("Unable to Load properties " + e);
        }
    }

    /**
     * Used by getInstance(InputStream). Unlike the no-argument constructor, it lets load failures
     * propagate without wrapping.
     */
    private SearchServiceManager(InputStream propertyStream) throws Exception {
        searchTypes = new ConcurrentHashMap();
        searchViews = new ConcurrentHashMap();
        errorViews = new ConcurrentHashMap();
        searchProviders = new ConcurrentHashMap();
        viewTemplates = new ConcurrentHashMap();
        requestTemplates = new ConcurrentHashMap();
        xslXMLTransformers = new ConcurrentHashMap();
        relatedTransformationQueries = new ConcurrentHashMap();
        configProperties = new Properties();
        this.propertyStream = propertyStream;
        this.loadCache();
    }

    /**
     * @return SearchServiceManager instance of SearchServiceManager
     * @throws Exception
     */
    public static SearchServiceManager getInstance() throws Exception {
        return instance;
    }

    /**
     * @param propertyStream InputStream of the properties which is set using dependency injection
     * @return SearchServiceManager instance of SearchServiceManager
     * @throws Exception
     */
    public static SearchServiceManager getInstance(InputStream propertyStream)
            throws Exception {
        synchronized (SearchServiceManager.class) {
            try {
                // Each call builds a new manager with empty caches and replaces the shared
                // instance, while references already handed out keep the old one. loadCache
                // consumes and closes the given stream.
                instance = new SearchServiceManager(propertyStream);
            } catch (Exception e) {
                logger.error("Exception in SearchServiceManager getInstance()", e);
                throw e;
            }
        }
        return instance;
    }

    /**
    * This method is used to reset the caching of Templates and properties.
     */
    public synchronized void reloadCache() {

        searchTypes.clear();
        searchViews.clear();
        errorViews.clear();
        searchProviders.clear();
        // Clearing also drops the settings merged from the configuration service and the
        // per-request repository entries; loadCache merges the settings again.
        configProperties.clear();
        relatedTransformationQueries.clear();
        viewTemplates.clear();
        requestTemplates.clear();
        xslXMLTransformers.clear();
        requestXMLMap.clear();
        // loadCache closes propertyStream after reading it, so a reload needs a fresh stream
        // supplied through setPropertyStream first.
        this.loadCache();
    }

    /**
    * The <code>getSearchType</code> method is responsible for getting the
     * by passing the <code>SearchQuery</code> and <code>SearchContext</code>
     * @param searchQuery an instance which contains the original keyword,
     * sorting options,searchParameters,enableCategory and NavigationParameters
     * @param searchContext an instance which contains information on whether
     * search is related service,UI Search,retrieval properties,filter properties
     * and search type
     * @return SearchType based on the SearchQuery and SearchContext
     */
    public SearchType getSearchType(SearchQuery searchQuery,
            SearchContext searchContext) {
        if (searchContext == null) {
            logger.error("SearchContext is null");
            throw new SASSearchServiceException("SearchContext is null");
        }
        String searchTypeName = this.getSearchTypeName(searchQuery,
                searchContext, true);
        String defaultSearchTypeName = this.getDefaultSearchTypeName(searchContext,
                true);
        SearchType searchType = null;
        String repositoryId = null;
        searchType = (SearchType) this.searchTypes.get(searchTypeName);
        try {
            SASServerManager serverManager = SASServerManager.getInstance();
            Properties serverProperties = serverManager
                    .getMetadataProperties(searchContext);
            // This runs on every call, even when the type is already cached, and any failure
            // here aborts the lookup.
            repositoryId = serverProperties.getProperty(SearchConstants.REPOSITORY_ID_LABEL);
        } catch (Exception e) {
            logger.error(
                    "Exception while retrieving Metadata properties from SASServerManager:"
                            + e);
            throw new SASSearchServiceException(
                    "Unable to get Metadata properties from SASServerManager.");
        }
        if (searchType == null) {
            // The map is checked again under the lock so that only one thread loads and caches a
            // type for a given name.
            synchronized (this.searchTypes) {
                searchType = (SearchType) this.searchTypes.get(searchTypeName);
                if (searchType == null) {
                    // These entries are written into the shared configuration only here, under
                    // the lock, so that placeholder substitution done while building the type's
                    // request templates sees this request's flags and repository id.
                    this.configProperties.put(SearchConstants.METADATA_REQUEST_FLAGS_LABEL,
                            this.getRepositoryRequestFlags(searchQuery));
                    this.configProperties.put(SearchConstants.REPOSITORY_ID_LABEL, repositoryId);
                    SearchType tempSearchType = null;
                    tempSearchType = this.loadSearchType(searchTypeName,
                            searchContext, defaultSearchTypeName);
                    this.searchTypes.put(searchTypeName, tempSearchType);
                    searchType = tempSearchType;
                }
            }
        }
        return searchType;
    }

    /**
     * The <code>getSearchView</code> method is responsible for getting the
     * SearchView class based on the <code>SearchQuery</code>,<code>SearchContext</code>
     * and <code>SearchResponse</code>
     * @param searchQuery an instance which contains the original keyword,
     * sorting options,searchParameters,enableCategory and NavigationParameters
     * @param searchContext an instance which contains information on whether
     * search is related service,UI Search,retrieval properties,filter properties
     * and search type
     * @param searchResponse an instance which contains information on whether response
     * is valid response or errroneous response
     * @return SearchView class instance whether its normal <code>SearchView</code>
     * or <code>SearchErrorView</code>
     */
    public SearchView getSearchView(SearchQuery searchQuery,
            SearchContext searchContext, SearchResponse searchResponse) {
        if (searchContext == null) {
            logger.error("SearchContext is null");
            throw new SASSearchServiceException("SearchContext is null");
        }
        SearchView searchView = null;
        // A searchview.name property on the context overrides the type name as the view key, so a
        // view can be chosen independently of the search type.
        String searchViewName = (String) searchContext
                .getPropertyValue(SearchConstants.SEARCH_VIEW_NAME);
        if (searchViewName == null) {
            logger.info(
                    "searchViewName is null, calling the getSearchTypeName");
            searchViewName = this.getSearchTypeName(searchQuery, searchContext,
                    true);
        }
        String defaultSearchTypeName = this.getDefaultSearchTypeName(searchContext,
                true);
        // Error views and normal views are cached in separate maps under the same key, because
        // loadSearchView reads a different class property for each. searchResponse must not be
        // null.
        if (!searchResponse.isValidResponse()) {
            searchView = (SearchView) this.errorViews.get(searchViewName);
            if (searchView == null) {
                synchronized (this.errorViews) {
                    searchView = (SearchView) this.errorViews.get(searchViewName);
                    if (searchView == null) {
                        searchView = this.loadSearchView(true,
                                searchViewName, defaultSearchTypeName);
                        this.errorViews.put(searchViewName, searchView);
                    }
                }
            }
        } else {
            searchView = (SearchView) this.searchViews.get(searchViewName);
            if (searchView == null) {
                synchronized (this.searchViews) {
                    searchView = (SearchView) this.searchViews
                            .get(searchViewName);
                    if (searchView == null) {
                        SearchView tempSearchView = this.loadSearchView(false,
                                searchViewName, defaultSearchTypeName);
                        this.searchViews.put(searchViewName, tempSearchView);
                        searchView = tempSearchView;
                    }
                }
            }
        }
        return searchView;
    }

    /**
     * The <code>getSearchProvider</code> method is responsible for getting the
     * <code>SearchProvider</code> class based on the <code>SearchQuery</code>
     * and <code>SearchContext</code>
     * @param searchQuery an instance which contains the original keyword,
     * sorting options,searchParameters,enableCategory and NavigationParameters
     * @param searchContext an instance which contains information on whether
     * search is related service,UI Search,retrieval properties,filter properties
     * and search type
     * @return SearchProvider according to the Search type and Search Client
     */
    public SearchProvider getSearchProvider(SearchQuery searchQuery,
            SearchContext searchContext) {
        if (searchContext == null) {
            logger.error("SearchContext is null");
            throw new SASSearchServiceException("SearchContext is null");
        }
        String searchTypeName = this.getSearchTypeName(searchQuery,
                searchContext, true);
        String defaultSearchTypeName = this.getDefaultSearchTypeName(searchContext,
                true);
        Class searchProviderClass = null;
        // The Class is cached rather than an instance, so every call gets a fresh provider from
        // loadSearchProvider.
        searchProviderClass = (Class) this.searchProviders.get(searchTypeName);
        if (searchProviderClass == null) {
            synchronized (this.searchProviders) {

                searchProviderClass = (Class) this.searchProviders
                        .get(searchTypeName);
                if (searchProviderClass == null) {
                    Class tempSearchProviderClass = null;
                    String searchProviderClassName = Utilities
                            .getPropertyValue(this.configProperties,
                                    searchTypeName + SearchConstants.PROVIDER_CLASS_NAME,
                                    defaultSearchTypeName + SearchConstants.PROVIDER_CLASS_NAME);
                    try {
                        tempSearchProviderClass = Class.forName(
                                searchProviderClassName);
                    } catch (ClassNotFoundException e) {
                        logger.error(
                                "Exception occured while loading the Search Provider class,"
                                        + searchProviderClassName + ",Exception:" + e);
                        throw new SASSearchServiceException(
                                "Exception while loading the Search Provider class," +
                                        searchProviderClassName + ",Exception:" + e);
                    }
                    this.searchProviders.put(searchTypeName,
                            tempSearchProviderClass);
                    searchProviderClass = tempSearchProviderClass;
                }
            }
        }
        return loadSearchProvider(searchProviderClass,
                searchContext);
    }

    /**
     * The <code>getRepositoryRequestFlags </code> method is responsible for getting
     * Flags to retrieve the Metadata either from the default repository or from
     * all repositories
     * 
     * @param searchQuery an instance which contains the original keyword,
     * sorting options,searchParameters,enableCategory and NavigationParameters
     * @return String contains either 388 or 24964 flags; 24964 is used when the
     * "allRepositories" search parameter is true
     */
    public String getRepositoryRequestFlags(SearchQuery searchQuery) {
        String allRepos = searchQuery.getSearchParameter(
                SearchConstants.ALL_REPOSITORIES_PARAMETER_LABEL);
        // The comparison ignores case; an absent parameter or any other value gives 388.
        if ("true".equalsIgnoreCase(allRepos)) {
            return SearchConstants.METADATA_REQUEST_FLAGS_ALLREPOS;
        } else {
            return SearchConstants.METADATA_REQUEST_FLAGS_DEFAULT;
        }
    }

    /**
     * The <code>getTransformerForXSL</code> method is responsible for creating an
     * instance <code>XSLXMLTransformer</code> a class and initialized with given xslName
     * in the parameter
     * @param xslName xsl filename which has to be loaded
     * @return  XSLXMLTransformer instance object for the given XSL file
     */
    public XSLXMLTransformer getTransformerForXSL(String xslName) {
        XSLXMLTransformer xSLXMLTransformer = (XSLXMLTransformer) this.xslXMLTransformers
                .get(xslName);
        if (xSLXMLTransformer == null) {
            synchronized (this.xslXMLTransformers) {
                xSLXMLTransformer = (XSLXMLTransformer) this.xslXMLTransformers
                        .get(xslName);
                if (xSLXMLTransformer == null) {
                    String xslTemplate = Utilities.loadFile(xslName);
                    // Placeholders are filled once, at first load. The cached transformer keeps
                    // the property values of that moment, including per-request entries such as
                    // md.req.flags.
                    xslTemplate = Utilities.getReplacedXMLWithProperties(
                            xslTemplate, this.configProperties, "_", "_");
                    xSLXMLTransformer = new XSLXMLTransformer(xslTemplate);
                    this.xslXMLTransformers.put(xslName, xSLXMLTransformer);
                }
            }
        }
        return xSLXMLTransformer;
    }

    /**
     * The <code>getRelatedQueryTransformation</code> method is responsible for creating an
     * instance <code>XSLXMLTransformer</code> class based on the <code>SearchQuery</code>
     * and <code>SearchContext</code>.This XSLXMLTransformer is used for transforming
     * input XML to a better format.
     * @param searchQuery an instance which contains the original keyword,
     * sorting options,searchParameters,enableCategory and NavigationParameters
     * @param searchContext an instance which contains information on whether
     * search is related service,UI Search,retrieval properties,filter properties
     * and search type
     * @return XSLXMLTransformer returns the get classInstance of <code>XSLXMLTransformer</code>
     * class based on the search type.
     */
    public XSLXMLTransformer getRelatedQueryTransformation(SearchQuery searchQuery,
            SearchContext searchContext) {
        if (searchContext == null) {
            logger.error("SearchContext is null");
            throw new SASSearchServiceException("SearchContext is null");
        }
        String searchTypeName = this.getSearchTypeName(searchQuery,
                searchContext, true);
        String defaultSearchTypeName = this.getDefaultSearchTypeName(searchContext,
                true);
        XSLXMLTransformer xSLXMLTransformer = null;
        xSLXMLTransformer = (XSLXMLTransformer) this.relatedTransformationQueries
                .get(searchTypeName);
        if (xSLXMLTransformer == null) {
            synchronized (this.relatedTransformationQueries) {

                xSLXMLTransformer = (XSLXMLTransformer) this.relatedTransformationQueries
                        .get(searchTypeName);
                if (xSLXMLTransformer == null) {
                    String fileName = Utilities
                            .getPropertyValue(this.configProperties,
                                    searchTypeName
                                            + SearchConstants.TRANSFORM_QUERY_TEMPLATE,
                                    defaultSearchTypeName +
                                            SearchConstants.TRANSFORM_QUERY_TEMPLATE);
                    String transformXML = Utilities.loadFile(fileName);
                    // An empty file is treated as a load failure. Nothing is cached, so a later
                    // call tries again.
                    if ("".equals(transformXML)) {
                        logger.error("Unable to load file:" + fileName);
                        throw new SASSearchServiceException(
                                "Unable to load file:" + fileName);
                    }
                    XSLXMLTransformer tempXSLXMLTransformer = null;
                    tempXSLXMLTransformer = new XSLXMLTransformer(transformXML);
                    this.relatedTransformationQueries.put(searchTypeName,
                            tempXSLXMLTransformer);
                    xSLXMLTransformer = tempXSLXMLTransformer;
                }
            }
        }
        return xSLXMLTransformer;
    }

    private void loadCache() {
        // Both constructors and reloadCache depend on a stream being set; without one, nothing is
        // loaded.
        if (propertyStream == null) {
            logger.error("Exception in loadCache()");
            throw new SASSearchServiceException(
                    "InputStream for property file is Null");
        }
        try {
            // File properties are loaded first because the software component name used to fetch
            // service settings comes from them. The service settings are merged afterwards and win
            // on equal keys.
            configProperties.load(propertyStream);
            propertyStream.close();
            logger.info("Properties file loaded successfully");
        } catch (IOException e) {
            logger.error("Exception while reading properties from file");
            throw new SASSearchServiceException(
                    "Unable to read the properties from file");
        }
        try {
            loadAppConfigProperties();
        } catch (Exception e) {
            logger.error(
                    "Exception while loading configuration properties from metadata");
            throw new SASSearchServiceException(
                    "Unable to load the applicaiton configuration properties from metadata");
        }

    }
    /**
     * This method is used to merge the settings of the search software component, obtained from
     * the configuration service, into the configuration properties.
     */
    private void loadAppConfigProperties() {
        ConfigurationServiceInterface configService = EnviromentCache.getConfigurationService();
        if(configService == null){
            logger.error("Exception in loadAppConfigProperties() ");
            throw new SASSearchServiceException(
                    "Unable to find configuration service");
        }

       Properties props = configService.getSettings(this.configProperties
                .getProperty(SearchConstants.SEARCHSAS_SOFTWARE_COMPONENT_LABEL));
        // A missing or empty settings set is only logged, and the service continues with the file
        // properties alone.
        if (props != null && !props.isEmpty()) {
            if (this.configProperties == null) {
                this.configProperties = props;
            } else {

                this.configProperties.putAll(props);
            }
        } else {
            logger.error(
                    "No configuration properties could be found for search software");

        }

    }

    /**
     * Creates the type and its validator from class names in the configuration, looked up by the
     * type-specific key and the default type's key, then attaches the request XML list. Called
     * only from getSearchType while holding the searchTypes lock.
     */
    private SearchType loadSearchType(String searchTypeName,
            SearchContext searchContext, String defaultSearchTypeName) {
        String searchTypeClassName = Utilities
                .getPropertyValue(this.configProperties,
                        searchTypeName + SearchConstants.SEARCH_TYPE_CLASS_NAME,
                        defaultSearchTypeName + SearchConstants.SEARCH_TYPE_CLASS_NAME);
        SearchType searchType;
        try {
            searchType = (SearchType) Class.forName(searchTypeClassName)
                    .newInstance();
        } catch (Exception e) {
            logger.error("Exception while loading the Search Type class," +
                    searchTypeClassName, e);
            throw new SASSearchServiceException(
                    "Exception occured while loading the Search Type class," +
                            searchTypeClassName + ",Exception:" + e);
        }
        String searchValidatorClassName = Utilities
                .getPropertyValue(this.configProperties,
                        searchTypeName + SearchConstants.VALIDATOR_CLASS_NAME,
                        defaultSearchTypeName + SearchConstants.VALIDATOR_CLASS_NAME);
        SearchResponseValidator searchValidator;
        try {
            searchValidator = (SearchResponseValidator) Class
                    .forName(searchValidatorClassName)
                    .newInstance();
        } catch (Exception e) {
            logger.error("Exception while loading the Search Type class," +
                    searchTypeClassName, e);
            throw new SASSearchServiceException(
                    "Exception occured while loading the Search Validator class," +
                            searchTypeClassName + ",Exception:" + e);
        }
        // Only XSL-based validators get a transformer, built from the type's validator template.
        if (searchValidator instanceof XSLSearchResponseValidator) {
            String validatorXSL = Utilities
                    .getPropertyValue(this.configProperties,
                            searchTypeName + SearchConstants.VALIDATOR_TEMPLATE,
                            defaultSearchTypeName + SearchConstants.VALIDATOR_TEMPLATE);
            XSLXMLTransformer xSLXMLTransformer = new XSLXMLTransformer(
                    Utilities.loadFile(validatorXSL));
            ((XSLSearchResponseValidator) searchValidator)
                    .setTransformer(xSLXMLTransformer);
        }
        searchType.setSearchValidator(searchValidator);

       // Load the request xml list for multiple Objects, cached by template file name
		String fileNameKey = searchTypeName + SearchConstants.REQUEST_TEMPLATE;
        String defaultFileNameKey = defaultSearchTypeName + SearchConstants.REQUEST_TEMPLATE;
        String fileName = Utilities.getPropertyValue(this.configProperties,
        		fileNameKey, defaultFileNameKey);
        
        // The list is cached by template file name, so search types that share a request template
        // receive the same List instance. Here requestXMLMap is only reached through
        // getSearchType's block synchronized on searchTypes; reloadCache may clear it.
        if(requestXMLMap.get(fileName) != null)
        {
        	searchType.setSearchXMLList(requestXMLMap.get(fileName));
        }
        else
        {
        	List<String> requestXMLList = prepareRequestXML(fileName);
        	requestXMLMap.put(fileName, requestXMLList);
        	searchType.setSearchXMLList(requestXMLList);
        }
        // The request file as one request: the first request of a related search type
        searchType.setSearchXML(Utilities.loadFile(fileName));
        
        return searchType;
    }

    
    private List<String> prepareRequestXML(String fileName)
    {
    	List<String> requestTemplateList = new ArrayList<String>();
    	
    	String requestXML = null;
    	
    	List<String> requestBodies = new ArrayList<String>();
    	// feeder.reports.request.template must be set, since equals is called on its value.
    	// default.request.template is consulted only when the first does not match. A file name
    	// matching neither yields an empty list.
    	if(configProperties.getProperty(SearchConstants.FEEDER_REPORT_REQUEST_TEMPLATE).equals(fileName))
    	{
    		requestBodies = getRequestXMLTemplates(SearchConstants.FEED_EXTRACT,SearchConstants.FEEDER_SEARCH_CLIENT);
    	}
    	else if(configProperties.getProperty(SearchConstants.DEFAULT_REQUEST_TEMPLATE).equals(fileName)) {
    		requestBodies = getRequestXMLTemplates(SearchConstants.LIVE_SEARCH,SearchConstants.LIVE_SEARCH_CLIENT);
    	}
    	requestXML = Utilities.loadFile(fileName);
    	for (int i = 0; i < requestBodies.size(); i++) {
    		String requestXMLTemplate = requestXML;
    		// The file is loaded once, and one copy per batch is added with its first
    		// ReplaceRequestXML marker substituted, giving one complete request per batch. The
    		// batch text is a replacement string, so any $ or backslash in it is interpreted by
    		// replaceFirst.
    		requestXMLTemplate = requestXMLTemplate.replaceFirst(
    				SearchConstants.REPLACE_REQUEST_XML, requestBodies.get(i).toString());
    		requestTemplateList.add(requestXMLTemplate);
    	}
    	return requestTemplateList;
    }
    
    /**
     * Builds the bodies that replace ReplaceRequestXML, one string per batch of up to ten
     * repository types. A type in the static supported list contributes its own template. Any
     * other type gets the generic template filled with its public and metadata type names. As side
     * effects it stores supported.static.object.list and public.Type.List in the shared
     * configuration.
     */
    public List<String> getRequestXMLTemplates(String templateType,String action)
    {
    	List<String> requestTemplateList = new ArrayList<String>();
    	// Get all supported types
		String supportedTypesStatic = configProperties
				.getProperty(SearchConstants.SEARCH_STATIC_SUPPORTED_SAS_TYPES);
		// A list "A,B" becomes "|A|B|", so every name is bounded by bars on both sides.
		// search.static.supported.sas.types must be set, or split throws NullPointerException.
		StringBuilder supportedTypeFormatted = new StringBuilder();
		supportedTypeFormatted.append("|");
		for (String type : supportedTypesStatic.split(",")) {
			supportedTypeFormatted.append(type + "|");
		}

		configProperties.put(SearchConstants.SUPPORTED_STATIC_OBJECT_LIST,
				supportedTypeFormatted.toString());
		// Get excluded types
		String excludedPublicTypes = configProperties
				.getProperty(SearchConstants.SEARCHSAS_EXCLUDED_OBJECT_TYPES);
		// A missing or blank searchsas.excluded.object.types falls back to excluded.sas.types. One
		// of the two must be set, or split throws NullPointerException.
		if (excludedPublicTypes == null
				|| excludedPublicTypes.trim().length() == 0) {
			excludedPublicTypes = configProperties
					.getProperty(SearchConstants.SEARCH_EXCLUDED_SAS_TYPES);
		}
		List<String> excludedPublicList = Arrays.asList(excludedPublicTypes
				.split(","));

		// Get all the metadata types available in the repository
		Map<String, String> metadataObjectMap = getMetadataTypeObjects(excludedPublicList);

		List<String> sasTypes = new ArrayList<String>();
		for (Map.Entry<String, String> entry : metadataObjectMap.entrySet()) {
			sasTypes.add(entry.getKey());
		}

		Set<String> supportedTypeSet = new HashSet<String>();
		boolean firstTemplateAccess = true;
		StringBuilder publicTypes = new StringBuilder();
		StringBuilder requestTemplates = new StringBuilder();
		StringBuilder templateTemp = new StringBuilder();
		int counter = 1;
		// Batches are cut by index, not by how many templates turned out non-empty. With 25 types,
		// indexes 0 to 9 form the first string, 10 to 19 the second, and 20 to 24 are flushed
		// after the loop. A type whose template is empty still uses a slot, so a batch can hold
		// fewer than ten. The order of sasTypes follows HashMap iteration, not the order of the
		// repository response.
		for (int i = 0; i < sasTypes.size(); i++) {
			try {
				String typeTemplate = null;
				// The name is matched with its bounding bars, so only a whole listed name counts.
				if (supportedTypeFormatted.indexOf("|" + sasTypes.get(i) + "|") >= 0) {
					typeTemplate = Utilities.loadFile(configProperties
							.getProperty(action + "." + sasTypes.get(i)
									+ SearchConstants.TEMPLATE));
				} else {
					Properties prop = new Properties();
					String genericXPath = null;

					typeTemplate = Utilities.loadFile(configProperties
							.getProperty(action+ "." + SearchConstants.GENERIC + SearchConstants.TEMPLATE));
					prop.put(SearchConstants.METADATA_OBJECT_TYPE,
							metadataObjectMap.get(sasTypes.get(i)));
					prop.put(SearchConstants.PUBLIC_OBJECT_TYPE, sasTypes.get(i));
					typeTemplate = Utilities.getReplacedXMLWithProperties(typeTemplate, prop,
							"_", "_");

					// Each metadata type enters the XPath union once; the test matches its whole
					// "//Objects/<type>|" entry in the text built so far.
					genericXPath = "//Objects/" + metadataObjectMap.get(sasTypes.get(i)) + "|";
					if(!publicTypes.toString().contains(genericXPath)) {
						publicTypes.append(genericXPath);
					}
				}
				if (typeTemplate != null && typeTemplate.trim().length() > 0) {

					// Only the first non-empty template across all batches receives the web search
					// parameters. Every later template has the marker removed, so only the first
					// batch carries them.
					if (firstTemplateAccess) {
						String webSearchParameters = Utilities
								.loadFile(configProperties
										.getProperty("webSearchParameters.template"));
						// replaceFirst reads its first argument as a regular expression and its
						// second as a replacement string. A $ or backslash in the loaded
						// parameters would therefore be taken as a group reference or an escape.
						requestTemplates.append(typeTemplate.replaceFirst(
								"@webSearchParameters@",
								webSearchParameters));
						firstTemplateAccess = false;
					} else {
						requestTemplates.append(typeTemplate.replaceFirst(
								"@webSearchParameters@", ""));
					}
					supportedTypeSet.add(sasTypes.get(i));
				}
				/*
				 * If i (Counter of sasTypes) is less than inner
				 * limit multiply by counter, then copy the request template in
				 * a temporary placeholder and reset the request template
				 * placeholder else add the entry within request template list
				 * then reset the temporary holder and request template
				 * placeholder.
				 */
				if (!(i < innerLimit * counter)) {

					// Here i equals innerLimit * counter, so templateTemp holds exactly the
					// previous batch. The current type's template then starts the next batch. With
					// counter 1 this happens at i 10, with counter 2 at i 20.
					requestTemplateList.add(templateTemp.toString());
					templateTemp = new StringBuilder();
					templateTemp.append(requestTemplates.toString());
					requestTemplates = new StringBuilder();
					counter++;

				} else {

					templateTemp.append(requestTemplates.toString());
					requestTemplates = new StringBuilder();
				}

			} catch (Exception e) {
				logger.error("Exception in getRequestXMLTemplates " + e);
				throw new SASSearchServiceException(
						"Exception occured while creating request templates");
			}

		}
		// Flushes the last batch. Because each flush reseeds templateTemp with the current type,
		// there is always content here when at least one non-empty template exists. With 20 types
		// this adds indexes 10 to 19; with no types the list stays empty.
		if (templateTemp.length() > 0) {
			requestTemplateList.add(templateTemp.toString());
		}

		// Store the public type list in the configuration properties; no generic types leave it
		// empty.
		String publicTypeList = publicTypes.toString().substring(0,
				Math.max(publicTypes.toString().lastIndexOf("|"), 0));
		configProperties.put(SearchConstants.PUBLIC_TYPE_LIST_FOR_XSL, publicTypeList);
    	
    	return requestTemplateList;
    }

    /**
     * This method is used to get the types available in the SAS repository, mapping their public types
     * to their metadata types. This method makes a request to SAS repository to get all the types.
     * @param excludedPublicTypeList public type names which are left out of the map
     * @return Map<String, String> map containing public type name and its metadata type.
     */
    public Map<String,String> getMetadataTypeObjects (List excludedPublicTypeList) {
        Map<String,String> metadataObjectMap = new HashMap<String,String>();
		try {
			// The template name is read from the singleton's properties, while placeholders are
			// filled from this instance's. These are the same object when this manager is the
			// current singleton.
			SearchServiceManager searchServiceManager = SearchServiceManager
					.getInstance();
			String metadataExtFileName = Utilities.getPropertyValue(
					searchServiceManager.getConfigProperties(),
					SearchConstants.GET_METADATA_OBJECT_REQUEST_TEMPLATE, "");
			String requestMetadataObjectTemplate = Utilities
					.loadFile(metadataExtFileName);
			String requestXML = Utilities.getReplacedXMLWithProperties(
					requestMetadataObjectTemplate, this.configProperties, "_",
					"_");
			
	
			SearchRequest searchRequest = new IOMISearchRequest();
			searchRequest.setRequest(requestXML);
	
			JOMAMetadataSearchProvider joma = new JOMAMetadataSearchProvider();
			SearchResponse response = joma.search(searchRequest, null);
			String responseXML = response.getResponse();
			// A null or blank response yields an empty map rather than an error.
			if (responseXML != null && !responseXML.trim().equals("")) {
				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();
				// Do not resolve external entities in the response
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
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
						for (int i = 0; i < nodeList.getLength(); i++) {
							Node node = nodeList.item(i);
							String publicTypeName = getAttributeValue(node,
									"TypeName");
							// Types whose TypeName is in the excluded list are left out. The
							// result maps public type name to metadata type name.
							if (!excludedPublicTypeList
									.contains(publicTypeName)) {
								String metadataTypeName = getAttributeValue(node,
										"MetadataType");
								metadataObjectMap.put(publicTypeName,
										metadataTypeName);
							}
						}
					}
				}
			}

        } catch (Exception e) {
            logger.error("Exception in getMetadataTypeObjects()" + e);
            throw new SASSearchServiceException("Exception occured while obtaining Metadata Types");
        }
        return metadataObjectMap;
    }
    /**
     * This method is used to get the value of the attribute.
     * @param node element which has to be navigated to get its attribute values
     * @param attribName name of the attribute 
     * @return String value of the attribute, null when the value is not present.
     */
    protected String getAttributeValue(Node node,String attribName){

        if(node!=null){
            NamedNodeMap nnm = node.getAttributes();
            if(nnm != null){
                Node attrib = nnm.getNamedItem(attribName);
                if(attrib != null){
                    return attrib.getTextContent();
                }
            }
        }

        return null;
    }
    private SearchProvider loadSearchProvider(Class providerClass,
            SearchContext searchContext) {
        SearchProvider searchProvider = null;

        try {
            // The provider class needs an accessible no-argument constructor. Any Exception raised
            // here, including one from that constructor, becomes SASSearchServiceException.
            searchProvider = (SearchProvider) providerClass.newInstance();

        } catch (Exception e) {

            logger.error(
                    "Exception while loading the Search Provider class," +
                            providerClass.getName() + ",Exception:" + e);
            throw new SASSearchServiceException(
                    "Exception occured while loading the Search Provider class," +
                            providerClass.getName() + ",Exception:" + e);
        }
        return searchProvider;
    }

    private SearchView loadSearchView(boolean errorOccured,
            String searchTypeName, String defaultSearchTypeName) {
        String viewClassName = null;
        if (!errorOccured) {
            viewClassName = Utilities.getPropertyValue(this.configProperties,
                    searchTypeName + SearchConstants.VIEW_CLASS_NAME,
                    defaultSearchTypeName + SearchConstants.VIEW_CLASS_NAME);
        } else {
            viewClassName = Utilities.getPropertyValue(this.configProperties,
                    searchTypeName + SearchConstants.ERROR_VIEW_CLASS_NAME,
                    defaultSearchTypeName + SearchConstants.ERROR_VIEW_CLASS_NAME);
        }
        SearchView searchView = null;
        try {
            searchView = (SearchView) Class.forName(viewClassName)
                    .newInstance();
        } catch (Exception e) {
            logger.error(
                    "Exception occured while loading the Search View class," +
                            viewClassName + ",Exception:" + e);
            throw new SASSearchServiceException(
                    "Exception occured while loading the Search View class," +
                            viewClassName + ",Exception:" + e);
        }
        String viewTemplate = Utilities.getPropertyValue(this.configProperties,
                searchTypeName + SearchConstants.VIEW_TEMPLATE,
                defaultSearchTypeName + SearchConstants.VIEW_TEMPLATE);
        String noResultViewTemplate = Utilities
                .getPropertyValue(this.configProperties,
                        searchTypeName + SearchConstants.NORESULT_TEMPLATE,
                        defaultSearchTypeName + SearchConstants.NORESULT_TEMPLATE);
        // The view template is handed over as a file name, while the no-result template is handed
        // over as loaded file content.
        searchView.setViewTemplate(viewTemplate);
        searchView.setErrorViewTemplate(Utilities
                .loadFile(noResultViewTemplate));
        return searchView;
    }

    /**
     * The <code>getDefaultSearchTypeName</code> is responsible for
     * getting the default serach type name, either for related queries or not
     * @param searchContext an instance which contains information on whether
     * search is related service,UI Search,retrieval properties,filter properties
     * and search type
     * @param isRelatedRequired flag which tells whether related query has to be changed or not
     * @return String contains the default search type name based on the related query
     */
    public String getDefaultSearchTypeName(SearchContext searchContext,
            boolean isRelatedRequired) {

        String defaultSearchTypeName = "";
        // Related searches use "default.related" only when isRelatedRequired is true; all other
        // cases use "default".
        if (searchContext.isRelatedSearch() && isRelatedRequired) {
            defaultSearchTypeName = SearchConstants.DEFAULT_RELATED_TYPE_NAME;
        } else {
            defaultSearchTypeName = SearchConstants.DEFAULT_SEARCH_TYPE_NAME;
        }
        return defaultSearchTypeName;
    }

    /**
     * The <code>getSearchTypeName</code> is responsible for
     * getting the  search type name from the search client and search type,
     * either for related queries or not
     * @param searchQuery an instance which contains the original keyword,
     * sorting options,searchParameters,enableCategory and NavigationParameters
     * @param searchContext an instance which contains information on whether
     * search is related service,UI Search,retrieval properties,filter properties
     * and search type
     * @param isRelatedRequired flag which tells whether related query has to be changed or not
     * @return String contains the search type name based on the search client, search type and related query
     */
    public String getSearchTypeName(SearchQuery searchQuery,
            SearchContext searchContext, boolean isRelatedRequired) {
        // Builds "client.type". For example, client " web " and type "report" give "web.report",
        // or "web.report.related" for a related search when isRelatedRequired is true. Both
        // context values must be non-null.
        String searchTypeName = new StringBuffer(searchContext.getSearchClient()
                .trim()).append(".").append(searchContext
                .getSearchTypeName().trim()).toString();
        if (searchContext.isRelatedSearch() && isRelatedRequired) {
            searchTypeName = searchTypeName + SearchConstants.RELATED_TYPE;
        }
        return searchTypeName;
    }

    /**
     * @return <code>Properties</code> instance which contains the properties
     * from file.
     */
    public Properties getConfigProperties() {
        return this.configProperties;
    }

    /**
     *
     * @param properties instance which contains the properties from file.
     */
    public void setConfigProperties(Properties properties) {
        this.configProperties = properties;
    }

    /**
     * @param propertyStream InputStream of the properties which is set using dependency injection
     */
    public void setPropertyStream(InputStream propertyStream) {
        this.propertyStream = propertyStream;
    }

    /**
     * @return InputStream of the properties which is set using dependency injection
     */
    public InputStream getPropertyStream() {
        return propertyStream;
    }

    /**
     * @return the value of the name of the file that contains configuration property information
     * for the search service
     */
    public String getPropertyFileName() {
        return propertyFileName;
    }

    /**
     * Sets the name of the file that contains configuration property information for the search service
     *
     * @param propertyFileName string name of file containing configuration properties information
     */
    public void setPropertyFileName(String propertyFileName) {
        this.propertyFileName = propertyFileName;
    }

    /**
     * This method is used to read the properties file name from "config_file_info.properties" file and open
     * an input stream on that properties file for the search service properties
     */
    public void loadDefaultProperyStream() {
        // If config_file_info.properties is absent, the stream is null; that is handled like a
        // read failure.
        InputStream fileInputStream = Thread.currentThread()
                .getContextClassLoader().getResourceAsStream(
                        SearchConstants.CONFIG_FILE_INFO_FILE_NAME);
        Properties fileNameProperties = new Properties();
        try {
            if (fileInputStream == null) {
                throw new IOException("config/config_file_info.properties not found");
            }
            fileNameProperties.load(fileInputStream);
            this.propertyFileName = fileNameProperties
                    .getProperty(SearchConstants.CONFIG_FILE_LABEL);
        } catch (IOException e) {
            this.propertyFileName = null;
            logger.warn("Exception in loadDefaultProperyStream():" + e);
        }
        // When no name is configured, including when the info file cannot be read, the default
        // path is used.
        if (this.propertyFileName == null) {
            this.propertyFileName = SearchConstants.DEFAULT_FILE_NAME;
        }
        this.propertyStream = Utilities.loadFileInputStream(propertyFileName);
    }

    /**
     * This method returns the view template file content based on the
     * file name passed
     *
     * @param templateName the name of the view template file
     *
     * @return the content of the view template file
     */
    public String getViewTemplate(String templateName) {
        String template = (String) this.viewTemplates.get(templateName);
        if (template == null) {
            synchronized (this.viewTemplates) {
                template = (String) this.viewTemplates.get(templateName);
                if (template == null) {
                    String temptemplate = Utilities.loadFile(templateName);
                    // Empty content is returned but not cached, so the next call reads the file
                    // again.
                    if (!"".equals(temptemplate)) {
                        this.viewTemplates.put(templateName, temptemplate);
                    }
                    template = temptemplate;
                }
            }
        }
        return template;
    }

    /**
     * This method returns the request template file content based on the
     * file name passed
     *
     * @param templateName the name of the request template file
     *
     * @return the content of the request template file
     */
    public String getRequestTemplate(String templateName) {
        String template = (String) this.requestTemplates.get(templateName);
        if (template == null) {
            synchronized (this.requestTemplates) {
                template = (String) this.requestTemplates.get(templateName);
                if (template == null) {
                    String temptemplate = Utilities.loadFile(templateName);
                    // As in getViewTemplate, empty content is returned but not cached.
                    if (!"".equals(temptemplate)) {
                        this.requestTemplates.put(templateName, temptemplate);
                    }
                    template = temptemplate;
                }
            }
        }
        return template;
    }
}
