/*
 * Builds the redirect URL that logs a user into a separate reporting web application and opens a
 * given report there. A static initialiser bootstraps the metadata services when the class loads;
 * if that fails, the first later call to getRedirectURL retries under a class lock. Each HTTP
 * session caches one WRSUserSessionContext, stored under that class's full name, and replaces it
 * whenever the request's userName or password differ. If building the URL fails, the cached
 * context is removed from the session so that the next call builds a fresh one.
 */
package com.ralnoro.searchsas.web;

import com.ralnoro.searchsas.SASSearchServiceException;
import com.ralnoro.searchsas.SearchServiceManager;
import com.ralnoro.searchsas.util.Utilities;
import com.ralnoro.services.webapp.Bootstrap;

import java.io.InputStream;
import java.util.Objects;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * This Class helps in creating the WRS Redirect
 * URL ,for logging into the WRS Web Application
 */
public class WRSLauncher {

 	/**
 	 * volatile so that the unsynchronised first check in getRedirectURL sees a value written
 	 * inside the lock by another thread.
 	 */
 	private static volatile boolean isInitialized = false;
	private static Logger logger = Logger.getLogger(WRSLauncher.class);
    
    static {
    	// Bootstrapping the requisite services
    	// at the time of Class loading
    	try {
			// bootstrapServices wraps every failure in SASSearchServiceException; catching it here
			// keeps class loading from failing and leaves the retry to getRedirectURL.
			isInitialized = bootstrapServices();
		} catch (SASSearchServiceException e) {
			isInitialized = false;
			logger.error("WRSLauncher not initialized");
		}	
    }
    
    /**
     * @param request
     * @return redirectURL
     */
    public static String getRedirectURL(HttpServletRequest request) throws Exception {

    	String redirectURL = "";
    	
    	String reportUrl = request.getParameter("reportUrl");
	      	
    	if (!isInitialized) {
    		synchronized (WRSLauncher.class) {
				if (!isInitialized) {    
					// If this throws, the exception reaches the caller and the flag stays false,
					// so the next request tries again.
					boolean bootStrapped = bootstrapServices();        			
					if(!bootStrapped) 
						throw new SASSearchServiceException("Exception while bootstrapping the services...");
					
					isInitialized = true;
				}
			}
    	}

    	String webApplication = Utilities.getPropertyValue(SearchServiceManager.getInstance().getConfigProperties(),"sas.saswrswebserver.address");
    	String webApplicationName = Utilities.getPropertyValue(SearchServiceManager.getInstance().getConfigProperties(),"sas.webapplication.name");
    	    	
    	String wrsURL = new StringBuffer("http://").append(webApplication).append("/").append(webApplicationName).append("/logonFromPortal.do").toString();
    	String logoffURL = new StringBuffer("http://").append(webApplication).append("/").append(webApplicationName).append("/logoff.do").toString();
    	String timeoutURL = new StringBuffer("http://").append(webApplication).append("/").append(webApplicationName).append("/main.do").toString();

    	try{ 
    		WRSUserSessionContext wRSUserSessionContext = getWRSUserSessionContext(request);    		
    		redirectURL = wRSUserSessionContext.createWRSURL(wrsURL, reportUrl, logoffURL, timeoutURL);
	    	
    		return redirectURL;
    	}catch(SASSearchServiceException e){
    		logger.error("Exception while Creating the Redirect URL, Removing the attribute from session",e);
    		// removing the USerSessionContext instance from the session
    		request.getSession().removeAttribute("com.ralnoro.searchsas.web.WRSUserSessionContext");
    		throw e;
    	}
    }

    /**
     * Utility method to bootstrap the SAS services with the metadata
     * connection parameters from the configuration
     * @return boolean: bootstraping is successful or not
     */
    private static boolean bootstrapServices() {
        // create and start the bootstrap service

        try {
            SearchServiceManager searchServiceManager = SearchServiceManager.getInstance();            
            
            // Both properties sets start from the classpath defaults; if a file is missing, load
            // receives null and throws, and the catch below turns that into
            // SASSearchServiceException.
            Bootstrap bootstrap = Bootstrap.getInstance();

            Properties clientProperties = new Properties();
            Properties serverProperties = new Properties();
            Properties configProperties = searchServiceManager.getConfigProperties();
            
            // loading the default configuration parameters
            try (InputStream clientInputStream = Thread.currentThread().getContextClassLoader().
                                                                            getResourceAsStream("config/sas_metadata_source_client.properties");
                 InputStream serverInputStream = Thread.currentThread().getContextClassLoader().
                                                                            getResourceAsStream("config/sas_metadata_source_server.properties")) {
                clientProperties.load(clientInputStream);
                serverProperties.load(serverInputStream);
            }
            
            // overriding metdata connection properties with values from the properties
            clientProperties.setProperty(BootStrapConstants.OMR_HOST_LABEL, Utilities.getPropertyValue(configProperties,BootStrapConstants.HOST_LABEL));
            // The same five connection values from the configuration override both the client and
            // the server properties.
            clientProperties.setProperty(BootStrapConstants.OMR_PORT_LABEL, Utilities.getPropertyValue(configProperties,BootStrapConstants.PORT_LABEL));
            clientProperties.setProperty(BootStrapConstants.OMR_USER_LABEL, Utilities.getPropertyValue(configProperties,BootStrapConstants.USER_LABEL));
            clientProperties.setProperty(BootStrapConstants.OMR_PASSWORD_LABEL, Utilities.getPropertyValue(configProperties,BootStrapConstants.PASSWORD_LABEL));
            clientProperties.setProperty(BootStrapConstants.OMR_REPOSITORY_LABEL, Utilities.getPropertyValue(configProperties,BootStrapConstants.REPOSITORY_LABEL));
            serverProperties.setProperty(BootStrapConstants.OMR_HOST_LABEL, Utilities.getPropertyValue(configProperties,BootStrapConstants.HOST_LABEL));
            serverProperties.setProperty(BootStrapConstants.OMR_PORT_LABEL, Utilities.getPropertyValue(configProperties,BootStrapConstants.PORT_LABEL));
            serverProperties.setProperty(BootStrapConstants.OMR_USER_LABEL, Utilities.getPropertyValue(configProperties,BootStrapConstants.USER_LABEL));
            serverProperties.setProperty(BootStrapConstants.OMR_PASSWORD_LABEL, Utilities.getPropertyValue(configProperties,BootStrapConstants.PASSWORD_LABEL));
            serverProperties.setProperty(BootStrapConstants.OMR_REPOSITORY_LABEL, Utilities.getPropertyValue(configProperties,BootStrapConstants.REPOSITORY_LABEL));
            
            bootstrap.execute(clientProperties, serverProperties);
            // Success is reported by the bootstrap's own state, not by the absence of an
            // exception.
            return bootstrap.isInitialized();
        }
        catch(Exception e) {
            logger.error("Exception while bootstrapping the services",e);
            throw new SASSearchServiceException(e);
        }
    }

	/**
     * This method is used to construct fully qualified resource path for container relative paths
     * @param request
     * @param path
     * @return resource path
     */
    public static String buildFullURL(HttpServletRequest request, String path) {
    	StringBuffer buf = new StringBuffer();
    	buf.append(request.getScheme()).append("://");
    	buf.append(request.getServerName()).append(":");
    	buf.append(request.getServerPort()).append(request.getContextPath());
    	buf.append(path);    	
    	return buf.toString();    	
    }
        
    /**
     * This method is used to fetch the userSession Object
     * from the Session
     * 
     * @param request
     * @return WRSUserSessionContext
     */
    private static final WRSUserSessionContext  getWRSUserSessionContext(HttpServletRequest request){

    	// true creates the session if none exists, so a context can always be stored.
    	HttpSession httpSession = request.getSession(true);
    		
    	String userName = request.getParameter("userName");
		String password = request.getParameter("password");
        
        WRSUserSessionContext wRSUserSessionContext = (WRSUserSessionContext) httpSession.getAttribute("com.ralnoro.searchsas.web.WRSUserSessionContext");
        
        // Objects.equals treats a missing parameter (null) as a value, so a cached context is
        // reused only when both credentials match exactly.
        if(wRSUserSessionContext==null || !Objects.equals(wRSUserSessionContext.getUserName(), userName) || !Objects.equals(wRSUserSessionContext.getPassword(), password)){
            // If there is no WRSUserSessionContext or the credentials changed, we create a new one
            // and add it to the Session
        	wRSUserSessionContext = new WRSUserSessionContext();
            // The credentials must be set before setAttribute, because binding triggers
            // valueBound, which logs on with them; replacing an older context also calls
            // valueUnbound on it.
            wRSUserSessionContext.setUserName(userName);
            wRSUserSessionContext.setPassword(password);
    		wRSUserSessionContext.setUserPrincipal(request.getUserPrincipal());
            
            // Adding the Shared UserSessionContext to the Session
    		httpSession.setAttribute("com.ralnoro.searchsas.web.WRSUserSessionContext", wRSUserSessionContext);
        } 
                
        return wRSUserSessionContext;        
    }

}
