package com.priretec.vakalibrary;

import android.content.Context;
import android.content.SharedPreferences;

public class CommonUtil {

	/**
	 * Returns null when the key has not been stored in that preference file.
	 */
	public static String getStringFromSharePref(Context context, String prefName, String key) {
		SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return prefs.getString(key, null);
	}

	public static void putStringToSharePref(Context context, String prefName, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		// commit writes synchronously on the calling thread, and its boolean result is not
		// checked.
		editor.commit();
	}
}
