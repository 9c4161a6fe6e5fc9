package com.pritatix.sdk.util;

import android.content.Context;

/**
 * String values in named preferences files (through SharedPreferencesUtil).
 */
public class PreferencesUtil {

	/**
	 * Stores value under key in the preferences file named file.
	 */
	public static void savePreferences(Context context, String file, String key, String value) {
		SharedPreferencesUtil.put(context, file, key, value);
	}

	/**
	 * The String stored under key in the file named file; "" when there is none.
	 */
	public static String getPreferences(Context context, String file, String key) {
		// The value under key must be a String; any other stored type makes this cast throw
		// ClassCastException.
		return (String) SharedPreferencesUtil.get(context, file, key, "");
	}

	/**
	 * Removes key from the preferences file named file.
	 */
	public static void deletePreferences(Context context, String file, String key) {
		// apply writes to disk in the background, but reads in this process see the removal at
		// once.
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().remove(key).apply();
	}
}
