/*
 * Finds a position for its caller as soon as it is built. The constructor asks the LocationManager
 * whether the network and GPS providers are on. If neither is, it shows a dialog that leads to the
 * location settings, and canGetLocation stays false. Otherwise it registers itself for updates
 * from each enabled provider, network first and GPS second, and seeds latitude and longitude from
 * each one's last known fix, so a GPS fix replaces a network one. The getters return whatever
 * onLocationChanged stored last, which stays 0.0 until a fix arrives.
 */
package com.garviren.easyalarmclock.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import digitalclock.time.battery.light.R;

/**
 * Gives the last known or updated location from GPS or the network. When both are off it shows a
 * dialog that leads to the location settings.
 */
public class GPSTracker implements LocationListener {
	/**
	 * The minimum time between updates is 1000 * 60 = 60000 ms, one minute. The minimum distance,
	 * 10, is in metres, as requestLocationUpdates takes it.
	 */
	private static final long MIN_TIME_BW_UPDATES = 1000 * 60;
	private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

	private final Context mContext;
	private LocationManager locationManager;
	private boolean canGetLocation = false;
	private double latitude;
	private double longitude;
	/**
	 * Static, so HideDialog on any instance closes the dialog that the latest instance with both
	 * providers off has shown.
	 */
	private static AlertDialog settingsDialog;

	public GPSTracker(Context context) {
		this.mContext = context;
		getLocation();
	}

	private void getLocation() {
		locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (!isGPSEnabled && !isNetworkEnabled) {
			showSettingsAlert();
			return;
		}
		// Set before any fix is known, so true only means a provider is on, not that latitude and
		// longitude hold a real position.
		canGetLocation = true;
		// The order matters: GPS comes second, so when both providers have a last known fix, the
		// GPS one is what remains stored.
		for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
			if (!locationManager.isProviderEnabled(provider))
				continue;
			locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null)
				onLocationChanged(location);
		}
	}

	private void showSettingsAlert() {
		settingsDialog = new AlertDialog.Builder(mContext).setTitle(R.string.location_title)
				.setMessage(R.string.location_message)
				.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						// From an Activity the settings screen is started for a result under
						// request code 0. Any other context needs FLAG_ACTIVITY_NEW_TASK to start
						// an activity.
						if (mContext instanceof Activity)
							((Activity) mContext).startActivityForResult(intent, 0);
						else
							mContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					}
				}).setNegativeButton("Cancel", null).show();
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void HideDialog() {
		if (settingsDialog != null && settingsDialog.isShowing())
			settingsDialog.dismiss();
	}

	/**
	 * Called both by the LocationManager on updates and directly by getLocation with each last
	 * known fix.
	 */
	@Override
	public void onLocationChanged(Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
