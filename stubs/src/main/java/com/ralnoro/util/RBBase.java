/* Stand-in for the platform's resource bundle base class: looks keys up in the bundle named by the subclass. */
package com.ralnoro.util;

import java.util.Locale;
import java.util.ResourceBundle;

public class RBBase {

	private final String baseName;

	public RBBase(String baseName) {
		this.baseName = baseName;
	}

	public String _getStringResource(String key) {
		return _getResources().getString(key);
	}

	public String _getStringResource(String key, Locale locale) {
		return ResourceBundle.getBundle(baseName, locale, getClass().getClassLoader()).getString(key);
	}

	public ResourceBundle _getResources() {
		return ResourceBundle.getBundle(baseName, Locale.getDefault(), getClass().getClassLoader());
	}
}
