package com.ralnoro.svcs.search.util;

/**
 * The search service's name for the application context holder: the context is the one
 * {@link com.ralnoro.searchsas.util.ApplicationContextUtils} keeps.
 */
public class ApplicationContextUtils extends com.ralnoro.searchsas.util.ApplicationContextUtils {
}
