/*
 * Wraps the app's default SharedPreferences in a lazily created singleton. init must run before
 * any get or put call, because the preferences field stays null until then; App calls it from
 * onCreate.
 */
package com.zenlanor.cma.clauncher.theme.collections;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {

	private volatile static PreferenceHelper instance;

	private SharedPreferences preferences;

	private Context context;

	private PreferenceHelper() {
	}

	public static PreferenceHelper getInstance() {
		// Double-checked locking, and the volatile field lets the second check see a fully built
		// instance.
		if (null == instance) {
			synchronized (PreferenceHelper.class) {
				if (null == instance) {
					instance = new PreferenceHelper();
				}
			}
		}
		return instance;
	}

	public String getString(String key) {
		// A missing key yields an empty string rather than null.
		return preferences.getString(key, "");
	}

	public void init(Context context) {
		// Only the first context and preferences are kept, so later init calls change nothing.
		if (null == this.context) {
			this.context = context;
		}
		if (null == preferences) {
			preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
		}
	}

	public void putString(String key, String value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public void putBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public boolean getBoolean(String key, boolean defValue){
		return preferences.getBoolean(key,defValue);
	}
}
