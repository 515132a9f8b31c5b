package com.ralnoro.svcs.search.util;

import com.ralnoro.searchsas.i18n.RB;
import com.ralnoro.searchsas.util.EnviromentCache;
import com.ralnoro.searchsas.util.StringUtils;
import com.ralnoro.svcs.search.client.SearchUserCredentials;
import com.ralnoro.svcs.security.authentication.client.AuthenticationClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.logging.Logger;

import org.jasig.cas.client.authentication.AttributePrincipal;
import org.springframework.context.ApplicationContext;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.cas.authentication.CasAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * General utility methods used by the search service.
 */
public class Utilities {

	private static final String CHAR_ENCODING = "UTF-8";
	private static final String DEFAULT_PORT_REPLACABLE_VALUE = ":80";
	private static final String DEFAULT_PORT_VALUE = ":80/";
	
	private static final String LOGON_MANAGER_APPLICATION_NAME = "Logon Manager 9.4";

	/**
	 * Load the file from the file system into specified stream.
	 * 
	 * @param fileName
	 *            Name of the file including complete path. If this is not a
	 *            complete path, then the class loader will search for the class
	 *            path and get the resource
	 * @see getResourceAsStream in ClassLoader for further details.
	 * @return String The contents of the file to be loaded.
	 */
	public static String loadFile(String fileName) {
		InputStream istream = null;
		// A missing file or a failed read gives "" rather than null.
		istream = loadFileInputStream(fileName);
		return loadFile(istream);
	}

	/**
	 * Load the file from the specified stream.
	 * 
	 * @param istream
	 *            InputStream to read from. The stream is closed by this
	 *            method.
	 * @return String The contents of the file to be loaded.
	 */
	public static String loadFile(InputStream istream) {
		// Null input, an empty stream and a read failure all give "". The stream is closed on both
		// paths.
		byte[] data;
		int size = 0;
		String fileContent;
		ByteArrayOutputStream bout;
		try {
			if (istream == null) {
				return "";
			}
			// Reading the file to be read in memory
			data = new byte[SearchServiceConstants.READ_BUFFER_SIZE];
			bout = new ByteArrayOutputStream();
			while ((size = istream.read(data, 0, SearchServiceConstants.READ_BUFFER_SIZE)) != -1) {
				bout.write(data, 0, size);
			}
			// closing the file
			istream.close();
			// Decoding happens only after all chunks are collected, so a UTF-8 character split
			// across two 10240-byte reads still decodes correctly.
			fileContent = new String(bout.toByteArray(), CHAR_ENCODING);
			bout.close();
			return fileContent;
		} catch (IOException ioException) {
			try {
				istream.close();
			} catch (IOException e) {
			}
			return "";
		}

	}

	/**
	 * This method will loads the stream specified by the fileName string
	 * 
	 * @param fileName
	 *            Name of the file including complete path. If this is not a
	 *            complete path, then the class loader will search for the class
	 *            path and get the resource
	 * @see getResourceAsStream in ClassLoader for further details.
	 * @return InputStream An input stream representing the file loaded
	 */
	public static InputStream loadFileInputStream(String fileName) {
		try {
			if (fileName == null || "".equals(fileName)) {
				return null;
			}
			InputStream istream = null;
			// A ':' at index 1 catches drive-letter paths such as "C:\dir\file". Any other name is
			// looked up on the context class loader, which returns null when nothing is found.
			if (fileName.startsWith("/") || fileName.startsWith(":", 1)
					|| fileName.startsWith("./") || fileName.startsWith("../")) {
				// Absolute or relative file system paths
				istream = new FileInputStream(fileName);
			} else {
				istream = Thread.currentThread().getContextClassLoader()
						.getResourceAsStream(fileName);
			}
			return istream;
		} catch (IOException ioException) {
			// A file that cannot be opened (FileNotFoundException) gives null, the same as a
			// missing name.
			return null;
		}
	}
	/**
	 * Return required query XML for Live query
	 * 
	 * @param searchXML
	 *            query xml to be formed.
	 * @param properties
	 *            Properties which is used to replace the values in query template
	 * @param prefix Prefix for the property name in the query xml
	 * @param suffix Suffix for the property name in the query xml
	 * @return replaced query xml
	 */
	public static String getReplacedXMLWithProperties(String searchXML,
			Properties properties, String prefix, String suffix) {
		// Each name is trimmed and wrapped in prefix and suffix. For example, with prefix "${",
		// suffix "}" and id=42, every "${id}" becomes "42". Replacements run in enumeration order,
		// so a value that contains another label can be replaced by a later pass.
		Enumeration propertyNames = properties.propertyNames();
		String propertyName = "";
		String propertyLabel = "";
		String replacedXML = searchXML;
		while (propertyNames.hasMoreElements()) {
			propertyName = (String) propertyNames.nextElement();
			propertyLabel = prefix + propertyName.trim() + suffix;
			// This is the literal replaceAll below, not the regex one, so labels containing regex
			// characters match as written.
			replacedXML = replaceAll(replacedXML, propertyLabel,
					properties.getProperty(propertyName));
		}
		return replacedXML;
	}

	/**
	 * Get the property value
	 * 
	 * @param properties
	 *            Properties from which the propertyName is read
	 * @param propertyName
	 *            Property name to be retrieved
	 * @param defaultPropertyName
	 *            Default Property name to be retrieved if property name is not
	 *            found
	 * @return Property value for the specified property name. If the property
	 *         value is not found, it will return the default property name
	 *         value.
	 */
	public static String getPropertyValue(Properties properties,
			String propertyName, String defaultPropertyName) {
		// The default name is consulted only when the first lookup finds nothing. The result is
		// trimmed; null means neither name is present.
		String propertyValue = null;
		if (propertyName != null) {
			propertyValue = properties.getProperty(propertyName);
		}
		if (propertyValue == null && defaultPropertyName != null) {
			propertyValue = properties.getProperty(defaultPropertyName);
		}
		return propertyValue == null ? propertyValue : propertyValue.trim();
	}

	/**
	 * Return the property value for the property name
	 * 
	 * @param properties
	 *            Properties from which the property name is read
	 * @param propertyName
	 *            Property name to be read
	 * @return Property value for the specified property name.
	 */
	public static String getPropertyValue(Properties properties,
			String propertyName) {
		if (propertyName == null) {
			return null;
		}
		String propertyValue = properties.getProperty(propertyName);
		return propertyValue == null ? propertyValue : propertyValue.trim();
	}

	/**
	 * Encode the special chars used by XML schema to &lt; &gt; &amp; &quot;
	 * &#039; &#092;
	 * 
	 * @param expression
	 *            string to be encoded
	 * @return encoded string
	 */
	public static String encodeString(String expression) {
		if (expression == null) {
			return null;
		}
		StringBuffer encodedExpression = new StringBuffer();
		StringCharacterIterator iterator = new StringCharacterIterator(
				expression);
		// Each character is escaped in a single pass, so the inserted entities are not escaped
		// again. An input "&lt;" becomes "&amp;lt;".
		for (char character = iterator.current(); character != CharacterIterator.DONE; character = iterator
				.next()) {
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
		}
		return encodedExpression.toString();
	}

	/**
	 * This is a literal replacement, not a regex. An empty search string is rejected because it
	 * would match at every index and the loop would not end.
	 */
	public static String replaceAll(String original, String toBeSearched,
			String toBeReplaced) {

		// validating arguments
		if (original == null || toBeSearched == null || toBeReplaced == null
				|| original.length() == 0 || toBeSearched.length() == 0) {
			return original;
		}
		int index = -1;
		StringBuffer originalBuffer = new StringBuffer(original);
		int toBeSearchedLength = toBeSearched.length();
		int toBeReplacedLength = toBeReplaced.length();
		int endPos = 0;

		while ((index = originalBuffer.indexOf(toBeSearched, index)) >= 0) {
			endPos = index + toBeSearchedLength;
			originalBuffer.replace(index, endPos, toBeReplaced);
			// The search resumes after the inserted text, so a replacement that contains the
			// search string is not rescanned. For example, "aa" with "a" replaced by "aa" gives
			// "aaaa".
			index += toBeReplacedLength;
		}
		return originalBuffer.toString();
	}

	/**
	 * Write the data specified in the fileName
	 * 
	 * @param data
	 * @param fileName
	 * @return
	 */
	public static boolean writeToFile(String data, String fileName) {
		return writeToFile(data, new File(fileName));
	}

	/**
	 * This method will write the data into the file specified by the "file"
	 * 
	 * @param data
	 * @param file
	 * @return
	 */
	public static boolean writeToFile(String data, File file) {
		// Any existing file is overwritten and the data is written as UTF-8. Open or write
		// failures give false, while a failure to close throws RuntimeException.
		FileOutputStream fileOut = null;
		try {

			fileOut = new FileOutputStream(file);
			byte[] dataByte = data.getBytes(CHAR_ENCODING);
			fileOut.write(dataByte);
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (fileOut != null) {
					fileOut.close();
				}
			} catch (Exception e) {
				throw new RuntimeException("Failed in closing file stream.");
			}
		}
	}

	/**
	 * It will copy the contents from source file to destination file
	 * 
	 * @param source
	 * @param destinationFile
	 * @return true if the content was copied successfully, false
	 *         otherwise.
	 */
	public static boolean copyContent(String source, String destinationFile) {
		// The destination is overwritten. Any failure gives false.
		InputStream istream = null;
		OutputStream outStream = null;
		try {
			istream = new FileInputStream(source);
			outStream = new FileOutputStream(destinationFile);
			byte[] data = new byte[SearchServiceConstants.READ_BUFFER_SIZE];
			int size = 0;
			while ((size = istream.read(data, 0, SearchServiceConstants.READ_BUFFER_SIZE)) != -1) {
				outStream.write(data, 0, size);
			}
			// close the streams
			istream.close();
			outStream.close();
			return true;
		} catch (FileNotFoundException e) {
			try {
				if (istream != null) {
					istream.close();
				}
			} catch (IOException e1) {
			}
			try {
				if (outStream != null) {
					outStream.close();
				}
			} catch (IOException e1) {
			}
			return false;
		} catch (IOException e) {
			try {
				// Both streams are open here: their constructors only throw FileNotFoundException,
				// which the branch above handles, so an IOException can only come from read, write
				// or close.
				istream.close();
			} catch (IOException e1) {
			}
			try {
				outStream.close();
			} catch (IOException e1) {
			}
			return false;
		}
	}

	/**
	 * Return proxy ticket for specified target url
	 * 
         * @param serviceURL 
         *          Server URL 
         *          Sample:http://localhost:8080/SASDataExplorer/SASDataExplorerServlet
	 * @return Proxy ticket
	 */
	public static String getProxyTicket(String serviceURL) throws Exception {
		Authentication auth = SecurityContextHolder.getContext()
				.getAuthentication();
		String proxyTicket = null;

		// currently the URL Generator appends :80/ to the URL when port
		// is not explicitly specified,
		// which causes the CAS to retun a url other than the valid URLs as
		// defined in CAS property.
		if (serviceURL.indexOf(DEFAULT_PORT_VALUE) > 0) {
			// String.replace removes every ":80" occurrence, not just the first.
			serviceURL = serviceURL.replace(DEFAULT_PORT_REPLACABLE_VALUE, "");
		}

		// For SAV servlet request call which comes from client, the
		// authentication token class type would be of UsernamePasswordAuthenticationToken
		if (auth instanceof UsernamePasswordAuthenticationToken) {
			Object principal = ((UsernamePasswordAuthenticationToken) auth).getPrincipal();
			// If its an CAS ticket, which feasible key, use it to generate the PT
			if (principal instanceof AttributePrincipal) {
				// A CAS principal can issue the proxy ticket itself.
				proxyTicket = ((AttributePrincipal) principal).getProxyTicketFor(serviceURL);
			} else {
			  // else wise, then basic authentication has been performed, use the stored UPA to generate PT
			  // Ideally we need to add a listener which listen for logout from servlet request, so that we need to delete this reference.
			  ApplicationContext context = ApplicationContextUtils.getApplicationContext();
			  //Reference to searchUserCredentials
			  SearchUserCredentials searchUserCredentials = (SearchUserCredentials) context.getBean("searchUserCredentials");
			  String casUrl = getCasUrlViaUrlGenerator();
			  AuthenticationClient authClient = new AuthenticationClient(casUrl);
			  // Without a CAS principal, the stored username and password log on to the CAS URL
			  // from the URL generator to obtain the ticket.
			  authClient.logon(searchUserCredentials.getUsername(), searchUserCredentials.getPassword());
			  proxyTicket = authClient.acquireTicket(serviceURL);
			}
		} else if (auth instanceof CasAuthenticationToken) { // For priciple call, the auth token typs would be of Cas authentication token
			CasAuthenticationToken casAuth =
				      (CasAuthenticationToken) auth;
				      proxyTicket = casAuth.getAssertion().getPrincipal()
				        .getProxyTicketFor(serviceURL);
		} else { //Default condition
			throw new RuntimeException(
					"ERROR: Authentication token is of wrong type: "
							+ (auth == null ? null : auth.getClass()));
		}

		return proxyTicket;
	}
	
	/**
	 * Get CAS server URL details from Logon Manager URL Generator. 
	 * @return CAS Server URL 
	 */
	private static String getCasUrlViaUrlGenerator(){
		return EnviromentCache.getUrlGenerator().generateInternalUrl(LOGON_MANAGER_APPLICATION_NAME, "", new Properties());		
	}

	/**
	 * json request format will use XML for query, this query and result xml can
	 * interfere with the search result, for example, an object named "active
	 * row" is present in the database, and user search for this label, this
	 * will be considered as a live query, but the label will be part of the
	 * query xml so it would always return that particular reportID.hence we
	 * remove the documents and schemas part from the query in-case of live
	 * query only.
	 * 
	 * @param searchXMLString
	 *            string to be trimmed
	 * @return trimmed string
	 */
	public static String removeDocumentFrmLiveQuery(String searchXMLString) {
		
		//If the search XML is null or empty then just return it.
		if (StringUtils.isStringEmpty(searchXMLString)){
		  return searchXMLString; 	
		}

		// The block is removed only when this image filter text is found. The span runs from the
		// last opening tag before the matching closing tag through the end of that closing tag.
		// For example, "a<GetMetadataObjects>…filter…</GetMetadataObjects>b" becomes "ab".
		int imageFilterIndex = searchXMLString
				.indexOf(SearchServiceConstants.IMG_QUERY_STRING_PATTERN);

		int blockEndIndex = searchXMLString.indexOf(SearchServiceConstants.REQ_TEMPLATE_END_ELEMENT,
				imageFilterIndex);

		if ((imageFilterIndex != -1) && (blockEndIndex != -1)) {
			blockEndIndex += SearchServiceConstants.REQ_TEMPLATE_END_ELEMENT.length();
			int blockStartIndex = searchXMLString.substring(0, blockEndIndex).lastIndexOf(SearchServiceConstants.REQ_TEMPLATE_START_ELEMENT);

			StringBuilder trimmedXML = new StringBuilder();
			trimmedXML.append(searchXMLString.substring(0, blockStartIndex)).append(
					searchXMLString.substring(blockEndIndex));

			return trimmedXML.toString();
		} else {
			return searchXMLString;
		}
	}

	private static Logger getLogger() {
		return Logger.getLogger(Utilities.class.getName());
	}
	
	/**
     * Return the value from RB file
     * 
     * @param propertyName Property name to be fetched
     * @param defaultPropertyName Default property to be fetched
     * 
     * @return Value of property read from RB file
     */
    public static String getPropertyValueFromRB(String propertyName, String defaultPropertyName, Locale locale){
        // The default key is tried only when the first key is missing or null.
        String propertyValue = getPropertyValueFromRB(propertyName, locale);
        if(propertyValue == null){
            propertyValue = getPropertyValueFromRB(defaultPropertyName, locale);
        }
        return propertyValue;
    }

    /**
     * Return the value from RB file
     * 
     * @param propertyName Property name to be fetched
     * 
     * @return Value of property read from RB file
     */
    public static String getPropertyValueFromRB(String propertyName, Locale locale){
        // A missing key gives null instead of MissingResourceException. Found values are trimmed.
        String propertyValue = null;
        if (propertyName != null) {
            try {
                propertyValue = RB.getStringResource(propertyName, locale);
            } catch (MissingResourceException e) {
                propertyValue = null;
            }
        }
        return propertyValue == null ? propertyValue : propertyValue.trim();
    }
    
    /**
     * Get the error message from the resource bundle file
     * 
     * @param statusMessage Code which needs to be substituted in for error message
     * @return Error message maintained in the resource bundle file
	 * @param locale
     */
    public static String getErrorMessage(String statusMessage, String locale){
    	Locale searchLocale = parseAndCreateLocale(locale);
        // The key is the status plus a suffix. For example, "timeout" looks up
        // "timeout.errorcode.txt".
        return getPropertyValueFromRB(statusMessage + SearchServiceConstants.ERROR_CODE, searchLocale);
    }
    
    /**
     * Only the part before the first comma is used, and "_" is treated like "-". For example,
     * "en-US,fr" gives Locale("en","US"), and "en_US_x;q=1" gives variant "x". Four or more parts
     * keep only the language.
     */
    public static Locale parseAndCreateLocale(String locale){
    	int commaIndex = locale.indexOf(",");
		if (commaIndex > 0) {
			locale = locale.substring(0, commaIndex);
		}
		locale = locale.split(";")[0];
		locale = locale.replaceAll("_", "-");
		String[] vals = locale.split("-");
		if (vals.length == 1){
			return new Locale(vals[0]);
		} else if (vals.length == 2){
			return new Locale(vals[0], vals[1]);
		}else if (vals.length == 3){
			String variant = vals[2].split(";")[0];
			return new Locale(vals[0], vals[1], variant);
		}else{
			return new Locale(vals[0]);
		}
    }
}
