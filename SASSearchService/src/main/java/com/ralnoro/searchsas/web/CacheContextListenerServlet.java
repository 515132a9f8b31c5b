package com.ralnoro.searchsas.web;

import com.ralnoro.searchsas.security.AuthorizationCacheManagerThread;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * This is a servlet Listener implementation class for starting the Cache Manager thread and
 * destroying the same when SearchSAS gets undeployed. The configurable properties for this
 * here includes object life span and thread sleep time.
 */
public class CacheContextListenerServlet implements ServletContextListener {

    private static final String cachedObjectLifeSpan = "cachedObjectLifeSpan";

    private static final String cacheManagerThreadSleepTime = "cacheManagerThreadSleepTime";

    private static int cachedObjectLifeSpanValue = 0;

    private static int cacheManagerThreadSleepTimeValue = 0;

    private static AuthorizationCacheManagerThread authManager = null;

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.servlet.ServletContextListener#contextInitialized(javax.servlet.ServletContextEvent
     * )
     */
    public synchronized void contextInitialized(ServletContextEvent event) {
        ServletContext servletContext = event.getServletContext();
        setCachedObjectLifeSpanValue(Integer.parseInt(servletContext
                .getInitParameter(cachedObjectLifeSpan)));
        setCacheManagerThreadSleepTimeValue(Integer.parseInt(servletContext
                .getInitParameter(cacheManagerThreadSleepTime)));
        if (authManager == null) {
            authManager = new AuthorizationCacheManagerThread();
            Thread cacheManagerThread = new Thread(authManager);
            cacheManagerThread.start();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.servlet.ServletContextListener#contextDestroyed(javax.servlet.ServletContextEvent
     * )
     */
    public synchronized void contextDestroyed(ServletContextEvent event) {
        if (authManager != null)
            authManager.destroyThread();
    }

    /**
     * Method to get cached object life span value.
     * 
     * @return the cachedObjectLifeSpanValue
     */
    public static int getCachedObjectLifeSpanValue() {
        return cachedObjectLifeSpanValue;
    }

    /**
     * Method to get cache manager thread sleep time.
     * 
     * @return cacheManagerThreadSleepTimeValue
     */
    public static int getCacheManagerThreadSleepTimeValue() {
        return cacheManagerThreadSleepTimeValue;
    }

    /**
     * Method to set cached object life span value.
     * 
     * @param cachedObjectLifeSpanValue value to set
     */
    public static void setCachedObjectLifeSpanValue(int cachedObjectLifeSpanValue) {
        CacheContextListenerServlet.cachedObjectLifeSpanValue = cachedObjectLifeSpanValue;
    }

    /**
     * Method to set cache manager thread sleep time
     * 
     * @param cacheManagerThreadSleepTimeValue value to set
     */
    public static void setCacheManagerThreadSleepTimeValue(int cacheManagerThreadSleepTimeValue) {
        CacheContextListenerServlet.cacheManagerThreadSleepTimeValue = cacheManagerThreadSleepTimeValue;
    }
}
