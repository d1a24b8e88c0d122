/*
 * Typed helpers over a second private SharedPreferences file, named after this class. It holds
 * widget display options: seconds, days, next active alarm and the 24-hour format. Each save
 * reuses the single editor made in the constructor and commits at once.
 */
package com.garviren.easyalarmclock.prefrences;

import android.content.Context;
import android.content.SharedPreferences;

public class WidgetPrefrences {
	SharedPreferences sharePrefs;
	SharedPreferences.Editor editor;
	public static AppPrefrences mPrefs = null;
	public static final String KEY_SECONDS = "widget_seconds";
	public static final String KEY_SHOW_DAYS = "widget_show_days";
	public static final String KEY_SHOW_NEXT_ACTIVE_ALARM = "widget_next_active_alarm";
	public static final String KEY_24_TIME_FORMAT = "widget_24_time_format";

	// Name of preferences
	String prefsName = WidgetPrefrences.class.getSimpleName();

	public WidgetPrefrences(Context context) {
		// Create preferences editors
		sharePrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// The editor is built once and shared by every save method below.
		editor = sharePrefs.edit();
	}

	public static AppPrefrences getInstance(Context context) {
		if (mPrefs == null) {
			mPrefs = new AppPrefrences(context);
		}
		return mPrefs;
	}

	public void saveStringPrefs(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}

	public String getStringPrefs(String key, String value) {
		return sharePrefs.getString(key, "");
	}

	public void saveIntegerPrefs(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}

	public int getIntegerPrefs(String key) {
		// A missing key reads as -1.
		return sharePrefs.getInt(key, -1);
	}

	public void saveBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}

	public boolean getBoolean(String key) {
		// A missing key reads as true, so each widget option counts as on until it is saved as
		// false.
		return sharePrefs.getBoolean(key, true);
	}
}
