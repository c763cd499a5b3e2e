// Stand-in for the host server's API (assembly-line server): only what the project calls.
package com.ibm.di.utils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.UUID;

/** Helpers of the server. */
public class Routines {

	/** The bundle of that name, or null when there is none. */
	public static ResourceBundle getResourceBundle(String name) {
		try {
			return ResourceBundle.getBundle(name);
		} catch (MissingResourceException e) {
			return null;
		}
	}

	/** The bundle's text for key, or the key itself when the bundle (or the key) is missing. */
	public static String getMSGorKEY(ResourceBundle bundle, String key) {
		if (bundle != null && bundle.containsKey(key)) {
			return bundle.getString(key);
		}
		return key;
	}

	/** An ID no other call returns. */
	public static String getUniqueID() {
		return UUID.randomUUID().toString();
	}

	/** The number in text, or def when text is null or not a number. */
	public static long getPropertyLongValue(String text, long def) {
		try {
			return text == null ? def : Long.parseLong(text.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The number in text, or def when text is null or not a number. */
	public static int getPropertyIntValue(String text, int def) {
		try {
			return text == null ? def : Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The exception's class and message, followed by those of its causes. */
	public static String getErrorMessage(Throwable t) {
		StringBuilder sb = new StringBuilder(t.toString());
		for (Throwable c = t.getCause(); c != null && c != t; t = c, c = c.getCause()) {
			sb.append(" caused by ").append(c);
		}
		return sb.toString();
	}
}
