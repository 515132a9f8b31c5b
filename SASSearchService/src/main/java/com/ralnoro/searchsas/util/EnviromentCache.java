package com.ralnoro.searchsas.util;

import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;
import com.ralnoro.svcs.config.client.UrlGeneratorInterface;

import java.util.Properties;

/**
 * 
 *  
 * Caches Multiple Objects using Static 
 * references
 *
 */
public class EnviromentCache {

	/**
	 * Shared static state, null until the matching setter is called.
	 */
	private static Properties environmentProperties = null;
	
	private static ConfigurationServiceInterface configurationService;
	
	private static UrlGeneratorInterface urlGenerator = null;
	
	private static UserContextInterface securedUser;


	public static Properties getEnvironmentProperties() {
		return environmentProperties;
	}

	public static void setEnvironmentProperties(Properties environmentProperties) {
		EnviromentCache.environmentProperties = environmentProperties;
	}

	public static void setConfigurationService(ConfigurationServiceInterface configurationService) {
		EnviromentCache.configurationService = configurationService;
	}

	public static ConfigurationServiceInterface getConfigurationService() {
		return configurationService;
	}

	public static UrlGeneratorInterface getUrlGenerator() {
		return urlGenerator;
	}

	public static void setUrlGenerator(UrlGeneratorInterface urlGenerator) {
		EnviromentCache.urlGenerator = urlGenerator;
	}

	public static UserContextInterface getSecuredUser() {
		return securedUser;
	}

	public static void setSecuredUser(UserContextInterface securedUser) {
		EnviromentCache.securedUser = securedUser;
	}
	
	/**
	 * For a given Software component ( Web APP) , method returns the root URL
	 * from the URLGenerator Service
	 * @param softwareComponentName SCE Name 
	 * @return  URL for component name
	 */
	public static String getRootURLForSoftwareComponent(String softwareComponentName)
    {
        // The URL generator must be set first, or this call throws NullPointerException.
        return getUrlGenerator().getRootUrl(softwareComponentName);
    }
	

	/**
	 * For a given URL returns Server names
	 * Ex: for URL:http://localhost:80990/SASVisualAnalyticsExplorer/VisualAnalyticsExplorer
	 *  It will return  "localhost:80990"
	* @param softwareComponentName SCE Name
	* @return Server Name given any software Component Name
	 */
	public static String getServerNameForSoftwareComponent(String softwareComponentName)
    {
    	String rootURL = getRootURLForSoftwareComponent(softwareComponentName);
        
        String protocolSeperatorString = "//";
        int indexOfProtocolSeperator = rootURL.indexOf(protocolSeperatorString);
        indexOfProtocolSeperator = (indexOfProtocolSeperator == -1) ? 0 : (indexOfProtocolSeperator + protocolSeperatorString.length());        
        return rootURL.substring(indexOfProtocolSeperator,rootURL.indexOf("/",indexOfProtocolSeperator));
    }
}
