package com.ralnoro.searchsas.feeder.client.i18n;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Resource bundle accessor for the feeder application resources.
 */
public final class RB extends RBBase {

	/**
	 * Single shared instance created when the class loads; every static accessor below goes
	 * through it.
	 */
	private static RB rb = new RB();
	
	public RB() {
		// Base name of the bundle that all lookups in this class resolve against.
		super("FeederAppResources");
	}

	/**
	 * Returns a String resource from the default <code>Locale</code>'s properties file based on
	 * <code>property1Key</code> and <code>property2Key</code>.
	 * 
	 * @param property1Key The first part of the property key.
	 * @param property2Key The second part of the property key.
	 * @return The matching String from the default <code>Locale</code>'s <code>ResourceBundle</code>
	 */
	public static String getStringResource (String property1Key, String property2Key) {
		// Keys are joined with no separator, so ("a", "bc") and ("ab", "c") look up the same key.
		return rb._getStringResource (property1Key + property2Key);
	}

	/**
	 * Returns a String resource from the specified <code>Locale</code>'s properties file based on
	 * <code>property1Key</code> and <code>property2Key</code>.
	 * 
	 * @param property1Key The first part of the property key.
	 * @param property2Key The second part of the property key.
	 * @param loc The Locale interested in.
	 * @return The matching String from the specified <code>Locale</code>'s <code>ResourceBundle</code>
	 */
	public static String getStringResource (String property1Key, String property2Key, Locale loc) {
		// Same plain concatenation as the two-part default-locale form; only the locale differs.
		return rb._getStringResource (property1Key + property2Key, loc);
	}

	/**
	 * Returns a String resource from the default <code>Locale</code>'s properties file based on
	 * <code>propertyKey</code>.
	 * 
	 * @param propertyKey The property key.
	 * @return The matching String from the default <code>Locale</code>'s <code>ResourceBundle</code>
	 */
	public static String getStringResource (String propertyKey) {
		return (rb._getStringResource (propertyKey));
	}

	/**
	 * Returns a String resource from the specified <code>Locale</code>'s properties file based on
	 * <code>propertyKey</code>.
	 * 
	 * @param propertyKey The property key.
	 * @param loc The Locale interested in.
	 * @return The matching String from the specified <code>Locale</code>'s <code>ResourceBundle</code>
	 */
	public static String getStringResource (String propertyKey, Locale loc) {
		return (rb._getStringResource (propertyKey, loc));
	}

	/**
	 * Getter accessor to private <code>ResourceBundle</code>.
	 * 
	 * @return ResourceBundle
	 */
	public static ResourceBundle getResources() {return rb._getResources();}
}
