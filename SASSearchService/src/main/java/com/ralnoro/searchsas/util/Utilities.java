package com.ralnoro.searchsas.util;

import com.ralnoro.searchsas.SASSearchServiceException;
import com.ralnoro.searchsas.SearchConstants;
import com.ralnoro.searchsas.SearchContext;
import com.ralnoro.searchsas.SearchServiceManager;
import com.ralnoro.searchsas.i18n.RB;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.springframework.security.cas.authentication.CasAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * This utilities class contains common utility functions that are to be used
 * across the library
 */
public class Utilities {

	private static Logger logger = Logger.getLogger(Utilities.class);
	private final static String CHAR_ENCODING = "UTF-8";
	private static final String DEFAULT_PORT_REPLACABLE_VALUE = ":80";
	private static final String DEFAULT_PORT_VALUE = ":80/";

	/**
	 * This loads the fileName into the application and returns as String.
	 * Absolute paths, DOS absolute paths and paths starting with ./ or ../ are
	 * read from the file system; any other name is loaded from the context class
	 * path.
	 * 
	 * @param fileName
	 *            - file to be loaded from application
	 * @return file content
	 */
	public static String loadFile(String fileName) {
		return loadFile(loadFileInputStream(fileName));
	}

	/**
	 * Converts an InputStream to String
	 * 
	 * @param istream
	 *            - <code>InputStream</code> object from which String document has
	 *            to be created
	 * @return a String with contents from the <code>InputStream</code>
	 */
	public static String loadFile(InputStream istream) {
		// The stream is closed here both after reading and after a read failure, so the caller
		// cannot read it again. A null stream or any read error gives '', which cannot be told
		// apart from an empty file.
		try {
			if (istream == null) {
				return "";
			}
			int size = 0;
			byte[] data = new byte[SearchConstants.READ_BUFFER_SIZE];
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			while ((size = istream.read(data, 0, SearchConstants.READ_BUFFER_SIZE)) != -1) {
				bout.write(data, 0, size);
			}
			istream.close();
			// The bytes are decoded once, after the whole stream is read. A multi-byte UTF-8
			// character split across two 10240-byte reads therefore still decodes correctly.
			String fileContent = new String(bout.toByteArray(), CHAR_ENCODING);
			bout.close();
			return fileContent;
		} catch (IOException ioe) {
			try {
				istream.close();
			} catch (IOException e) {
				if (logger.isEnabledFor(Level.WARN)) {
					logger.warn("Exception in Utilitites.loadFile():" + e.toString());
				}
			}
			return "";
		}

	}

	/**
	 * This loads the fileName into the application and returns the same as InputStream.
	 * 
	 * Absolute paths, DOS absolute paths and paths starting with ./ or ../ are
	 * read from the file system; any other name is loaded from the context class
	 * path.
	 * 
	 * @param fileName
	 *            - name of the file to be loaded
	 * @return file content
	 */
	public static InputStream loadFileInputStream(String fileName) {
		// Null or empty names yield null. A missing file (FileNotFoundException is an IOException)
		// and a class path resource that is not found also yield null. The caller owns any stream
		// returned and must close it.
		try {
			if (fileName == null || "".equals(fileName)) {
				return null;
			}
			InputStream istream = null;
			// A name whose second character is ':', as in 'C:\data\x.xml', takes the file system
			// branch along with the '/', './' and '../' prefixes. Class path names therefore never
			// start with '/'.
			if (fileName.startsWith("/") || fileName.startsWith(":", 1) || fileName.startsWith("./")
					|| fileName.startsWith("../")) {
				/* When using absolute path OR DOS AbsolutePath within Windows OS */
				istream = new FileInputStream(fileName);
			} else {
				/*
				 * Load file from the class path in case of relative path or file name alone is
				 * passed as argument
				 */
				istream = Thread.currentThread().getContextClassLoader().getResourceAsStream(fileName);
			}
			return istream;
		} catch (IOException e) {
			if (logger.isEnabledFor(Level.WARN)) {
				logger.warn("Exception in Utilitites.loadFileInputStream()" + e.toString());
			}
			return null;
		}

	}

	/**
	 * This method parses the property set passed to replace all the tags in
	 * searchXML passed. The replacements are marked with the property names
	 * preceded by the given prefix and followed by the given suffix.
	 * 
	 * @param searchXML
	 *            - SearchXML where all the matched properties should be replaced.
	 * @param properties
	 *            - Value of the Key Values to be used in replacement.
	 * @param prefix
	 *            - text placed before each property name.
	 * @param suffix
	 *            - text placed after each property name.
	 * @return the SearchXML with the Properties replaced.
	 */
	public static String getReplacedXMLWithProperties(String searchXML, Properties properties, String prefix,
			String suffix) {

		Enumeration propertyNames = properties.propertyNames();
		String propertyName = "";
		String propertyLabel = "";
		String replacedXML = searchXML;
		while (propertyNames.hasMoreElements()) {

			propertyName = (String) propertyNames.nextElement();
			// Only the label uses the trimmed name; the value is looked up under the untrimmed
			// name. propertyNames() includes default properties in no fixed order, so the result
			// can depend on that order when one value contains another label.
			propertyLabel = prefix + propertyName.trim() + suffix;
			replacedXML = replaceAll(replacedXML, propertyLabel, properties.getProperty(propertyName));
		}

		return replacedXML;
	}

	/**
	 * This method is used to get the property value from the properties object for
	 * a given property name.
	 * 
	 * @param properties
	 *            - properties object.
	 * @param propertyName
	 *            - name of the property whose value is to be fetched.
	 * @param defaultPropertyName
	 *            - default name of the property if the <param>attribute name</param>
	 *            property value is not set.
	 * @return - property value if exists or NULL.
	 */
	public static String getPropertyValue(Properties properties, String propertyName, String defaultPropertyName) {

		String propertyValue = null;
		// Get Attribute value based on attribute name
		if (propertyName != null) {
			propertyValue = properties.getProperty(propertyName);
		}
		// If property value is NULL.
		if (propertyValue == null && defaultPropertyName != null) {
			// This is reached only when propertyName is null or absent. A present but blank value
			// is returned trimmed to '' instead of falling back.
			propertyValue = properties.getProperty(defaultPropertyName);
		}

		return (propertyValue != null ? propertyValue.trim() : propertyValue);
	}

	/**
	 * This method is used to get the property value from the properties object for
	 * a given property name.
	 * 
	 * @param properties
	 *            - properties object.
	 * @param propertyName
	 *            - name of the property whose value is to be fetched.
	 * @return - property value if exists or NULL.
	 */
	public static String getPropertyValue(Properties properties, String propertyName) {

		String propertyValue = null;

		// Get Attribute value based on attribute name
		if (propertyName == null) {
			return null;
		}

		propertyValue = properties.getProperty(propertyName);

		return (propertyValue != null ? propertyValue.trim() : propertyValue);
	}

	/**
	 * This method is used to encode the string as specified.
	 * 
	 * @param expression
	 *            - string to be encoded.
	 * @return - encoded string value.
	 */
	public static String encodeString(String expression) {

		if (expression == null) {
			return null;
		}

		// Each of < > " ' \ & becomes an entity. '&' is encoded like any other character, so input
		// that already holds '&lt;' becomes '&amp;lt;'.
		StringBuffer encodedExpression = new StringBuffer();
		StringCharacterIterator iterator = new StringCharacterIterator(expression);
		char character = iterator.current();
		while (character != CharacterIterator.DONE) {
			if (character == '<') {
				encodedExpression.append("&lt;");
			} else if (character == '>') {
				encodedExpression.append("&gt;");
			} else if (character == '\"') {
				encodedExpression.append("&quot;");
			} else if (character == '\'') {
				encodedExpression.append("&#039;");
			} else if (character == '\\') {
				encodedExpression.append("&#092;");
			} else if (character == '&') {
				encodedExpression.append("&amp;");
			} else {
				encodedExpression.append(character);
			}
			character = iterator.next();
		}
		return encodedExpression.toString();
	}

	/**
	 * Search occurrences of 'toBeSearched' in the 'original' string and replaces
	 * them with 'toBeReplaced'.
	 * 
	 * @param original
	 *            - The Original String where all occurences need to be replaced.
	 * @param toBeSearched
	 *            - The String which is to be found in target string.
	 * @param toBeReplaced
	 *            - The String which is to be replaced in target string.
	 * @return String where all the String occurrences of 'toBeSearched' in the
	 *         'original' string is replaced.
	 */
	public static String replaceAll(String original, String toBeSearched, String toBeReplaced) {

		// Null arguments, an empty original or an empty search string return original unchanged.
		// An empty search string would otherwise match at every index.
		if ((original == null) || (toBeSearched == null) || (toBeReplaced == null) || (original.length() == 0)
				|| (toBeSearched.length() == 0))
			return original;
		// Matches are replaced left to right without overlap, and each search resumes after the
		// inserted text. A replacement that contains toBeSearched is therefore never rescanned and
		// the loop ends. For example, 'aXa' with 'a' replaced by 'bb' gives 'bbXbb', and 'aaa'
		// with 'aa' replaced by 'b' gives 'ba'.
		StringBuffer originalBuffer = new StringBuffer(original);
		int toBeSearchedLength = toBeSearched.length();
		int toBeReplacedLength = toBeReplaced.length();
		int endPos = 0;
		/*
		 * The below algorithm is flexible and can be used to find occurrences of any
		 * string in any string.
		 * 
		 * 1. start at index -1 i.e. at the beginning of the string. 2. If
		 * originalBuffer.indexOf() function returns index of toBeSearch in the
		 * originalBuffer 3. If it returns -1, means the toBeSearch is no more a part of
		 * the originalBuffer 4. originalBuffer.replace() taked startPos (which is index
		 * position in originalBuffer) and replace the content from startPos to endPos
		 * with toBeReplaced string. 5. Start the loop with new index position, which is
		 * the toBeReplacedLength more than older index.
		 * 
		 * 
		 * e.g.
		 * 
		 * original = "a"; toBeSearched = "a"; toBeReplaced = "is";
		 * 
		 * iteration 1: index = -1 originalBuffer.indexOf() return 0. On
		 * replace(0,1,"is") the content at index 0 is replaced with "is"
		 * 
		 * iteration 2: since toBeReplaced has 2 char, index = index(i.e. 0) +
		 * toBeReplacedLength(2) = 2. index = originalBuffer.indexOf() returns -1 so the
		 * final output is "is"
		 */
		for (int index = -1; (index = originalBuffer.indexOf(toBeSearched, index)) >= 0; index += toBeReplacedLength) {
			endPos = index + toBeSearchedLength;
			originalBuffer.replace(index, endPos, toBeReplaced);
		}
		return originalBuffer.toString();

	}

	/**
	 * Writes the string data into the filename specified.
	 * 
	 * @param data
	 *            - String data which has to be written.
	 * @param fileName
	 *            - path of the file where String is to be written.
	 * @return true/the <code>boolean</code> value true if succesfull or false.
	 */
	public static boolean writeToFile(String data, String fileName) {
		return writeToFile(data, new File(fileName));
	}

	/**
	 * writes the string data into the filePath specified.
	 * 
	 * @param data
	 *            - String data which has to be written.
	 * @param file
	 *            - <code>File</code> where String is to be with Search Results XML.
	 * @return true/the <code>boolean</code> value true if succesfull or false.
	 */
	public static boolean writeToFile(String data, File file) {
		FileOutputStream fileOut = null;
		try {
			// Opening the stream creates or truncates the file, and the text is written as UTF-8.
			fileOut = new FileOutputStream(file);
			byte[] dataByte = data.getBytes(CHAR_ENCODING);
			fileOut.write(dataByte);
		} catch (FileNotFoundException e) {
			logger.error(e);
			return false;
		} catch (IOException e) {
			logger.error(e);
			return false;
		} finally {
			// An exception while closing throws RuntimeException, which replaces the true or false
			// result.
			try {
				if (fileOut != null) {
					fileOut.close();
				}
			} catch (Exception e) {
				logger.error("Exception in Utilities.writeToFile():", e);
				throw new RuntimeException("Failed in closing file stream.");
			}
		}

		return true;
	}

	/**
	 * Copies contents of one file into another file.
	 * 
	 * @param source
	 *            - Source file path from where the contents have to be copied.
	 * @param destinationFile
	 *            - Destination file path to where the contents have to be copied.
	 * @return true/the <code>boolean</code> value if the copy is successfull or
	 *         not.
	 */
	public static boolean copyContent(String source, String destinationFile) {

		InputStream istream = null;
		OutputStream outStream = null;
		try {
			// The destination is opened before any byte is copied. After a failure it may already
			// be truncated or partly written, and any exception gives false.
			istream = new FileInputStream(source);
			outStream = new FileOutputStream(destinationFile);
			byte[] data = new byte[SearchConstants.READ_BUFFER_SIZE];
			int size = 0;
			while ((size = istream.read(data, 0, SearchConstants.READ_BUFFER_SIZE)) != -1) {
				outStream.write(data, 0, size);
			}
			istream.close();
			outStream.close();
			return true;
		} catch (Exception e) {
			try {
				if (istream != null) {
					istream.close();
				}
			} catch (IOException e1) {
				if (logger.isEnabledFor(Level.WARN)) {
					logger.warn("Exception:" + e1.toString());
				}
			}
			try {
				if (outStream != null) {
					outStream.close();
				}
			} catch (IOException e1) {
				if (logger.isEnabledFor(Level.WARN)) {
					logger.warn("Exception" + e1.toString());
				}
			}
			return false;
		}

	}

	/**
	 * This method returns the property value from the resource bundle based on the
	 * property name and the locale, falling back to the default property name when
	 * no value is found.
	 * 
	 * @param propertyName
	 *            - name of the property.
	 * @param defaultPropertyName
	 *            - name of the property used when the first one has no value.
	 * @param locale
	 *            - locale object.
	 * @return - string value of the property, or null if none is found.
	 */
	public static String getPropertyValueFromRB(String propertyName, String defaultPropertyName, Locale locale) {

		// Get propertyName value
		String propertyValue = Utilities.getPropertyValueFromRB(propertyName, locale);
		// Get defaultPropertyName value if propertyName value not found
		if (propertyValue == null) {
			// The default name is tried only when the first lookup gives null, from a missing key
			// or a null name. An empty value does not trigger it.
			propertyValue = Utilities.getPropertyValueFromRB(defaultPropertyName, locale);

		}

		return propertyValue;
	}

	/**
	 * This method returns the property value from the resource bundle based on the
	 * property name and the locale.
	 * 
	 * @param propertyName
	 *            - name of the property.
	 * @param locale
	 *            - locale object.
	 * @return - string value of the property.
	 */
	public static String getPropertyValueFromRB(String propertyName, Locale locale) {

		String propertyValue = null;

		if (propertyName != null) {

			// A key missing for this locale gives null instead of the exception, which is logged
			// at info level. Found values are returned trimmed.
			try {
				propertyValue = RB.getStringResource(propertyName, locale);
			} catch (MissingResourceException e) {

				// For MissingResourceException we have to just return null and log the exception
				// message for debugging purpose with propertyName and locale and NOT log it as
				// error
				logger.info("MissingResourceException for property," + propertyName
						+ " occured for Locale," + locale.getDisplayName() + ", Exception:" + e);

				// If no particular key value exist for the provided Locale, return null
				propertyValue = null;
			}
		}
		return (propertyValue != null ? propertyValue.trim() : propertyValue);
	}

	/**
	 * This method returns the formatted property value from the resource bundle
	 * based on the property name and the locale.
	 * 
	 * @param propertyName
	 *            - name of the property.
	 * @param locale
	 *            - locale object.
	 * @param arguments
	 *            - arguments to be substituted in property value.
	 * @return - string value of the property.
	 */
	public static String getFormattedPropertyValueFromRB(String propertyName, Locale locale, String[] arguments) {

		return format(Utilities.getPropertyValueFromRB(propertyName, locale), arguments);
	}

	/**
	 * This method returns the formatted property value from the resource bundle
	 * based on the property name and the locale.
	 * 
	 * @param propertyName
	 *            - name of the property.
	 * @param locale
	 *            - locale object.
	 * @param arguments
	 *            - arguments to be substituted in property value.
	 * @return - string value of the property.
	 */
	public static String getFormattedPropertyValueFromRB(String propertyName, String defaultPropertyName, Locale locale,
			String[] arguments) {

		return format(Utilities.getPropertyValueFromRB(propertyName, defaultPropertyName, locale), arguments);
	}

	/**
	 * This method formats the string with arguments passed.
	 * 
	 * @param toBeFormatted
	 *            - string to be formatted.
	 * @param arguments
	 *            - arguments to be substituted in string.
	 * @return - formatted string.
	 */
	private static String format(String toBeFormatted, String[] arguments) {

		if (toBeFormatted == null) {
			return null;
		}

		String formattedString = toBeFormatted;

		int size = arguments.length;
		String placeholder = "";

		// Placeholders are the literal text '{0}', '{1}' and so on, replaced in index order.
		// Quotes and format types are not interpreted. Text inserted by an earlier argument is
		// searched again for later placeholders, so 'A {0}' with arguments ['{1}', 'x'] yields 'A
		// x'. arguments and each of its elements must be non-null.
		for (int i = 0; i < size; i++) {
			placeholder = "{" + i + "}";

			formattedString = formattedString.replace(placeholder, arguments[i]);
		}

		return formattedString;
	}

	/**
	 * This method gets the parameters and values from the URL and returns as a
	 * Properties object. Query String (after then ? character) is assumed and
	 * processed.
	 * 
	 * @param url
	 * @return
	 * @throws SASSearchServiceException
	 */
	public static Properties getParametersFromURL(String url) {

		Properties tempProperties = new Properties();

		String stringURL = "";

		if (url == null) {
			return tempProperties;
		}

		// If the url contains "?" "? is removed from the url".
		if (url.indexOf("?") >= 0) {
			// Only the part after the first '?' is parsed. Without a '?', the whole string is
			// treated as the query.
			stringURL = url.substring(url.indexOf("?") + 1);
		} else {
			stringURL = url;
		}

		try {
			String parameter = "";
			String key = "";
			String value = "";
			int ampPos = 0;
			int eqPos = 0;

			// Each '&' ends one pair, which is split at its first '='; a pair without '=' is
			// skipped. Keys and values are
			// URL-decoded as UTF-8, and a repeated key keeps its last value. For example,
			// 'a=1&b=x%20y&a=2' gives a=2 and b='x y'.
			while ((ampPos = stringURL.indexOf("&")) >= 0) {
				parameter = stringURL.substring(0, ampPos);
				stringURL = stringURL.substring(ampPos + 1);
				eqPos = parameter.indexOf("=");
				if (eqPos < 0) {
					continue;
				}
				key = parameter.substring(0, eqPos);
				value = parameter.substring(eqPos + 1, parameter.length());
				tempProperties.setProperty(URLDecoder.decode(key, CHAR_ENCODING),
						URLDecoder.decode(value, CHAR_ENCODING));
			}

			parameter = stringURL;
			// The text after the last '&' is stored only when it contains '=', so 'a=1&flag'
			// yields just a=1.
			if ((eqPos = parameter.indexOf("=")) >= 0) {
				key = parameter.substring(0, eqPos);
				value = parameter.substring(eqPos + 1, parameter.length());
				tempProperties.setProperty(URLDecoder.decode(key, CHAR_ENCODING),
						URLDecoder.decode(value, CHAR_ENCODING));
			}
			return tempProperties;

		} catch (Exception e) {
			// Any decoding or parsing failure is logged and rethrown as SASSearchServiceException.
			logger.error("Exception in Utilitites.getParametersFromURL", e);
			throw new SASSearchServiceException(e);
		}
	}

	/**
	 * This function looks up to 'default.localized.parameters' configuration and
	 * replaces those keys in the base string with the values from the
	 * resourceBundle.
	 * 
	 * @param searchServiceManager
	 *            - searchServiceManager is used to get the configuration properties
	 * @param baseString
	 *            - string on which the keys has to searched and replaced.
	 * @param searchContext
	 *            - searchContext is used to get the search Locale.
	 * @return
	 */
	public static String replaceLocalizedParameters(SearchServiceManager searchServiceManager, String baseString,
			SearchContext searchContext) {
		// Gets the locale from the searchContext.
		Locale searchLocale = (Locale) searchContext.getPropertyValue(SearchConstants.SEARCH_LOCALE);
		// Gets the configuration properties from the searchServiceManager.
		Properties props = searchServiceManager.getConfigProperties();
		// Gets the list of keys for localized replacement.
		String localizedParameterNames = props.getProperty("default.localized.parameters");
		// Splits the comma separated list of keys.
		String[] localLabels = localizedParameterNames.split(",");
		String value = "";

		// Labels are used exactly as split, without trimming, so 'a, b' searches for ' b'. A label
		// with no bundle value gets null, which replaceAll treats as no replacement, so the label
		// stays in the text. The default.localized.parameters property must be set.
		for (String localLabel : localLabels) {
			value = "";
			// Get the value for the key from the searchResource Bundle.
			value = getPropertyValueFromRB(localLabel, searchLocale);
			// Replace the key in baseString with the value specified in RB.
			baseString = replaceAll(baseString, localLabel, value);
		}

		return baseString;
	}

	/**
	 * method to remove document from Live Query
	 *
	 */
	public static String removeDocumentFrmLiveQuery(String searchXMLString) {
		if (StringUtils.isStringEmpty(searchXMLString)) {
			return searchXMLString;
		}

		// Drops the GetMetadataObjects block that contains the image URI filter.
		int filterIndex = searchXMLString.indexOf(SearchConstants.IMG_QUERY_STRING_PATTERN);
		// The search for the closing tag starts at the image URI filter, so the block chosen is
		// the one whose </GetMetadataObjects> follows the filter, and blockEndIndex points just
		// past that closing tag.
		int blockEndIndex = searchXMLString.indexOf(SearchConstants.REQ_TEMPLATE_END_ELEMENT, filterIndex);
		if (filterIndex != -1 && blockEndIndex != -1) {
			blockEndIndex += SearchConstants.REQ_TEMPLATE_END_ELEMENT.length();
			// The opening tag is the last one before that closing tag, so only the block holding
			// the filter is cut and earlier blocks are kept. For
			// 'X<GetMetadataObjects>...filter...</GetMetadataObjects>Y' the result is 'XY'.
			int blockStartIndex = searchXMLString.substring(0, blockEndIndex).lastIndexOf(SearchConstants.REQ_TEMPLATE_START_ELEMENT);
			StringBuilder result = new StringBuilder();
			result.append(searchXMLString.substring(0, blockStartIndex)).append(searchXMLString.substring(blockEndIndex));
			return result.toString();
		}
		return searchXMLString;
	}

	/**
	 * This method obtains a proxy ticket for the specified service from the CAS
	 * principal of the current authentication.
	 * 
	 * @param serviceURL
	 *            - the service the proxy ticket is for.
	 * @return the proxy ticket.
	 * @throws Exception
	 */
	public static String getProxyTicket(String serviceURL) throws Exception {

		Authentication auth = SecurityContextHolder.getContext().getAuthentication();
		if (!(auth instanceof CasAuthenticationToken)) {
			Class<?> authType = (auth == null) ? null : auth.getClass();
			logger.error("ERROR: Authentication token is of wrong type: " + authType);
			throw new RuntimeException("ERROR: Authentication token is of wrong type: " + authType);
		}
		CasAuthenticationToken casAuth = (CasAuthenticationToken) auth;
		// Strip the default HTTP port when the URL contains ":80/".
		if (serviceURL.indexOf(DEFAULT_PORT_VALUE) > 0)
			serviceURL = serviceURL.replace(DEFAULT_PORT_REPLACABLE_VALUE, "");

		return casAuth.getAssertion().getPrincipal().getProxyTicketFor(serviceURL);
	}

	/**
	 * Returns the localized error diagnostics for the given status code and the
	 * search type of the search context.
	 * 
	 * @param searchContext
	 *            - searchContext used to get the locale and search type.
	 * @param statusCode
	 *            - error status code.
	 * @return the error diagnostics text, or null if none is found.
	 */
	public static String getErrorMessage(SearchContext searchContext, int statusCode) {
		SearchServiceManager searchServiceManager = null;
		System.out.println("in getErrorMessage");
		try {
			searchServiceManager = SearchServiceManager.getInstance();
		} catch (Exception e) {
			logger.error("Exception in AbstractSearchView.getErrorProperties", e);
			throw new SASSearchServiceException("Exception while loading searchServiceManager");
		}

		// The context is checked only after the manager is obtained, so a manager failure is
		// reported first.
		if (searchContext == null) {
			logger.error("SearchContext is null");
			throw new SASSearchServiceException("SearchContext is null");
		}

		// With search type 'web' and status 404, the key 'web.404.error.diagnostics.xmlKey.txt' is
		// tried first. The default type's key is used only when that lookup gives null.
		Locale searchLocale = (Locale) searchContext.getPropertyValue(SearchConstants.SEARCH_LOCALE);
		String searchTypeName = searchServiceManager.getSearchTypeName(null, searchContext, true);
		String defaultSearchTypeName = searchServiceManager.getDefaultSearchTypeName(searchContext, true);

		/*
		 * Get error diagnostics value from the resource bundle based on following
		 * corresponding default property names to the preference name: <SearchType
		 * Name>.<errorcode>.error.diagnostics.xmlKey.txt <Default SearchType
		 * Name>.<errorcode>.error.diagnostics.xmlKey.txt
		 */
		return Utilities.getPropertyValueFromRB(
				searchTypeName + "." + statusCode + SearchConstants.ERROR_DIAGNOSTICS,
				defaultSearchTypeName + "." + statusCode + SearchConstants.ERROR_DIAGNOSTICS,
				searchLocale);
	}

}
