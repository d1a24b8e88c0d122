/*
 * Runs as a foreground service and listens to the accelerometer. It broadcasts ACTION_DEVICE_SHAKE
 * when a filtered change in acceleration magnitude crosses a threshold. The listener is registered
 * in onCreate and removed in onDestroy, while onStartCommand only posts the foreground
 * notification. Broadcasts are at least 1.5 s apart, and none can fire until 3.5 s after creation.
 */
package com.garviren.easyalarmclock.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.util.Log;

import digitalclock.time.battery.light.MainActivity;

public class ShakeService extends Service {
	SensorManager senSensorManager;
	public static final String ACTION_DEVICE_SHAKE = "com.garviren.easyalarmclock.device.shake";
	float mAccel; // acceleration apart from gravity
	float mAccelCurrent; // current acceleration including gravity
	float mAccelLast; // last acceleration including gravity
	long mLastTime;

	/** Listener that detects the shake action */
	private final SensorEventListener mSensorListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent se) {
			float x = se.values[0];
			float y = se.values[1];
			float z = se.values[2];
			mAccelLast = mAccelCurrent;
			// Magnitude of the acceleration vector; at rest it is close to gravity, about 9.8.
			mAccelCurrent = (float) Math.sqrt(x * x + y * y + z * z);
			float delta = mAccelCurrent - mAccelLast;
			// Each step keeps 90% of the old value and adds the new change, so old changes fade.
			// The fields start at zero, so the first reading adds about 9.8, which would pass the
			// threshold.
			mAccel = mAccel * 0.9f + delta; // perform low-cut filter
			long timeDiff = System.currentTimeMillis() - mLastTime;
			// Needs a filtered value of at least 6 and more than 1500 ms since the last shake;
			// mLastTime is reset below to space out repeats.
			if (mAccel >= 6 && timeDiff > 1500) {
				Log.e("acceleration is ", String.valueOf(mAccel));
				Log.e("Time diff is ", String.valueOf(timeDiff));
				ShakeService.this.sendBroadcast(new Intent(ACTION_DEVICE_SHAKE));
				mLastTime = System.currentTimeMillis();
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Starting 2000 ms in the future means timeDiff first exceeds 1500 only 3500 ms after
		// creation. That covers the large first delta from zeroed fields.
		mLastTime = System.currentTimeMillis() + 2000;
		senSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		Sensor senAccelerometer = senSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		senSensorManager.registerListener(mSensorListener, senAccelerometer,
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		NotificationManager mgr = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		// A notification with icon 0 and no text; FLAG_NO_CLEAR stops the user from dismissing it.
		Notification note = new Notification(0, null, System.currentTimeMillis());
		note.flags = Notification.FLAG_NO_CLEAR;
		Intent mainIntent = new Intent(this, MainActivity.class);
		PendingIntent.getActivity(getBaseContext(), 2, mainIntent, 0);
		// 13 is this service's foreground notification id; onDestroy removes it via
		// stopForeground(true).
		startForeground(13, note);
		return super.onStartCommand(intent, flags, startId);
	}

	/** Stops the foreground state and unregisters the shake listener */
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopForeground(true);
		if (senSensorManager != null)
			senSensorManager.unregisterListener(mSensorListener);
	}
}
