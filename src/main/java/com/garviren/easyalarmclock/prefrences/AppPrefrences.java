/*
 * Wraps one private SharedPreferences file, named after this class's simple name, with typed save
 * and read helpers. Every save commits synchronously, and every read falls back to a fixed
 * default. getInstance caches one instance in a static field, but the constructor is public and
 * AlarmReceiver builds its own copy. All copies open the same file, so they see the same values.
 */
package com.garviren.easyalarmclock.prefrences;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefrences {
	SharedPreferences sharePrefs;
	SharedPreferences.Editor editor;
	public static AppPrefrences mPrefs = null;
	public static final String KEY_ALARM_HOURS = "alarm_hours";
	public static final String KEY_ALARM_MINUTES = "alarm_minutes";
	public static final String KEY_ALARM_ID = "alarm_id";
	public static final String KEY_ALARM_STATIE = "alarm_state";
	public static final String KEY_ADS_COUNTER = "ads_counter";
	public static final String KEY_SLEEP_TIME_HOURS = "sleep_time_hour";
	public static final String KEY_SLEEP_TIME_MINUTES = "sleep_time_minutes";
	public static final String KEY_SLEEP_TIME_SOUND = "sleep_time_sound";
	public static final String KEY_IS_WHITE_NOICE = "is_white_noise";
	public static final String KEY_SHORTCUT_CREATED = "shortcut_created";
	public static final String KEY_WEATHER_TEMPERATURE = "weather_temperatue";
	public static final String KEY_WEATHER_DESCRIPTION = "weather_description";
	public static final String KEY_WEATHER_WIND = "weather_wind";

	public static final class Defaults {
		/** The default counter of ads */
		public static final int default_ads_counter = 0;
	}

	// Name of preferences
	String prefsName = AppPrefrences.class.getSimpleName();

	/**
	 * The file is private to the app.
	 */
	public AppPrefrences(Context context) {
		// Create preferences editors
		sharePrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// One editor is created here and reused by every save, so each save's put goes through the
		// same editor before its commit.
		editor = sharePrefs.edit();
	}

	/**
	 * Creates the instance on the first call only; the Context passed then is kept, and contexts
	 * passed later are ignored.
	 */
	public static AppPrefrences getInstance(Context context) {
		if (mPrefs == null) {
			mPrefs = new AppPrefrences(context);
		}
		return mPrefs;
	}

	public void saveStringPrefs(String key, String value) {
		editor.putString(key, value);
		// commit writes to disk before returning; its success result is not checked.
		editor.commit();
	}

	public String getStringPrefs(String key) {
		// A missing key reads as the empty string.
		return sharePrefs.getString(key, "");
	}

	public void saveIntegerPrefs(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}

	public int getIntegerPrefs(String key) {
		// A missing key reads as -1, so a stored -1 cannot be told apart from an unset key.
		return sharePrefs.getInt(key, -1);
	}

	public int getIntegerPrefs(String key, int defautValue) {
		return sharePrefs.getInt(key, defautValue);
	}

	public void saveBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}

	public boolean getBoolean(String key) {
		// A missing key reads as true, so a flag that was never saved counts as set.
		return sharePrefs.getBoolean(key, true);
	}
}
