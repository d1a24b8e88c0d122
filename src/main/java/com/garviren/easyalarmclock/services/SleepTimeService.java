/*
 * Plays a looping sound for a sleep countdown and reports the remaining time to a listener each
 * second. A bound client reaches the service through SleepBinder and calls startSleepTimer or
 * stopSleepTime. The countdown is a Runnable reposted on a Handler every 1000 ms that lowers
 * timeInSecond; when it would go below zero it stops the sound and reports "Start".
 * CommonFunctions.sleepTimer is told true when a timer starts and false when the sound stops.
 */
package com.garviren.easyalarmclock.services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.garviren.easyalarmclock.commonfunctions.CommonFunctions;

public class SleepTimeService extends Service implements
		MediaPlayer.OnCompletionListener {
	public final IBinder mBinder = new SleepBinder();
	MediaPlayer mp;
	public long timeInSecond;
	/**
	 * Holds only one listener; registering another replaces it.
	 */
	private TimeListener mListener;
	Handler timerHandler;
	boolean isSleepTimerRunning;

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopSleepTime();
		timerHandler.removeCallbacks(timerRunnable);
	}

	public class SleepBinder extends Binder {
		public SleepTimeService getService() {
			return SleepTimeService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		timerHandler = new Handler();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service if it is killed while started.
		return START_STICKY;
	}

	public interface TimeListener {
		public void listenTime(String time);
	}

	public void registerListener(TimeListener listener) {
		this.mListener = listener;
	}

	Runnable timerRunnable = new Runnable() {

		@Override
		public void run() {
			long minusOne = timeInSecond - 1;
			int hours, minutes, seconds;
			// Ticks while timeInSecond is at least 1. For example, 3661 becomes 3660, which splits
			// into 1 hour, remainder 60, 1 minute and 0 seconds, shown as "Stop(1:1:0)" with no
			// zero padding.
			if ((minusOne) >= 0) {
				timeInSecond = timeInSecond - 1;
				hours = (int) (timeInSecond / 3600);
				long remainder = timeInSecond - hours * 3600;
				minutes = (int) (remainder / 60);
				remainder = remainder - minutes * 60;
				seconds = (int) remainder;
				if (mListener != null)
					mListener.listenTime("Stop(" + hours + ":" + minutes + ":"
							+ seconds + ")");
				timerHandler.postDelayed(this, 1000);
			} else {
				// The sound is released and the state reset only if it is still playing. The
				// listener hears "Start" in either case, and the runnable is not posted again, so
				// the countdown ends.
				if (mp.isPlaying()) {
					mp.stop();
					mp.release();
					mp = null;
					isSleepTimerRunning = false;
					CommonFunctions.sleepTimer(SleepTimeService.this, false);
				}
				if (mListener != null)
					mListener.listenTime("Start");
			}
		}
	};

	/**
	 * Starts the sound first, then the countdown. The first tick runs immediately and shows
	 * timeInSecond minus 1. A countdown still running is replaced, not run beside the new one.
	 */
	public void startSleepTimer(long timeInSecond, int dueation) {
		playSound(dueation);
		this.timeInSecond = timeInSecond;
		CommonFunctions.sleepTimer(SleepTimeService.this, true);
		timerHandler.removeCallbacks(timerRunnable);
		timerHandler.postDelayed(timerRunnable, 0);
	}

	public void stopSleepTime() {
		if (mp != null && mp.isPlaying()) {
			mp.stop();
			mp.release();
			mp = null;
			isSleepTimerRunning = false;
			CommonFunctions.sleepTimer(SleepTimeService.this, false);
		}
		// Callbacks are removed even when nothing was playing, so the countdown stops in every
		// case.
		timerHandler.removeCallbacks(timerRunnable);
	}

	public void playSound(int sound) {
		if (mp != null) {
			if (mp.isPlaying()) {
				mp.stop();
				mp.release();
				mp = null;
			}
		}
		mp = MediaPlayer.create(this, sound);
		// Looping keeps the sound going until the countdown or stopSleepTime stops it.
		mp.setLooping(true);
		mp.start();
	}

	public boolean isPlaying() {
		boolean mPlaying = false;
		// Any exception thrown by the player's isPlaying is swallowed and reported as not playing.
		try {
			if (mp != null && mp.isPlaying()) {
				mPlaying = true;
			} else
				mPlaying = false;

		} catch (Exception e) {
		}
		return mPlaying;
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		// Resets the listener's display to "Start" when playback completes.
		if (mListener != null)
			mListener.listenTime("Start");
	}

}
