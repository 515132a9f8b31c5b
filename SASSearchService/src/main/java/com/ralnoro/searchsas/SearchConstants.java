/*
 * Gathers the search service's shared constants: configuration property keys, key suffixes, HTTP
 * and REST parameter names, XML fragments and integer response codes. Interface fields are
 * implicitly public, static and final. Every String and int initializer here is a constant
 * expression, so classes that use one compile its value into their own code and must be recompiled
 * when it changes. Many keys begin with a dot and form a full key only when joined after a prefix.
 * Several names share one value, such as "query" or "&", so equal strings here do not mean equal
 * roles.
 */
package com.ralnoro.searchsas;

/**
 * Declares no methods; implementing it, or importing its members statically, brings every constant
 * into scope by simple name.
 */
public interface SearchConstants {
    
	String CLASSID_CONTENTSERVER = "sas.contentsrv.classid";
	
    /**
     * The two host and port pairs use different naming styles, so "omr_port" and "omiport" are
     * separate keys.
     */
    String OMR_HOST = "omr_host";
    String OMR_PORT = "omr_port";
    String SERVER_ADDRESS = "omiserver.address";
    String SERVER_PORT = "omiport";
    
    String DEFAULT_AUTH_DOMAIN = "DefaultAuth";
    
    /**
     * CONFIG_FILE_LABEL is a key name, while the next two values are relative paths under a
     * "config" folder that use forward slashes.
     */
    String CONFIG_FILE_LABEL = "search.service.config.filename";
    String CONFIG_FILE_INFO_FILE_NAME = "config/config_file_info.properties";
    String DEFAULT_FILE_NAME = "config/search_service_config.properties";
    
    
    /**
     * Search properties names.
     */
    String REPO_REQUEST_TEMPLATE = "repository.request.template";
    String REPO_PARSE_TEMPLATE  = "repository.parse.template";
    String REPO_REQUEST_LABEL = "repository.request";
    
    String REPO_PARAMETER_LABEL = "repository.request.parameters";
    String CONTENT_SERVER_REQUEST_TEMPLATE_LABEL = "contentsever.request.template";
    String REPORTS_PATH_PARSE_TEMPLATE_LABEL = "reports.path.parse.template";
    String PROPERTY_SEPARATOR = ".";
    
    String PUBLICTYPE_REPORT="Report";
    /**
     * Equals PUBLICTYPE_REPORT + PROPERTY_SEPARATOR + "BI", that is "Report" + "." + "BI".
     */
    String PUBLICTYPE_REPORT2G="Report.BI";
    /**
     * Each software component key is paired with a supported versions key for the same component,
     * as is each pair below.
     */
    String WRS_SOFTWARE_COMPONENT_LABEL = "sas.wrs.softwarecomponent";
    String WRS_SUPPORTED_VERSIONS_LABEL = "sas.wrs.supported.versions";
    
    String SPS_SOFTWARE_COMPONENT_LABEL = "sas.storedprocess.softwarecomponent";
    String SPS_SUPPORTED_VERSIONS_LABEL = "sas.storedprocess.supported.versions";
    
    String DASHBOARD_SOFTWARE_COMPONENT_LABEL = "sas.dashboard.softwarecomponent";
    String DASHBOARD_SUPPORTED_VERSIONS_LABEL = "sas.dashboard.supported.versions";
    
    String SEARCHSAS_SOFTWARE_COMPONENT_LABEL = "sas.searchsas.softwarecomponent";    
    String SEARCHSAS_SUPPORTED_VERSIONS_LABEL = "sas.searchsas.supported.versions";
    // Visual Analytics properties
    String VAE_SOFTWARE_COMPONENT_LABEL = "sas.vae.softwarecomponent";    
    String VAE_SUPPORTED_VERSIONS_LABEL = "sas.vae.supported.versions";
    
    String VAD_SOFTWARE_COMPONENT_LABEL = "sas.vad.softwarecomponent";    
    String VAD_SUPPORTED_VERSIONS_LABEL = "sas.vad.supported.versions";
    // -- end --
    
    String WRS_URL_LABEL = "sas.saswrswebserver.url";
    String SPS_URL_LABEL = "sas.sasspswebserver.url";
    String SEARCHSAS_URL_LABEL = "sas.searchsas.url";
   
    String WRS_SERVER_LABEL = "saswrswebserver";
    String SPS_SERVER_LABEL = "sasspswebserver";
    String SEARCHSAS_SERVER_LABEL = "siswebserver";
    
    String DEFAULT_SEARCHTYPE = "reports";
    /**
     * Opens a query string; with PARAMETER_VALUE_SEPERATOR and PARAMETER_SEPERATOR it gives, for
     * example, "?searchType=reports&related=true" from SEARCH_TYPE_PARAMETER_NAME,
     * DEFAULT_SEARCHTYPE, RELATED_PARAMETER_NAME and TRUE_STRING.
     */
    String PARAMETER_START_CHAR = "?"; 
    
    String REPOSITORY_ID_LABEL = "repository.id";
    String ALL_REPOSITORIES_PARAMETER_LABEL ="allRepositories";
    String METADATA_REQUEST_FLAGS_LABEL = "md.req.flags";
    /**
     * "public.type.list" and "public.Type.List" differ only in case, and String equality is
     * case-sensitive, so they are two distinct keys.
     */
    String SUPPORTED_OBJECT_TYPE_LIST = "public.type.list";
    String PUBLIC_TYPE_LIST_FOR_XSL = "public.Type.List";
    String SUPPORTED_STATIC_OBJECT_LIST = "supported.static.object.list";
    /**
     * Both flag values are decimal strings rather than ints, so any code that needs the number
     * must parse it; the all-repositories value is a separate literal, not something derived from
     * the default.
     */
    String METADATA_REQUEST_FLAGS_DEFAULT = "388";
    String METADATA_REQUEST_FLAGS_ALLREPOS = "24964";
    String METADATA_REQUEST_XMLSELECT_SEARCH_QUERY = "xmlselect.search.query";
    
    String REPOSITORY_NAME = "repository.name";    
    String RELATED_TYPE = ".related";
    
    String METADATA_OBJECT_TYPE = "metadata.Object.Type";
    String PUBLIC_OBJECT_TYPE = "public.object.type";
    
    String DEFAULT_SEARCH_TYPE_NAME = "default";
    /**
     * Equals DEFAULT_SEARCH_TYPE_NAME + RELATED_TYPE, that is "default" + ".related".
     */
    String DEFAULT_RELATED_TYPE_NAME = "default.related";
    /**
     * Constants for some of the property file key.
     */
    String VALIDATOR_TEMPLATE = ".validator.template";
    String VIEW_TEMPLATE = ".view.template";
    String REQUEST_TEMPLATE = ".request.template";
    String VE_NOTES_REQUEST_TEMPLATE = ".ve.request.template";
    String NORESULT_TEMPLATE = ".noresult.template";
    
   
    /**
     * Only the key names for repository credentials are held here, not the credential values.
     */
    String SAS_TRUST_USERNAME = "repository.username";
    String SAS_TRUST_PASSWORD = "repository.password";
    
    String SEARCH_TYPE_CLASS_NAME = ".searchtype.classname";
    String RELATED_CLASS_NAME = ".related.classname";
    String PROVIDER_CLASS_NAME = ".provider.classname";
    String VALIDATOR_CLASS_NAME = ".validator.classname";
    String VIEW_CLASS_NAME = ".view.classname";
    String ERROR_VIEW_CLASS_NAME = ".error.classname";
    String TRANSFORM_QUERY_TEMPLATE = ".tranform.query.template";
    String ERROR_CODE_LABEL = ".errorcode.label";
    String ERROR_DIAGNOSTICS_LABEL = ".error.diagnostics.label";
    /**
     * These two suffixes end in ".txt" like the message keys further down, unlike the
     * ERROR_CODE_LABEL and ERROR_DIAGNOSTICS_LABEL suffixes just above.
     */
    String ERROR_CODE = ".errorcode.xmlKey.txt";
    String ERROR_DIAGNOSTICS = ".error.diagnostics.xmlKey.txt";
    String PARAMETERS = ".parameters";
    String LOCALIZED_PARAMETERS = ".localized.parameters";
    String TOKEN_SEPARATOR = ",";
    String PARAMETER_LABEL = ".label";
    String SEARCH_PARAMETER_LABEL = ".search.parameter.label";
    /**
     * Query parameter names per client: the main Google search uses "p0", while related Google
     * search, SRU and OpenSearch all use "query"; OpenSearch adds "query2" for an inner query.
     */
    String GOOGLE_SEARCH_QUERY_PARAMETER = "p0";
    String GOOGLE_RELATED_SEARCH_QUERY_PARAMETER = "query";
    String SRU_SEARCH_QUERY_PARAMETER = "query";
    String OPENSEARCH_SEARCH_QUERY_PARAMETER = "query";
    String OPENSEARCH_SEARCH_INNER_QUERY_PARAMETER = "query2";
    String SEARCH_TYPE_PARAMETER_NAME = "searchType";
    String RELATED_PARAMETER_NAME = "related";
    String VIEW_TEMPLATE_NAME = "SASXSL";
    String REQUEST_TEMPLATE_NAME = "SASXML";

    /**
     * The integer codes 1 to 8 are all distinct, so each code names one outcome; they are separate
     * from the string codes "1001" and "1002" in SEARCH_RESPONSE_CODE_SUCCESS and
     * SEARCH_RESPONSE_CODE_FAILURE.
     */
    int AUTHENTICATION_FAILURE_RESPONSE_CODE = 1;
    int GENERIC_ERROR_RESPONSE_CODE = 2;
    int NO_RESULT_RESPONSE_CODE = 3;
    int TERAGRAM_NOT_REACHABLE = 4;
    int TERAGRAM_QUERY_PROBLEM = 5;
    int GSA_GENERAL_PROBLEM = 6;    
    int AUTHENTICATION_SERVER_FAILURE = 7;
    int INVALID_AUTHENTICATION_TOKEN = 8;
    
    /**
     * These suffixes end in ".parameter" and so differ from the plain ".username" and ".password"
     * suffixes below them.
     */
    String USERNAME_PAREMETER_LABEL = ".username.parameter";
    String PASSWORD_PAREMETER_LABEL = ".password.parameter";
    String USERNAME_LABEL = ".username";
    String PASSWORD_LABEL = ".password";
    
    /**
     * Constants for search client types.
     */
    String GOOGLE_CLIENT = "google";
    String SRU_CLIENT = "SRU";
    String OPENSEARCH_CLIENT = "opensearch";
    /**
     * Equals OPENSEARCH_CLIENT + "." + "atom"; the RSS client follows the same form with "rss".
     */
    String OPENSEARCH_ATOM_CLIENT = "opensearch.atom";
    String OPENSEARCH_RSS_CLIENT = "opensearch.rss";
    String SEARCH_VIEW_NAME = "searchview.name";
    
    
    /**
     * Web session variables names.
     */
    String SESSION_CONTEXT_LABEL = "sessioncontext";
    String SECURITY_CONTEXT_LABEL = "securitycontext";
    
    /**
     * A key and value pair held as two plain strings.
     */
    String MAPKEY = "SASLogon";
    String MAPVAL = "Logon_Succeeded";
    
    
    /**
     * Buffer size for http call.
     */
    int READ_BUFFER_SIZE = 10240;
    
    /**
     * URL for remote authentication.
     */
    String WRS_URL = "/logonFromPortal.do";
    String WRS_LOGOFF_URL = "/logoff.do";
    String WRS_TIMEOUT_URL = "/main.do";
   
    /**
     * SRU and OneBox parameter names.
     */
    String SRU_OPERATION_PARAMETER_LABEL = "operation";
    String SRU_QUERY_PARAMETER_LABEL = "query";
    String SRU_VERSION_PARAMETER_LABEL = "version";
    String ONEBOX_PARAMETER_LABEL = "oneboxName";

    
    
    /**
     * Plugin constant labels.
     */
    String FEEDER_SEARCH_CLIENT = "feeder";
    String SOURCE_INDEX_PARAMETER = "sourceIndex";
    String SEARCH_CLIENT_PARAMETER = "searchClient";
    String CREDENTIAL_LABEL = "authentication.credential";
    
    String DEFAULT_ENCODING = "UTF-8";
    
    /**
     * One XPath key suffix for each object kind; like the other dot-led suffixes, each needs a
     * prefix to form a full key.
     */
    String REPORTS_XPATH = ".reports.xpath";
    String REPORTBI_XPATH = ".reportbi.xpath";
    String STOREDPROCESS_XPATH = ".storedprocess.xpath";
    String VISUALEXPLORATION_XPATH = ".visualexploration.xpath";
    String DASHBOARD_XPATH = ".dashboard.xpath";
    String INFORMATIONMAP_XPATH = ".informationmap.xpath";
    String ITEMS_XPATH = ".items.xpath";
    
    String LOADDATE_FORMAT_KEY = "loaddate.format";
    String SEARCH_LOCALE = "search.locale";

    /**
     * Google and GSA use "lang", while the feeder and OpenSearch use "language".
     */
    String GOOGLE_LANGUAGE_PARAMETER_LABEL = "lang";
    String FEEDER_LANGUAGE_PARAMETER_LABEL = "language";
    String OPENSEARCH_LANGUAGE_PARAMETER_LABEL = "language";
    
    String NORESULT_LABEL = "noresult.label.txt";
    String CONFIGURE_NOCREDENTIAL_LABEL = "configure.nocredential.message.txt";
    String CONFIGURE_RETRY_LABEL = "configure.retry.message.txt";
    String ALREADY_CONFIGURED_LABEL = "configure.already.message.txt";
    String CONFIGURE_SUCCESS_LABEL = "configure.success.message.txt";
    String CONFIGURE_ERROR_LABEL = "configure.error.message.txt";
    
    
    /**
     * GSA Related keys.
     */
    
    String GSA_INDEX = "gsaIndex";
    String GSA_PROVIDER_URL = "gsa.provider.url";
    /**
     * "q" is also the value of REST_BASED_QUERY_STRING_VARIABLE and REST_QUERY_PARAM below.
     */
    String GSA_QUERY_STRING_VARIABLE = "q";
    String URL_PARAMETER_DELIMETER = "&";
    String GSA_LANGUAGE_PARAMETER_LABEL = "lang";
    String PROVIDER_URL_LABEL = "providerURL";
    
    
    /**
     * Teragram related constants.
     */
    String TERAGRAM_INDEX = "teragramIndex";
    String TERAGRAM_HOST = "searchsas.irstudio.server.host";
    String TERAGRAM_PORT = "searchsas.irstudio.query.server.port";
    String TERAGRAM_FEED_PORT = "searchsas.irstudio.proxy.server.port";
    String TERAGRAM_ADMIN_PORT = "searchsas.irstudio.server.port";
    String TERAGRAM_INDEX_PATH = "searchsas.irstudio.index.path";    
    String TERAGRAM_RESULT_IGNORE_FIELDS = "irstudio.result.ignore.fields";
    String SEARCH_AUTH_PROVIDER_URL = "searchsas.auth.provider.url";
    
    String TERAGRAM_INDEX_PREFIX = "teragramIndexPrefix";
    String IRSTUDIO_SEARCH_FIELDS = "teragramSearchFields";
    String TERAGRAM_MAX_SEARCH_RESULTS_SIZE = "irstudio.maxSearchResultSize";
    String TERAGRAM_QUERY_MATCH_FIELD = "ccd";
    String FORMAT_PARAMETER_NAME = "format";
    /**
     * Holds the same "atom" value as OUTPUT_FORMAT_ATOM.
     */
    String FORAMAT_ATOM = "atom"; 
    String REPLACE_XML_RESPONSE_TOKEN = "ReplaceXMLResponseToken";
    String SEARCH_URL_LABEL = "searchURL";
    String PARAMETER_SEPERATOR = "&";
    String PARAMETER_VALUE_SEPERATOR = "=";
    
    /**
	 * Adhoc objects
	 */
	String ADHOC_SEARCH = "adhoc";
	String SBIP_URL = "sbipUrl";
	/**
	 * A scheme-style prefix value, distinct from the SBIP_URL key name "sbipUrl".
	 */
	String SBIP_URL_IDENTIFIER = "SBIP://";
	String METADATASERVER_NAME = "metadataserver.name";
    
    /**
     * Feed and Allowed Feed Clients
     */
	String FEED_CLIENT = "feedClient";
	String PARAMETER_USER_NAME = "userName";    
    String PARAMETER_USER_PASSWORD = "password";
    String PARAMETER_INCREMENTAL_FEED = "incrementalFeed";
    String WEB_FEED_CLIENT = "webFeedClient";
    
    //RSS
    String FEED_TYPE = "feedType";
    String RESPONSE_TYPE_RSS = "rss";
    
    String FEEDER_CLASSNAME = ".feeder.classname";

    String FIELD_MAPPING = ".fieldmapping";
    
    String WEB_ANONYMOUS_PASSWORD_PARAMETER = "web.anonymous.password";
    String WEB_ANONYMOUS_USERID_PARAMETER = "web.anonymous.userid";

    /**
     * Request parameter keys.
     */
    String TERAGRAM_RESULT = "teragramResult";
    String CONTENT_SERVER_RESULT="contentServerResult";
    
    /**
     * Web security service constant
     */
    String SELF_AUTHORIZE = "selfAuthorize";
    String HTTP_PROTOCOL = "HTTP";
    String HTTPS_PROTOCOL = "HTTPS";
    String URL_PROTOCOL = "url.protocol";
    String HTTP_PROTOCOL_URL = "http://";
    String HTTPS_PROTOCOL_URL = "https://";
    String AUTHORIZATION_URI = "/SASSearchService/Controller?forward=authorize";
    String HTTP_METHOD_POST = "POST";
    /**
     * Standard HTTP header names; "text/html" is a media type value, not a header.
     */
    String HTTP_PROTOCOL_CONTENT_LENGTH = "Content-Length";
    String HTTP_PROTOCOL_CONTENT_TYPE = "Content-Type";
    String HTTP_PROTOCOL_TEXT_HTML = "text/html";
    
    /**
     * Facet Specific Constants
     */

    String FACET_CALCULATION_FIELDS = "facets.fields";
    String FACET_FIELDS_LABELS = "facets.fields.labels";

    String IRSTUDIO_DEFAULT_SEARCH_FIELDS_NAMES = "irstudio.searchfield.name";
    String IRSTUDIO_SEARCH_FIELDS_LABELS = "irstudio.searchfield.label";

    String IRSTUDIO_CUSTOM_SEARCH_FIELDS_NAMES = "searchFields";

    String IRSTUDIO_CUSTOM_RESPONSE_FIELDS_NAMES = "responseFields";

    /**
     * RSS variables
     */
    String RSS_ITEM = "item";
    String ATOM_ENTRY = "entry";
    String LINK_ELEMENT = "link";
    String ATOM_DESCRIPTION_AS_SUMMARY = "summary";
    String DESCRIPTION_ELEMENT = "description";
    String LINK_ATTRIBUTE_HREF = "href";
    String GUID_FOR_COMMENTS = "guid";
    
    
    /**
     * Result record variables
     */
    String MATCHING_FIELDS = "matchingfields";
    String MATCHING_TEXT = "matchingtext";
    String SAS_OWNER = "sasowner";
    String CREATED_BY = "createdby";
    String CREATED_BY_DISPLAY = "createdbydisplay";
    String LAST_MODIIED_BY = "lastmodifiedby";
    String LAST_MODIIED_BY_DISPLAY = "lastmodifiedbydisplay";
    String RESULT_RECORDS  = "records";
    String RESULT_FACETS = "facets";
    String RESULT_FACETS_MAX_COUNT = "facet.element.maxCount";
    
    
    String FACET_XML_REPLACE_TOKEN = "FacetXML";
    
    /**
     * Facet and date range related constant.
     */
     String TERAGRAM_START_DATE_RANGE = "startDate";
     String TERAGRAM_END_DATE_RANGE = "endDate";
     String GROUP_BY_CATEGORY = "teragram.query.facet.groupby.category";
     String USE_BOOLEAN_QUERY = "teragram.query.boolean.format";
     
     /**
 	 * Database Queries properties and constants
 	 */
 	String STP_ExtractDIFromInfoMaps = "STP_InformationMapInfo";
 	String SEMI_COLON = ";";
 	String SINGLE_QUOTE = "'";
 	String UNDER_SCORE = "_";

 	 
     /**
      * XML request and Response Variables & Constants.
      */
     String TAG_START_ELEMENT = "<";
     String TAG_END_ELEMENT = "</";
     String TAG_TAIL_ELEMENT = ">";
     String TAG_TAIL_END_ELEMENT = "/>";
     String BACK_SLASH = "\"";
     /**
      * Always "\n", whereas System.getProperty with SYSTEM_PROPERTY_LINE_SEP returns the separator
      * of the running platform.
      */
     String LINE_SEPERATOR = "\n";
     /**
      * HTML Constants
      */
     String HTML_BOLD_START = "<b>";
     String HTML_BOLD_END = "</b>";
     String HIDDEN_EMPTY_OWNER_VALUE = "@@";
     
     
     /**
      * This is to be used for getting the template for 
      * security clearance information. 
      */
     String SECURITY_METADATA_AUTH_TEMPLATE = 
    	 "security.metadata.authorization.template";
     
     /*****************************************************************************
      * Individual Entitlement
      ****************************************************************/
     /** key name for mapping auth servers not availbale */
     String AUTHENTICATION_SERVERS_UNAVAILABLE = "authenticationServersUnavailable";
     /**
      * Flag to turn individual entitlement
      */
     String YES = "Y";
     /**
      * YES and REST_BASED_AUTHENTICATION_YES both hold "Y", so they compare equal.
      */
     String NO = "N";

     String REST_BASED_AUTHENTICATION_ENABLED = "RestBasedAuthenticationEnabled";
     String REST_BASED_AUTHENTICATION_YES = "Y";
     String AUTHORIZATION_HEADER = "Authorization";
     String SAS_RESTBASED_AUTHENTICATION_HEADER_PARAMETER = "SASRest";
     String REST_BASED_QUERY_STRING_VARIABLE = "q";
     String EMPTY_STRING = "";
     String SEARCH_RESPONSE_CODE_SUCCESS = "1001";
     String SEARCH_RESPONSE_CODE_FAILURE = "1002";
     /**
      * With the namespace constants, XML_NS_DEF_PREFIX + DELIMITER_COLON + SAS_SEARCH_NS_PREFIX
      * gives "xmlns:sch", and SAS_SEARCH_NS_PREFIX + ":" + SEARCH_RESPONSE_ROOT gives
      * "sch:SearchResponse".
      */
     String SEARCH_RESPONSE_ROOT		= "SearchResponse";
     String SEARCH_RESPONSE_CHILD1	= "ResponseCode";
     String SEARCH_RESPONSE_CHILD2	= "ResponseString";
     String SAS_SEARCH_NS_URI			= "http://ralnoro.com/search/schemas";
     String SAS_SEARCH_NS_PREFIX		= "sch";
     String XML_NS_DEF_PREFIX			= "xmlns";
     String DELIMITER_COLON			= ":";
     String REST_RESPONSE_XML_VIEW = "RESTResponseXMLView";
     /**
      * The standard Java system property key for the platform line separator.
      */
     String SYSTEM_PROPERTY_LINE_SEP = "line.separator";
     String REST_QUERY_PARAM = "q";
     
     /**
      * REST SERVICE related constants
      */
     String SEARCH_RESP_TAG				= "msg";
     String REST_SERVLET_URL_PATTERN	= "/rest";
     String ALL_RESULTS_WILD_CARD		= "*";
     String SPACE_CHARACTER				= " ";
     String TRUE_STRING					= "true";
     /**
      * REST query parameter names; their defaults, DEFAULT_PAGE_START "1" and DEFAULT_PAGE_SIZE
      * "20", are strings and need parsing before any arithmetic.
      */
     String REST_PARAM_START			= "start";
     String REST_PARAM_NUM				= "num";
     String REST_PARAM_SOURCE			= "src";
     /**
      * The standard Accept-Language and Accept request headers, followed by the Atom and RSS media
      * types.
      */
     String REST_PARAM_LN_HEADER		= "Accept-Language";
     String REST_PARAM_FORMAT_HEADER	= "Accept";
     String REST_PARAM_EXCLUDE_FACET	= "exc";
     String REST_PARAM_REQUIRED_FACET	= "req";
     String REST_PARAM_TEST_PARAM		= "testPARAM";
     String REST_ATOM_HDR_REQ			= "application/atom+xml";
     String REST_RSS_HDR_REQ			= "application/rss+xml";
     String OUTPUT_FORMAT_ATOM			= "atom";
     String OUTPUT_FORMAT_RSS			= "rss";
     /**
      * A separate "rss" literal that equals OUTPUT_FORMAT_RSS.
      */
     String DEFAULT_OUTPUT_FMT			= "rss";
     String DEFAULT_LANGUAGE			= "en-us";
     String LIVE_SEARCH_CLIENT			= "live";
     /**
      * Refers to LIVE_SEARCH_CLIENT, so its value is "live" and it is still a constant expression.
      */
     String DEFAULT_SOURCE				= LIVE_SEARCH_CLIENT;
     String DEFAULT_PAGE_START			= "1";
     String DEFAULT_PAGE_SIZE			= "20";
     String GSAFEEDER_SEARCH_CLIENT     = "gsafeeder";
     
     
     /*
      * Enums for REST service parameters
      * */
     String[] VALID_VALS_FORMAT		= {OUTPUT_FORMAT_ATOM,OUTPUT_FORMAT_RSS};
     String[] VALID_VALS_SRC_INDEX	= {TERAGRAM_INDEX,GSA_INDEX,LIVE_SEARCH_CLIENT};
     String[] VALID_VALS_SRC_CLIENTS	= {FEEDER_SEARCH_CLIENT,GSAFEEDER_SEARCH_CLIENT};
     
     /* server context variables */
     
     String DBL_FORWARD_SLASH			= "//";
     String FORWARD_SLASH				= "/";
     
     /* Search WebService variables as per WS spec*/
     String SEARCH_NAMESPACE_STRING		= "search";
     String SEARCH_REQUEST_TAG			= "SearchRequestType";
     /**
      * Joined with FORWARD_SLASH, these give "WEB-INF/xsd/searchWS.xsd".
      */
     String WEB_INF_FOLDER				= "WEB-INF";
     String XSD_FOLDER					= "xsd";
     String WS_SCHEMA_FILE_NAME			= "searchWS.xsd";
     String XSD_STRING_TYPE				= "string";
     /**
      * Resolves to {"query","format","lang"}.
      */
     String[] SPCL_WS_PARAMS				={SRU_QUERY_PARAMETER_LABEL,FORMAT_PARAMETER_NAME,GOOGLE_LANGUAGE_PARAMETER_LABEL};
     
     
     /** this is to parse the frs search results xml for images */
     String IMG_QUERY_STRING_PATTERN	= "@URI?'.jpg' or @URI?'.gif' or @URI?'.png'";
     /**
      * An opening and closing tag pair around a GetMetadataObjects request body.
      */
     String REQ_TEMPLATE_START_ELEMENT			= "<GetMetadataObjects>";
     String REQ_TEMPLATE_END_ELEMENT			= "</GetMetadataObjects>";
     String FEEDER_REPORT_REQUEST_TEMPLATE		="feeder.reports.request.template";
     String DEFAULT_REQUEST_TEMPLATE= "default.request.template";
     String CURRENT_SELECTED_SAS_TYPES ="searchsas.current.selected.types";
     String SEARCHSAS_EXCLUDED_OBJECT_TYPES="searchsas.excluded.object.types";
     String SEARCH_STATIC_SUPPORTED_SAS_TYPES="search.static.supported.sas.types";
     String SEARCH_EXCLUDED_SAS_TYPES= "excluded.sas.types";
     String REPLACE_REQUEST_XML = "ReplaceRequestXML";
     String GET_METADATA_OBJECT_REQUEST_TEMPLATE = "get.metadata.object.template";
     String FEED_EXTRACT = "feeder.extract";
     String LIVE_SEARCH = "live.search";
     String GENERIC = "generic";
     String SUPPORTED_TYPES = ".supported.sas.types";
     String TEMPLATE = ".template";
     String DOCUMENT = "Document";
     String WEB_SEARCH_PARAMETERS = "webSearchParameters";
     String AT_SIGN= "@";
     String MODIDIED_TIME_STAMP = "modifiedtimestamp";
     String MODIDIED_TIME_LONG = "modifieddatelong";
     String OPEN_SQUARE_BRACKET="[";
     String CLOSE_SQUARE_BRACKET = "]";
     String OPEN_BRACKET="(";
     String CLOSE_BRACKET = ")";
     String PLUS_SIGN = "+";
     String MINUS_SIGN = "-";
     String DOUBBLE_QUOTE = "\"";
     String PIPELINE_SIGN="|";

     /**
      * These are the query parameters
      */
     String USER_NAME = "userName";
     String TICKET = "ticket";			
     String IS_DATE_RANGE_USED = "isDateRangeUsed";
     String HIGHLIGHT="highlight";
     String RANGE="range";
     /**
      * The four-character text "null", not a null reference; it equals only that text, such as the
      * result of String.valueOf((Object) null).
      */
     String NULL_STRING = "null";
     String FACET_REQUIRED = "facetRequired";	
     /**
      * The counterpart of TRUE_STRING, which holds "true".
      */
     String FALSE_STRING = "false";
     
    
}
