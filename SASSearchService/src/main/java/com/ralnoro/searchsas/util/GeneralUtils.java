package com.ralnoro.searchsas.util;

import com.ralnoro.searchsas.SearchConstants;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * General Utilities for Helper Methods to use in your Application
 *
 */
public class GeneralUtils implements SearchConstants{
   
	
	/**
	 * This Method prepares stack trace from an Exception into a String builder to log
	 * @param ex - Exception
	 * @return StringBuilding of stack trace
	 */
	public static StringBuilder getStacktoLog(Exception ex) {
		if (ex == null) {
			return new StringBuilder();
		}
		String errorCause = ex.getLocalizedMessage();
		StringBuilder response = new StringBuilder();
		if (ex.getStackTrace().length >= 0) {
			// A null message is appended as the text "null".
			response.append(errorCause + " " + ":" + " ");
			for (StackTraceElement ele : ex.getStackTrace()) {

				// Each frame goes on its own line, using the platform line separator.
				response.append("at " + ele.getClassName() + "."
						+ ele.getMethodName() + " (" + ele.getFileName() + ":"
						+ ele.getLineNumber() + ")"
						+ System.getProperty(SYSTEM_PROPERTY_LINE_SEP));

			}
		} else if (org.springframework.util.StringUtils.hasLength(errorCause)) {
			response.append(errorCause);
		} else {
			response.append(ex.toString());
		}

		return response;

	}
	
	/**
	 * This method helps parsing user accepted language from http-request
	 * i..e (from Request Header Parameter - Accept-Language) and
	 * 		
	 * @param acceptHeader Accept-Language header
	 * @return return a locale for first specified language
	 */
	public static Locale parseAcptLnHeader(String acceptHeader) 
	{
		// Only the first entry is used, and a null header throws. Example: "fr-CA,fr;q=0.9" gives
		// "fr-CA".
		String[] locales = acceptHeader.split(",");

		return parseAndCreateLocale(locales[0]);
	}
	
	/**
	 * @param locale String Format en_GB(lang_COUNTRY) | en-GB (lang-COUNTRY)| en(lang)
	 * @return Locale 
	 * 	 
	 */
	public static Locale parseAndCreateLocale(String locale)
	{
		if(!org.springframework.util.StringUtils.hasLength(locale))
		{
			return Locale.getDefault();			
		}
		String delimiter = "_";
	       
		// The delimiter that splits into more parts wins; on a tie, as with no delimiter at all,
		// "_" is used.
		if(locale.split("-").length > locale.split("_").length)
		{
			delimiter = "-";
		} 
       
		String[] vals = locale.split(delimiter);  
       
        if ( vals.length == 1)  
        {  
        	return new Locale(vals[0]); 
        }  
		else if(vals.length == 2)  
		{  
			// The text after the first ";" becomes the variant. Example: "en-GB;q=0.8" gives
			// Locale("en", "GB", "q=0.8").
			if (vals[1].split(";").length > 1)
			{
				String[] moreVals = vals[1].split(";");
				return new Locale(vals[0], moreVals[0], moreVals[1]);
			}
			else
			{               	
			  return new Locale(vals[0], vals[1]);  
			}
		} 		
		// Three or more parts fall back to the JVM default.
		return Locale.getDefault();
	}

	/**
	 * @param locale String Format en_GB(lang_COUNTRY) | en-GB (lang-COUNTRY)| en(lang)
     * @return Locale 
     *          
	 */
	public static Locale parseAndCreateLocale(String locale ,HttpServletRequest request)
	{
		if(!org.springframework.util.StringUtils.hasLength(locale))
		{
			return request.getLocale();			
		}
		
		int commaIndex = locale.indexOf(",");
		// Only a comma after the first character trims the string.
		if(commaIndex > 0)
		{
			locale = locale.substring(0,commaIndex);
		}
		String delimiter = "-";
	       
		// Underscores become hyphens, so "en_GB" and "en-GB" split the same way.
		locale = locale.replaceAll("_",delimiter);
		
		String[] vals = locale.split(delimiter);  
        String variant = null;
        if ( vals.length == 1)  
        {  
        	return new Locale(vals[0]); 
        }  
		else if(vals.length == 2)  
		{             	
			return new Locale(vals[0], vals[1]);  			
		}
		else if(vals.length == 3)
		{
			// Only the third part has ";" parameters stripped.
			variant = vals[2].split(";")[0];
			return new Locale(vals[0], vals[1], variant);
		}
		
		// Four or more parts fall back to the request's locale.
		return request.getLocale();
	}

}
