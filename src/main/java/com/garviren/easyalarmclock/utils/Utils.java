/*
 * Static helpers with no shared state: three alarm-state string constants, a check that the active
 * network is connected, a typeface loaded from a bundled font asset, and today's date formatted as
 * text.
 */
package com.garviren.easyalarmclock.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Utils {
	public static final String ALARM_STATE_DISABLE = "alarm_disabled";
	public static final String ALARM_STATE_ACTIVATED = "alarm_activated";
	public static final String ALARM_STATE_SNOOZED = "alarm_snoozed";

	/*
	 * This function will return true if network is connected
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// The active network counts only once it is connected.
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.isConnected()) {
			return true;
		}
		return false;
	}

	public static Typeface getDigitalTypeFace(Context context) {
		AssetManager amanager = context.getAssets();
		// Each call builds a new Typeface, and the name must match a file in the app's assets
		// folder exactly.
		Typeface font = Typeface.createFromAsset(amanager,
				"digital-7 (mono italic).ttf");
		return font;
	}

	public static String getCurrentDate() {
		Calendar cal = Calendar.getInstance();
		Date date = cal.getTime();
		// The pattern gives the full month name, a two-digit day and a four-digit year, in the
		// device's default locale.
		SimpleDateFormat formater = new SimpleDateFormat("MMMM dd yyyy");

		return formater.format(date);
	}

}
