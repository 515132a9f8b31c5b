package com.ralnoro.svcs.search.util;

/**
 * This class contains constants used by the Search service.
 * 
 */
public interface SearchServiceConstants {

	/** The Constant PROPERTY_SEPARATOR. */
	public static final String PROPERTY_SEPARATOR = ".";

	/** The Constant PARAMETER_START_CHAR. */
	public static final String PARAMETER_START_CHAR = "?";

	/** The Constant TOKEN_SEPARATOR. */
	public static final String TOKEN_SEPARATOR = ",";

	/** The Constant READ_BUFFER_SIZE. */
	public static final int READ_BUFFER_SIZE = 10240;

	/** The Constant ONEBOX_PARAMETER_LABEL. */
	public static final String ONEBOX_PARAMETER_LABEL = "oneboxName";

	/** The Constant FEEDER_SEARCH_CLIENT. */
	public static final String FEEDER_SEARCH_CLIENT = "feeder";

	/** The Constant SOURCE_INDEX_PARAMETER. */
	public static final String SOURCE_INDEX_PARAMETER = "sourceIndex";

	/** The Constant SEARCH_CLIENT_PARAMETER. */
	public static final String SEARCH_CLIENT_PARAMETER = "searchClient";

	/** The Constant LIVESEARCH_SEARCH_QUERY_PARAMETER. */
	public static final String LIVESEARCH_SEARCH_QUERY_PARAMETER = "query";

	/** The Constant DEFAULT_ENCODING. */
	public static final String DEFAULT_ENCODING = "UTF-8";

	/** The Constant GSA_INDEX. */
	public static final String GSA_INDEX = "gsaIndex";

	/** The Constant GSA_PROVIDER_URL. */
	public static final String GSA_PROVIDER_URL = "gsa.provider.url";

	/** The Constant GSA_QUERY_STRING_VARIABLE. */
	public static final String GSA_QUERY_STRING_VARIABLE = "q";

	/** The Constant URL_PARAMETER_DELIMETER. */
	public static final String URL_PARAMETER_DELIMETER = "&";

	/** The Constant GSA_LANGUAGE_PARAMETER_LABEL. */
	public static final String GSA_LANGUAGE_PARAMETER_LABEL = "lang";

	/** The Constant PROVIDER_URL_LABEL. */
	public static final String PROVIDER_URL_LABEL = "providerURL";

	/** The Constant FORMAT_PARAMETER_NAME. */
	public static final String FORMAT_PARAMETER_NAME = "format";

	/** The Constant FORAMAT_ATOM. */
	public static final String FORAMAT_ATOM = "atom";

	/** The Constant REPLACE_XML_RESPONSE_TOKEN. */
	public static final String REPLACE_XML_RESPONSE_TOKEN = "ReplaceXMLResponseToken";

	/** The Constant SEARCH_URL_LABEL. */
	public static final String SEARCH_URL_LABEL = "searchURL";

	/** The Constant PARAMETER_SEPERATOR. */
	public static final String PARAMETER_SEPERATOR = "&";

	/** The Constant PARAMETER_VALUE_SEPERATOR. */
	public static final String PARAMETER_VALUE_SEPERATOR = "=";

	/** The Constant IRSTUDIO_RESULT. */
	public static final String IRSTUDIO_RESULT = "irstudioResult";

	/** The Constant CONTENT_SERVER_RESULT. */
	public static final String CONTENT_SERVER_RESULT = "contentServerResult";

	/** The Constant HTTP_PROTOCOL. */
	public static final String HTTP_PROTOCOL = "HTTP";

	/** The Constant HTTPS_PROTOCOL. */
	public static final String HTTPS_PROTOCOL = "HTTPS";

	/** The Constant URL_PROTOCOL. */
	public static final String URL_PROTOCOL = "url.protocol";

	/** The Constant HTTP_PROTOCOL_URL. */
	public static final String HTTP_PROTOCOL_URL = "http://";

	/** The Constant HTTPS_PROTOCOL_URL. */
	public static final String HTTPS_PROTOCOL_URL = "https://";

	/** The Constant HTTP_METHOD_POST. */
	public static final String HTTP_METHOD_POST = "POST";

	/** The Constant HTTP_PROTOCOL_CONTENT_LENGTH. */
	public static final String HTTP_PROTOCOL_CONTENT_LENGTH = "Content-Length";

	/** The Constant HTTP_PROTOCOL_CONTENT_TYPE. */
	public static final String HTTP_PROTOCOL_CONTENT_TYPE = "Content-Type";

	/** The Constant HTTP_PROTOCOL_TEXT_HTML. */
	public static final String HTTP_PROTOCOL_TEXT_HTML = "text/html";

	/** The Constant APPLICATION_RSS_XML_VALUE. */
	public static final String APPLICATION_RSS_XML_VALUE = "application/rss+xml";

	/** The Constant RSS_ITEM. */
	public static final String RSS_ITEM = "item";

	/** The Constant ATOM_ENTRY. */
	public static final String ATOM_ENTRY = "entry";

	/** The Constant LINK_ELEMENT. */
	public static final String LINK_ELEMENT = "link";

	/** The Constant ATOM_DESCRIPTION_AS_SUMMARY. */
	public static final String ATOM_DESCRIPTION_AS_SUMMARY = "summary";

	/** The Constant DESCRIPTION_ELEMENT. */
	public static final String DESCRIPTION_ELEMENT = "description";

	/** The Constant LINK_ATTRIBUTE_HREF. */
	public static final String LINK_ATTRIBUTE_HREF = "href";

	/** The Constant GUID_FOR_COMMENTS. */
	public static final String GUID_FOR_COMMENTS = "guid";

	/** The Constant RESULT_RECORDS. */
	public static final String RESULT_RECORDS = "records";

	/** The Constant RESULT_FACETS. */
	public static final String RESULT_FACETS = "facets";
	
	/** The Constant START_DATE_RANGE. */
	public static final String START_DATE_RANGE = "startDate";
	
	/** The Constant END_DATE_RANGE. */
	public static final String END_DATE_RANGE = "endDate";

	/** The Constant SEMI_COLON. */
	public static final String SEMI_COLON = ";";

	/** The Constant SINGLE_QUOTE. */
	public static final String SINGLE_QUOTE = "'";

	/** The Constant UNDER_SCORE. */
	public static final String UNDER_SCORE = "_";

	/** The Constant TAG_START_ELEMENT. */
	public static final String TAG_START_ELEMENT = "<";

	/** The Constant TAG_END_ELEMENT. */
	public static final String TAG_END_ELEMENT = "</";

	/** The Constant TAG_TAIL_ELEMENT. */
	public static final String TAG_TAIL_ELEMENT = ">";

	/** The Constant TAG_TAIL_END_ELEMENT. */
	public static final String TAG_TAIL_END_ELEMENT = "/>";

	/** The Constant BACK_SLASH. */
	public static final String BACK_SLASH = "\"";

	/** The Constant LINE_SEPERATOR. */
	public static final String LINE_SEPERATOR = "\n";

	/** The Constant YES. */
	public static final String YES = "Y";

	/** The Constant NO. */
	public static final String NO = "N";
	
	/** The Constant REST_BASED_AUTHENTICATION_YES. */
	public static final String REST_BASED_AUTHENTICATION_YES = YES;
	
    /** The Constant AUTHORIZATION_HEADER. */
    public static final String AUTHORIZATION_HEADER = "Authorization";
    
	/** The Constant SAS_RESTBASED_AUTHENTICATION_HEADER_PARAMETER. */
	public static final String SAS_RESTBASED_AUTHENTICATION_HEADER_PARAMETER = "SASRest";

	/** The Constant REST_BASED_QUERY_STRING_VARIABLE. */
	public static final String REST_BASED_QUERY_STRING_VARIABLE = "q";

	/** The Constant SEARCH_QUERY_PARAMETER. */
	public static final String SEARCH_QUERY_PARAMETER = "query";

	/** The Constant HIDDEN_EMPTY_OWNER_VALUE. */
	public static final String HIDDEN_EMPTY_OWNER_VALUE = "@@";

	/** The Constant NULL_STRING. */
	public static final String NULL_STRING = "null";
	
	/** The Constant EMPTY_STRING. */
	public static final String EMPTY_STRING = "";
	
	/** The Constant BLANK_SPACE_STRING. */
	public static final String BLANK_SPACE_STRING = " ";
	
	/** The Constant DELIMITER_COLON. */
	public static final String DELIMITER_COLON = ":";
	
	/** The Constant ALL_RESULTS_WILD_CARD. */
	public static final String ALL_RESULTS_WILD_CARD = "*";
	
	/** The Constant SPACE_CHARACTER. */
	public static final String SPACE_CHARACTER = " ";

    /** The Constant TRUE_STRING. */
    public static final String TRUE_STRING = "true";

    /** The Constant FALSE_STRING. */
    public static final String FALSE_STRING = "false";

    /** The Constant REST_PARAM_START. */
    public static final String REST_PARAM_START = "start";

    /** The Constant REST_PARAM_NUM. */
    public static final String REST_PARAM_NUM = "num";

    /** The Constant REST_PARAM_LN_HEADER. */
    public static final String REST_PARAM_LN_HEADER = "Accept-Language";

    /** The Constant REST_PARAM_FORMAT_HEADER. */
    public static final String REST_PARAM_FORMAT_HEADER = "Accept";
    
    /** The Constant REST_PARAM_EXCLUDE_FACET. */
    public static final String REST_PARAM_EXCLUDE_FACET = "exc";
    
    /** The Constant REST_PARAM_REQUIRED_FACET. */
    public static final String REST_PARAM_REQUIRED_FACET = "req";
    
    /** The Constant REST_PARAM_TEST_PARAM. */
    public static final String REST_PARAM_TEST_PARAM = "testPARAM";
    
    /** The Constant REST_ATOM_HDR_REQ. */
    public static final String REST_ATOM_HDR_REQ = "application/atom+xml";

    /** The Constant REST_RSS_HDR_REQ. */
    public static final String REST_RSS_HDR_REQ = "application/rss+xml";

    /** The Constant DEFAULT_LANGUAGE. */
    public static final String DEFAULT_LANGUAGE = "en-us";

    /** The Constant RANGE. */
    public static final String RANGE = "range";

    /** The Constant GSAFEEDER_SEARCH_CLIENT. */
    public static final String GSAFEEDER_SEARCH_CLIENT = "gsafeeder";
    
    /** The Constant DBL_FORWARD_SLASH. */
    public static final String DBL_FORWARD_SLASH = "//";
    
    /** The Constant IRSTUDIO_QUERY_MATCH_FIELD. */
    public static final String IRSTUDIO_QUERY_MATCH_FIELD = "ccd";
    
    /**
     * A single slash; DBL_FORWARD_SLASH holds the two-slash form.
     */
    public static final String FORWARD_SLASH = "/"; 
    
    /**
     * The start and end tags form a pair and match the root element of the request in
     * MetadataUtil.
     */
    public static final String REQ_TEMPLATE_START_ELEMENT = "<GetMetadataObjects>";
    public static final String REQ_TEMPLATE_END_ELEMENT = "</GetMetadataObjects>";
    /**
     * Same text as FORAMAT_ATOM; the two are separate constants and must be changed together to
     * stay equal.
     */
    public static final String ATOM = "atom";
    public static final String RSS = "rss";
    /**
     * Holds the same text as RSS but does not refer to it, so changing RSS leaves this at "rss".
     */
    public static final String DEFAULT_OUTPUT_FMT = "rss";
    /**
     * Both client names are "livesearch" plus PROPERTY_SEPARATOR plus the ATOM or RSS value. Keep
     * them in step with those constants.
     */
    public static final String LIVESEARCH_ATOM_CLIENT = "livesearch.atom";
    public static final String LIVESEARCH_RSS_CLIENT = "livesearch.rss";
    public static final String VIEW_TEMPLATE = ".view.template";
	/**
	 * The values differ from the constant names; the value is what gets matched, not the name.
	 */
	public static final String METADATA_TYPE = "MetadataType";
	public static final String PUBLIC_TYPE = "TypeName";
	/**
	 * These four hold property names, not values; the camelCase spelling is part of each name.
	 */
	public static final String TEXTSTORE_PROPERTY_LAST_FEED_PUSHED_TIMESTAMP = "lastFeedTimestamp";
	public static final String TEXTSTORE_PROPERTY_TOTAL_FEED_PUSHED_COUNT = "totalFeedPushedCount";
	public static final String TEXTSTORE_PROPERTY_RECORD_COUNT_IN_LAST_FEED = "recordCountInLastFeed";
    public static final String TEXTSTORE_PROPERTY_COMMENT_DELETED_ALERT_ID = "commentDeletedAlertID";
    
    /**
     * Same text as UNDER_SCORE, kept as its own constant.
     */
    public static final String FACET_FIELD_PREFIX = "_";
    public static final String FULLTEXT_SEARCH_FIELD = "FULLTEXT";
    /**
     * The word "empty", not the zero-length EMPTY_STRING; the two cannot be swapped.
     */
    public static final String EMPTY_TEXT = "empty";
    public static final String MATCHING_FIELDS = "matchingfields";
    public static final String MATCHING_TEXT = "matchingtext";
    /**
     * The bold start and end tags form a pair; change them together.
     */
    public static final String HTML_BOLD_START = "<b>";
    public static final String HTML_BOLD_END = "</b>";
    public static final String MODIDIED_TIME_STAMP = "modifiedtimestamp";
    /**
     * The square and round bracket constants form open and close pairs of single characters.
     */
    public static final String OPEN_SQUARE_BRACKET = "[";
    public static final String CLOSE_SQUARE_BRACKET = "]";
    public static final String OPEN_BRACKET = "(";
    public static final String CLOSE_BRACKET = ")";
    public static final String PLUS_SIGN = "+";
    public static final String MINUS_SIGN = "-";
    /**
     * A one-character string holding a double quote.
     */
    public static final String DOUBBLE_QUOTE = "\"";
    // pipeline
    public static final String PIPELINE_SIGN = "|";
    // ticket based authentication
    public static final String TICKET = "ticket";
    
    // At the sign
    public static final String AT_SIGN = "@";
    
    // map key to lookup for reading template for metadata object request.
    public final static String GET_METADATA_OBJECT_REQUEST_TEMPLATE = "get.metadata.object.template";
    /**
     * A relative path with no leading slash.
     */
    public final static String DEFAULT_FILE_NAME = "config/search_service_config.properties";
    /**
     * MetadataUtil's placeholder "_repository.id_" is this value wrapped in UNDER_SCORE on both
     * sides; renaming one does not rename the other.
     */
    public final static String REPOSITORY_ID_LABEL = "repository.id";
    public final static String METADATA_REQUEST_FLAGS_DEFAULT = "388";
    /**
     * The same text is hard-coded in the Flags element of MetadataUtil's property request, so
     * change both together. Both flag values are strings because they are placed into request XML
     * as text.
     */
    public final static String METADATA_REQUEST_FLAGS_ALLREPOS = "24964";
    public final static String METADATA_REQUEST_FLAGS_LABEL = "md.req.flags";
    public final static String TEMPLATE = ".template";
    public final static String GENERIC = "generic";
    /**
     * This suffix and TEMPLATE and VIEW_TEMPLATE begin with PROPERTY_SEPARATOR, so a bare name can
     * be prefixed directly: GENERIC + TEMPLATE gives "generic.template".
     */
    public final static String REQUEST_TEMPLATE = ".request.template";
    /**
     * Equals LIVE_SEARCH_TYPE_NAME + REQUEST_TEMPLATE: "live" + ".request.template" gives
     * "live.request.template". Keep the three in step.
     */
    public final static String LIVE_REQUEST_TEMPLATE = "live.request.template";
    /**
     * LIVE_SEARCH_TYPE_NAME and LIVE_SEARCH_CLIENT both hold "live", and LIVE_SEARCH is that word
     * plus ".search". Editing one leaves the others unchanged.
     */
    public final static String LIVE_SEARCH_TYPE_NAME = "live";
    public final static String LIVE_SEARCH = "live.search";
    public final static String LIVE_SEARCH_CLIENT = "live";
    /**
     * Like REPLACE_XML_RESPONSE_TOKEN, a fixed token of letters with no separators.
     */
    public final static String REPLACE_REQUEST_XML = "ReplaceRequestXML";
    public final static String SEARCH_STATIC_SUPPORTED_SAS_TYPES = "search.static.supported.sas.types";
    public final static String SUPPORTED_STATIC_OBJECT_LIST = "supported.static.object.list";
    public final static String WEB_SEARCH_PARAMETERS = "webSearchParameters";
    /**
     * Mixed case in this value, like "public.Type.List", must be kept exactly, because String keys
     * match case-sensitively.
     */
    public final static String METADATA_OBJECT_TYPE = "metadata.Object.Type";
    public final static String PUBLIC_OBJECT_TYPE = "public.object.type";
    public final static String PUBLIC_TYPE_LIST_FOR_XSL = "public.Type.List";

    // @URI?'.jpg' or @URI?'.gif' or @URI?'.png'
    public final static String IMG_QUERY_STRING_PATTERN = "@URI?'.jpg' or @URI?'.gif' or @URI?'.png'";
    
    
    /** The Constant SEARCHSAS_URL_LABEL. */
    public static final String SEARCHSAS_URL_LABEL = "sas.searchsas.url";
    
    /**
     * Shares the "sas.searchsas." prefix with SEARCHSAS_URL_LABEL and
     * SEARCHSAS_SUPPORTED_VERSIONS_LABEL.
     */
    public static final String SEARCHSAS_SOFTWARE_COMPONENT_LABEL = "sas.searchsas.softwarecomponent";
    
    /**
     * Unlike its dotted "sas.searchsas." neighbours, this value is a bare name.
     */
    public static final String SEARCHSAS_SERVER_LABEL = "siswebserver";

    /** The Constant SEARCHSAS_SUPPORTED_VERSIONS_LABEL. */
    public static final String SEARCHSAS_SUPPORTED_VERSIONS_LABEL = "sas.searchsas.supported.versions";
    
    /* IRStudio Properties */
	/** IR Studio Server label - host. */
    public static final String IRSTUDIO_HOST = "searchsas.irstudio.server.host";
    
	/** IR Studio Server label - port. */
    public static final String IRSTUDIO_PORT = "searchsas.irstudio.query.server.port";
    
    /** IR Studio Server label - feed port. */
    public static final String IRSTUDIO_FEED_PORT = "searchsas.irstudio.proxy.server.port";
    
	/** IR Studio Server label - administration port. */
    public static final String IRSTUDIO_ADMIN_PORT = "searchsas.irstudio.server.port";

	/** IR Studio index path.*/
	public static final String IRSTUDIO_INDEX_PATH = "searchsas.irstudio.index.path";
	
	/** Search authentication provider URL.*/
	public static final String SEARCH_AUTH_PROVIDER_URL = "searchsas.auth.provider.url";
	
	/** IR Studio index prefix.*/
	public static final String IRSTUDIO_INDEX_PREFIX = "irstudioIndexPrefix";
	
	/** Property key for search fields. */
    public static final String SEARCH_FIELDS = "irstudio.searchfield.name";
	
	/** Property key for fetching max search results size. */
    public static final String MAX_SEARCH_RESULTS_SIZE = "irstudio.maxSearchResultSize";
    
    /** Default search index path. */
    public static final String CONFIG_FIELD_DEFAULT_LUCENE_INDEX_PATH = "searchsas.lucene.index.default.dir";
    
    /** The Constant IRSTUDIO_ISAVAILABLE. */
    public static final String IRSTUDIO_ISAVAILABLE = "searchsas.irstudio.is_available";
    
    /** Indexing fields for IRStudio. */
    public static final String IRSTUDIO_INDEXING_FIELDS = "irstudio.indexing.fields";

    /** Indexing fields for calculating facets. */
    public static final String FACET_CALCULATION_FIELDS = "facets.fields";
    
    /** Labels of the facet fields. */
    public static final String FACET_FIELDS_LABELS = "facets.fields.labels";
    
    /**  Property key for the maximum count of result facets. */
	public static final String RESULT_FACETS_MAX_COUNT = "facet.element.maxCount";     

	/** The Constant SECURITY_METADATA_AUTH_TEMPLATE. */
	public static final String SECURITY_METADATA_AUTH_TEMPLATE = "security.metadata.authorization.template";
	
	/** Property key for common result fields. */
    public static final String REQUIRED_RESULT_FIELDS = "irstudio.result.required.fields";
	
	/** Property Key for search fields. */
	public static final String SEARCH_FIELDS_NAMES = "irstudio.searchfield.name";
	
	/** Excluded sas object types. */
	public static final String SEARCH_EXCLUDED_SAS_TYPES = "searchsas.excluded.object.types";

	/* Resource keys for i18n messages */
	/** The Constant ERROR_CODE. */
	public static final String ERROR_CODE = ".errorcode.txt";

	/** The Constant NO_RECORDS_OBTAINED. */
	public static final String NO_RECORDS_OBTAINED = "no.records.obtained";
	
	/** The Constant INDEX_DATA_ERROR. */
	public static final String INDEX_DATA_ERROR = "index.data.error";

    /** The Constant INDEXER_RUNNING. */
    public static final String INDEXER_RUNNING = "indexer.already.running";
    
    /** The Constant EMPTY_QUERY. */
    public static final String EMPTY_QUERY = "empty.query";
    
    /** Index corrupted key. */
    public static final String LUCENE_INDEX_CORRUPT = "lucene.index.corrupt";
    
    /** Fail to obtain lock. */
    public static final String LUCENE_FAIL_OBTAIN_LOCK = "lucene.fail.obtain.lock";
    
    /** Lucene search error. */
    public static final String LUCENE_SEARCH_ERROR = "lucene.search.error";
    
	/**corrupt or non-existent index path.*/
	public static final String LUCENE_INDEXPATH_ERROR = "lucene.indexpath.error";
	
	/** Lucene indexing Error. */
	public static final String LUCENE_INDEX_ERROR = "lucene.index.error";

    /** IRStudio indexing error. */
    public static final String IRSTUDIO_INDEX_ERROR = "irstudio.index.error";

    /** IRStudio configuration error. */
    public static final String IRSTUDIO_CONFIGURATION_ERROR = "irstudio.configuration.error";
    
    /** IRStudio does not support deletion of indexed docs. */
    public static final String IRSTUDIO_DELETE_NOTSUPPORTED = "irstudio.delete.error";
	
	/** IRStudio query problem key. */
	public static final String IRSTUDIO_QUERY_PROBLEM = "irstudio.query.error";
	
	/**IRStudio not reachable.*/
	public static final String IRSTUDIO_NOT_REACHABLE = "irstudio.not.reachable";
	
	/**Internal problem.*/
	public static final String IRSTUDIO_INTERNAL_PROBLEM = "irstudio.internal.problem";
	
	/**IRStudio not configured.*/
	public static final String IRSTUDIO_NOT_CONFIGURED = "irstudio.not.configured";
	
    /** The Constant LANGUAGE_PARAMETER_LABEL. */
    public static final String LANGUAGE_PARAMETER_LABEL = "lang";
    
    // Search locale property
    public static final String SEARCH_LOCALE = "search.locale";
    
}
