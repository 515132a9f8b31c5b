/*
 * Static lookups delegate to one shared instance whose base class is given the bundle name
 * "AppResources"; the locale overloads pass the locale through to the base lookup.
 */
package com.ralnoro.svcs.search.rest.i18n;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * <p>
 * Access to the strings of the "AppResources" resource bundle.
 */
public final class RB extends RBBase {
    // Single shared instance used by the static accessors.
    private static RB rb = new RB();
    
    public RB() {
        super( "AppResources" );
    }
    
    /**
     * The key is plain concatenation with no separator, so classKey "Search" and subKey ".title"
     * look up "Search.title"; callers must include any dot themselves.
     */
    public static String getStringResource( String classKey, String subKey ) {
        return rb._getStringResource(classKey+subKey);
    }
    public static String getStringResource( String classKey, String subKey, Locale locale ) {
        return rb._getStringResource(classKey+subKey, locale);
    }
    public static String getStringResource( String key ) {
        return rb._getStringResource(key);
    }
    public static String getStringResource( String key, Locale locale ) {
        return rb._getStringResource(key, locale);
    }

    /**
     * Returns whatever bundle the shared instance's base class holds.
     */
    public static ResourceBundle getResources() {
        return rb._getResources();
    }

}  // RB
