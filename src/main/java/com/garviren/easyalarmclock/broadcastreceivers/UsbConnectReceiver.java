/*
 * Launches the main activity when power is connected, but only while the shared foreground flag is
 * false and the "auto_launch" preference is enabled.
 */
package com.garviren.easyalarmclock.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garviren.easyalarmclock.commonfunctions.StateVariables;

import digitalclock.time.battery.light.MainActivity;

public class UsbConnectReceiver extends BroadcastReceiver {

	SharedPreferences defaultPrefs;

	/**
	 * This method opens up the app when charger is connected
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Open Application when user connects the charger
		boolean appForground = StateVariables.isAppInForground;
		String method = intent.getAction();
		if (!appForground) {
			if (method.equals("android.intent.action.ACTION_POWER_CONNECTED")) {
				// The preference defaults to false, so nothing launches until the user turns it
				// on.
				if (defaultPrefs.getBoolean("auto_launch", false)) {
					Intent launchIntent = new Intent(context, MainActivity.class);
					// A receiver's context is not an activity, so the launch needs a new task to
					// start.
					launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(launchIntent);
				}

			}
		}
	}
}
