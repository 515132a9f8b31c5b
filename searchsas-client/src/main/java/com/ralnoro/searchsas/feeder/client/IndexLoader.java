/*
 * A command-line loader that reads URLs from a file or classpath resource and sends a POST to each
 * one, authenticated by a service ticket. main parses the options, configures log4j from the given
 * path, collects URLs with getURLsFromFile and passes each to executeRequest. executeRequest
 * strips the userName and password query parameters and uses them with the URL's base to obtain a
 * ticket from ServiceTicketUtil. It then appends the ticket and posts, retrying once without ":80"
 * on a 401. All user text comes from the resource bundle through getPropertyValueFromRB and
 * formatMessageForRB, and printMessage sends it to stdout and the logger.
 */
package com.ralnoro.searchsas.feeder.client;

import com.ralnoro.searchsas.feeder.client.i18n.RB;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * Reads URLs from a file and posts each one using a SAS Logon service ticket.
 * 
 */
public class IndexLoader implements IndexLoaderConstants {

	/**
	 * Shared logger used by printMessage, so what it records depends on the configuration main
	 * loads before the first message.
	 */
	public static Logger logger = Logger.getLogger(IndexLoader.class);

	public static void main(String[] args) throws IOException {

		/**
		 * Reading the command line parameters.
		 */
		String fileName = null;
		// If this default survives, args[0] was not a script name and option parsing starts at
		// index 0.
		String scriptName = "IndexLoader";
		String log4jPropertyPath = null;

		// A wrapper script passes its own file name (for example "run.sh") first; it fills {0} in
		// the usage text and shifts parsing to index 1.
		if (args.length > 0
				&& (args[0].endsWith(".sh") || args[0].endsWith(".bat")
						|| args[0].endsWith(".exe") || args[0]
						.endsWith(".rexx"))) {	
			scriptName = args[0];
		}
		int i = scriptName.equals("IndexLoader") ? 0 : 1;

		// Stops at length-1 so every option has its value at i+1, and unknown tokens are skipped
		// one at a time. With {"-filename","urls.txt","-help"}, i ends at 2, so the help scan
		// below starts at "-help".
		for (; i < args.length - 1; i++) {
			if (args[i].equalsIgnoreCase("-filename")) {
				fileName = args[i + 1];
				i++;
			} else if (args[i].equalsIgnoreCase("-log4jpropfile")) {
				log4jPropertyPath = args[i + 1];
				i++;
			} else if (args[i].equalsIgnoreCase("-scriptname")) {
				scriptName = args[i + 1];
				i++;
			}
		}

		/**
		 * Initializing Log4j properties.
		 */
		DOMConfigurator.configure(log4jPropertyPath);

		// Continues from where option parsing stopped, so "-help" is found only among the trailing
		// arguments, such as a lone "-help" or one placed after all options.
		for (; i < args.length; i++) {
			if (args[i].equals("-help")) {
				printMessage(formatMessageForRB(
						getPropertyValueFromRB(I18N_USAGE),
						new String[]{scriptName}), LOG_LEVEL_INFO);
				return;
			}
		}
		// Without -filename there is nothing to load, so only the usage text is shown.
		if (fileName == null) {
			printMessage(formatMessageForRB(
					getPropertyValueFromRB(I18N_USAGE),
					new String[]{scriptName}), LOG_LEVEL_INFO);
			return;
		}
		printMessage(formatMessageForRB(
				getPropertyValueFromRB(I18N_USING_FILENAME),
				new String[]{fileName}), LOG_LEVEL_DEBUG);
		/*
		 * Extracting URLs from the file, or from the classpath if no such file exists.
		 */
		InputStream inStream = null;
		// A regular file on disk takes precedence; otherwise the name is looked up as a classpath
		// resource, and if neither exists, FileNotFoundException ends the run.
		File file = new File(fileName);
		if (file.exists() && !file.isDirectory()) {
			inStream = new FileInputStream(fileName);
		} else {
			inStream = Thread.currentThread().getContextClassLoader()
					.getResourceAsStream(fileName);
			if (inStream == null) {
				throw new FileNotFoundException(fileName);
			}
		}
		List<String> urlList = getURLsFromFile(inStream);
		if (urlList.size() == 0) {
			printMessage(getPropertyValueFromRB(I18N_CONF_NO_URL), LOG_LEVEL_ERROR);
			return;
		}
		try {
			// URLs are posted in file order; a non-200 status only logs a failure, but any
			// exception leaves the loop and skips the remaining URLs.
			for (String urlName : urlList) {
				/**
				 * POST request to each URL.
				 */
				HttpResponse response = executeRequest(urlName, false);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					printMessage(getPropertyValueFromRB(I18N_FEED_PUSH_SUCCESS),
							LOG_LEVEL_INFO);
				} else {
					printMessage(
							getPropertyValueFromRB(I18N_FEED_PUSH_FAILED_GENERAL_MESSAGE),
							LOG_LEVEL_ERROR);
				}
			}
		} catch (Exception e) {
			printMessage(
					getPropertyValueFromRB(I18N_FEED_PUSH_FAILED_GENERAL_MESSAGE),
					LOG_LEVEL_ERROR);
			printMessage(e.getMessage(), LOG_LEVEL_INFO);
			return;
		} finally {
			inStream.close();
		}
	}

	/**
	 * Reads the non-empty lines of the stream that do not start with '#'.
	 */
	private static List<String> getURLsFromFile(InputStream inStream)
			throws IOException {

		List<String> fileContent = new ArrayList<String>();

		BufferedReader reader = new BufferedReader(new InputStreamReader(
				inStream, DEFAULT_ENCODING));
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// Trimming first means indented "#" lines count as comments and whitespace-only
				// lines are dropped.
				line = line.trim();
				if (!line.startsWith("#") && (!line.equals(EMPTY_STRING))) {
					fileContent.add(line);
				}
			}
		} finally {
			if (reader != null) {
				// Closing the reader also closes the stream it wraps.
				reader.close();
			}
		}

		return fileContent;
	}

	@SuppressWarnings("deprecation")
	private static HttpResponse executeRequest(String requestURL,
			boolean defaultPortScenario) throws Exception {

		String serviceTicket = null;
		HttpResponse response = null;

		String[] urlParameters = requestURL.substring(
				requestURL.indexOf(PARAMETER_START_INDICATOR) + 1).split(
				PARAMETER_SEPERATOR);
		StringBuilder newURL = new StringBuilder();
		newURL.append(requestURL.substring(0,
				requestURL.indexOf(PARAMETER_START_INDICATOR)));
		// Everything before the application context; a URL without it yields the whole URL as the
		// base.
		String baseURL = requestURL.split(APPLICATION_CONTEXT)[0];
		String userName = EMPTY_STRING;
		String password = EMPTY_STRING;
		for (String parameter : urlParameters) {

			// Matching is by containment, not exact name, and the value is everything after the
			// first '='.
			if (parameter.indexOf(PARAMETER_USER_NAME) >= 0) {
				userName = parameter.substring(parameter
						.indexOf(PARAMETER_VALUE_SEPERATOR) + 1);
			} else if (parameter.indexOf(PARAMETER_USER_PASSWORD) >= 0) {
				password = parameter.substring(parameter
						.indexOf(PARAMETER_VALUE_SEPERATOR) + 1);
			} else {
				// Every other parameter stays in the service URL, the first after '?', the others
				// after '&'.
				newURL.append(newURL.indexOf(PARAMETER_START_INDICATOR) < 0 ? PARAMETER_START_INDICATOR
						: PARAMETER_SEPERATOR).append(parameter);
			}
		}
		String finalURL = newURL.toString();
		// The retry pass removes every ":80" from both the base and the service URL.
		if (defaultPortScenario) {
			baseURL = baseURL.replace(DEFAULT_PORT_REPLACABLE_VALUE,
					EMPTY_STRING);
			finalURL = finalURL.replace(DEFAULT_PORT_REPLACABLE_VALUE,
					EMPTY_STRING);
		}

		printMessage(formatMessageForRB(
				getPropertyValueFromRB(I18N_USING_URL),
				new String[]{finalURL}), LOG_LEVEL_DEBUG);

		// The ticket is requested for finalURL before the ticket parameter is added, so the URL
		// posted differs from it only by that parameter.
		serviceTicket = ServiceTicketUtil.getServiceTicket(baseURL, userName,
				password, finalURL);
		finalURL += (finalURL.indexOf(PARAMETER_START_INDICATOR) < 0 ? PARAMETER_START_INDICATOR
				: PARAMETER_SEPERATOR) + "ticket" + PARAMETER_VALUE_SEPERATOR
				+ serviceTicket;

		HttpPost post = new HttpPost(finalURL);

		// Passing null form parameters sends the POST with a text/plain content type and no body.
		response = ServiceTicketUtil.execute(null, post);
		printMessage(response.getStatusLine().toString(), LOG_LEVEL_DEBUG);

		// Retry without the explicit default port when the request is unauthorized.
		if (!defaultPortScenario && requestURL.indexOf(DEFAULT_PORT_VALUE) > 0
				&& response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
			// Only the first pass can retry, and only for an explicit ":80/" after index 0, so the
			// recursion is at most one level deep.
			response = executeRequest(requestURL, true);
		}
		return response;
	}

	/**
	 * Looks up the key in the default locale and, if that throws, in en_US; a null key or a failed
	 * fallback gives null, and any value found is trimmed.
	 */
	public static String getPropertyValueFromRB(String propertyName) {

		String propertyValue = null;
		Locale locale = Locale.getDefault();
		try {
			if (propertyName != null) {
				propertyValue = RB.getStringResource(propertyName, locale);
			}
		} catch (Exception exception) {
			try {
				propertyValue = RB.getStringResource(propertyName,
						new Locale(DEFAULT_LOCALE_LANGUAGE,
								DEFAULT_LOCALE_COUNTRY));
			} catch (Exception e) {
				propertyValue = null;
			}
		}
		return ((propertyValue == null) ? propertyValue
				: propertyValue.trim());
	}

	/**
	 * Replaces literal "{0}", "{1}" and so on with the argument at that index; "Using {0}" with
	 * {"urls.txt"} gives "Using urls.txt". A null template (missing key) yields null.
	 */
	private static String formatMessageForRB(String toBeFormatted,
			String[] arguments) {

		if (toBeFormatted == null) {
			return null;
		}

		String formattedString = toBeFormatted;

		for (int i = 0; i < arguments.length; i++) {
			formattedString = formattedString.replace("{" + i + "}", arguments[i]);
		}

		return formattedString;
	}

	/**
	 * Every message goes to stdout; the level name is compared case-insensitively, and a level
	 * outside the three known names is printed but not logged.
	 */
	private static void printMessage(String message, String logLevel) {

		System.out.println(message);

		if (LOG_LEVEL_INFO.equalsIgnoreCase(logLevel)) {
			logger.info(message);
		} else if (LOG_LEVEL_ERROR.equalsIgnoreCase(logLevel)) {
			logger.error(message);
		} else if (LOG_LEVEL_DEBUG.equalsIgnoreCase(logLevel)) {
			logger.debug(message);
		}
	}
}
