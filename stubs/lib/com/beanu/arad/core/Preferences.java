// Stand-in for the Arad framework's preferences: string values in one SharedPreferences file.
package com.beanu.arad.core;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
	private final SharedPreferences prefs;

	public Preferences(Context context, String name) {
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** "" for a missing key. */
	public String getString(String key) {
		return prefs.getString(key, "");
	}

	/** Seen at once by getString; a null value removes the key. */
	public void putString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	/** Writes the values to disk now. */
	public void flush() {
		prefs.edit().commit();
	}
}
