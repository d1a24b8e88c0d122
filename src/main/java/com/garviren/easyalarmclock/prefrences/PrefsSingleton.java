/*
 * Keeps its own lazily created AppPrefrences in a static field, separate from the
 * AppPrefrences.getInstance cache; both open the same preferences file.
 */
package com.garviren.easyalarmclock.prefrences;

import android.content.Context;

public class PrefsSingleton {
	public static AppPrefrences appPrefs = null;

	public static AppPrefrences getInstances(Context context) {
		if (appPrefs == null) {
			appPrefs = new AppPrefrences(context);
		}
		return appPrefs;
	}
}
