/*
 * String constants that IndexLoader takes on by implementing this interface. They cover the
 * query-parameter names and separators used to split feed URLs, the context and port markers that
 * pick out the base URL and trigger the retry, and the level names printMessage dispatches on. The
 * rest are resource-bundle keys resolved through getPropertyValueFromRB.
 */
package com.ralnoro.searchsas.feeder.client;

/**
 * Constants used by the index loader client.
 * 
 */
public interface IndexLoaderConstants {

	// Constants
	String EOL = "\r\n";
	String BOUNDARY_SEPERATOR = "--";
	String BOUNDARY = "*****SearchSASFormBoundary*****";
	String DEFAULT_ENCODING = "UTF-8";
	String DEFAULT_TERAGRAM_FEED_PORT = "9001";
	/**
	 * Found by case-sensitive containment in each query parameter, as is the password name below.
	 */
	String PARAMETER_USER_NAME = "userName";
	String PARAMETER_USER_PASSWORD = "password";
	String DELIMITER_COLON = ":";
	String PARAMETER_VALUE_SEPERATOR = "=";
	/**
	 * Used with String.split, which takes a regular expression; "&" has no special meaning there,
	 * so it splits literally.
	 */
	String PARAMETER_SEPERATOR = "&";
	String PARAMETER_START_INDICATOR = "?";	
	public static final String AUTHENTICATION_FAILURE = "Invalid password entered";
	public static final String AUTHENTICATION_FAILURE_LOGON_MANAGER = "SAS Logon Manager";
	public static final String AUTHENTICATION_SECURITY_FAILURE = "securityFailure";
	String EMPTY_STRING = "";
	String DEFAULT_LOCALE_LANGUAGE = "en";
	String DEFAULT_LOCALE_COUNTRY = "US";
	/**
	 * Also passed to split; holding no regex metacharacters, it matches literally, and the text
	 * before it becomes the logon base URL.
	 */
	String APPLICATION_CONTEXT = "/SASSearchService";
	String DEFAULT_PORT_REPLACABLE_VALUE = ":80";
	/**
	 * The trailing slash keeps a port such as ":8080/" from matching, so only an explicit port 80
	 * leads to the retry.
	 */
	String DEFAULT_PORT_VALUE = ":80/";
	/**
	 * printMessage compares these case-insensitively with the level it is given.
	 */
	String LOG_LEVEL_INFO = "info";
	String LOG_LEVEL_ERROR = "error";
	String LOG_LEVEL_DEBUG = "debug";

	// I18N Resource bundle references
	String I18N_USING_SERVERHOST = "index.loader.using.serverhost.txt";
	String I18N_USING_SERVERPORT = "index.loader.using.serverport.txt";
	String I18N_USING_FILENAME = "index.loader.using.filename.txt";
	String I18N_USING_GSAURL = "index.loader.using.gsaurl.txt";
	String I18N_USING_URL = "index.loader.using.url.txt";
	/**
	 * Its text takes the script name as {0}.
	 */
	String I18N_USAGE = "index.loader.usage.txt";
	String I18N_CONF_NO_URL = "index.loader.nourl.txt";
	String I18N_GSA_PARAMETER_MISSING = "index.loader.message.0.txt";
	String I18N_GSA_PARAMETER_MISSING_1 = "index.loader.message.1.txt";

	String I18N_FEED_PUSH_SUCCESS = "index.loader.feed.push.success.txt";
	String I18N_FEED_PUSH_FAILED_IRSTUDIO = "index.loader.feed.push.failed.irstudio.txt";
	String I18N_FEED_PUSH_FAILED_IRSTUDIO_MESSAGE = "index.loader.feed.push.failed.irstudio.reason.txt";
	String I18N_FEED_PUSH_FAILED_GSA = "index.loader.feed.push.failed.gsa.txt";
	String I18N_FEED_PUSH_FAILED_GSA_MESSAGE = "index.loader.feed.push.failed.irstudio.reason.txt";
	String I18N_FEED_PUSH_FAILED_GENERAL_MESSAGE = "index.loader.feed.push.failed.general.txt";
	String I18N_INVALID_CREDENTIALS = "default.1.error.diagnostics.xmlKey.txt";
	
	String I18N_FEED_EXTRACT_FAILED = "index.loader.feed.extract.failed.txt";
	String I18N_SIS_WRONG_URL = "index.loader.sis.url.wrong.txt";
	String I18N_WRONG_URL = "index.loader.unable.open.url.txt";
	String I18N_FEED_EXTRACT_SUCCESS = "index.loader.feed.extract.success.txt";

	String I18N_GSA_SERVER_RESPONSE = "index.loader.gsa.server.response.txt";
}
