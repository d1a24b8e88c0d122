/*
 * Stand-in for the ad SDK's logger: writes to the Android log.
 */
package com.adsdk.sdk;

public class Log {
	public static void e(String tag, String message) {
		android.util.Log.e(tag, message);
	}
}
