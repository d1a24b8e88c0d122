/*
 * Background service that redraws every placed 2x1 widget once a second. onStartCommand (re)starts
 * widgetRunnable on mHandler, and each run schedules the next run and then calls buildUpdate. For
 * each widget id, buildUpdate builds a RemoteViews from digit drawables taken from
 * Widget2x1ConfigurationActivity's static arrays and from that widget's WidgetPrefrences options,
 * then pushes it through AppWidgetManager. onDestroy removes the pending run, which ends the loop.
 */
package com.garviren.easyalarmclock.widgets;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import com.garviren.easyalarmclock.commonfunctions.CommonFunctions;
import com.garviren.easyalarmclock.prefrences.WidgetPrefrences;

import digitalclock.time.battery.light.MainActivity;
import digitalclock.time.battery.light.R;

import java.util.Calendar;
import java.util.Date;

public class WidgetService2x1 extends Service {
	int[]				smallNumberIds, bigNumberIds, am_pmIds;
	ImageView			ivHoursHigh, ivHoursLow, ivMinuteHigh, ivMinuteLow, ivSecondsHigh, ivSecondsLow, am_pm,
			ivNextAlarmHourHigh, ivNextAlarmHourLow, nextAlarmMinuteHigh, nextAlarmMinuteLow, next_alarm_am_pm;
	WidgetPrefrences	widgetPrefs;
	LinearLayout		sec_panel, next_alarm_panel;
	Handler				timeHandler;
	/**
	 * Created in onCreate, so it posts to the looper of the thread that runs onCreate, which is
	 * the main thread.
	 */
	Handler				mHandler;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is only ever started.
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Without this, the self-reposting runnable would keep firing after the service is
		// destroyed.
		mHandler.removeCallbacks(widgetRunnable);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		widgetPrefs = new WidgetPrefrences(this);
		bigNumberIds = Widget2x1ConfigurationActivity.getBigNumberResIDs();
		smallNumberIds = Widget2x1ConfigurationActivity.getSmallNumberResIDs();
		am_pmIds = Widget2x1ConfigurationActivity.getAMPMIDs();
		mHandler = new Handler();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Clearing first stops repeated start commands from stacking several one-second loops.
		mHandler.removeCallbacks(widgetRunnable);
		mHandler.postDelayed(widgetRunnable, 0);
		return super.onStartCommand(intent, flags, startId);
	}

	Runnable	widgetRunnable	= new Runnable() {
									@Override
									public void run() {
										// The next tick is scheduled before drawing, so ticks are
										// spaced from the start of each run rather than from its
										// end.
										mHandler.postDelayed(this, 1000);
										buildUpdate();
									}
								};

	@SuppressWarnings("deprecation")
	private void buildUpdate() {
		ComponentName thisWidget = new ComponentName(this, AlarmWidget2x1.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(this);
		// When no 2x1 widgets are placed, the array is empty and the pass does nothing.
		int[] appWidgetIds = manager.getAppWidgetIds(thisWidget);
		// One calendar per pass, so every widget shows the same instant.
		Calendar calendar = CommonFunctions.getCurrentCalendar();
		for (int i = 0; i < appWidgetIds.length; i++) {
			String time;
			if (getValues("days" + appWidgetIds[i])) {
				time = DateFormat.format("E,hh:mm:ss", new Date()).toString();
			} else {
				time = DateFormat.format("hh:mm:ss", new Date()).toString();
			}
			int hourse = getHours(calendar, appWidgetIds[i]);
			int minute = calendar.get(Calendar.MINUTE);
			int seconds = calendar.get(Calendar.SECOND);
			RemoteViews remoteViews = new RemoteViews(this.getPackageName(), R.layout.widget_layout_2x1);
			remoteViews.setImageViewResource(R.id.ivHoursHigh, bigNumberIds[hourse / 10]);
			remoteViews.setImageViewResource(R.id.ivHoursLow, bigNumberIds[hourse % 10]);
			remoteViews.setImageViewResource(R.id.ivMinuteHigh, bigNumberIds[minute / 10]);
			remoteViews.setImageViewResource(R.id.ivMinuteLow, bigNumberIds[minute % 10]);
			if (widgetPrefs.getBoolean("widget_seconds" + appWidgetIds[i])) {
				remoteViews.setViewVisibility(R.id.sec_panel, View.VISIBLE);
			} else {
				// INVISIBLE hides the seconds but keeps their space in the layout.
				remoteViews.setViewVisibility(R.id.sec_panel, View.INVISIBLE);
			}
			if (widgetPrefs.getBoolean("widget_24_time_format" + appWidgetIds[i])) {
				remoteViews.setViewVisibility(R.id.am_pm, View.INVISIBLE);
			} else {
				remoteViews.setViewVisibility(R.id.am_pm, View.VISIBLE);
				// The AM/PM image uses the unconverted 24-hour value, because the hours were
				// already reduced to 1..12 above.
				remoteViews.setImageViewResource(R.id.am_pm, get_AM_PM_ID(calendar.get(Calendar.HOUR_OF_DAY)));
			}

			// The seconds digits are set even while the panel is hidden, so they are current as
			// soon as it is shown.
			remoteViews.setImageViewResource(R.id.ivSecondsHigh, bigNumberIds[seconds / 10]);
			remoteViews.setImageViewResource(R.id.ivSecondsLow, bigNumberIds[seconds % 10]);
			if (widgetPrefs.getBoolean("widget_next_active_alarm" + appWidgetIds[i])) {
				remoteViews.setViewVisibility(R.id.next_alarm_panel, View.VISIBLE);
				updateNextActivatedAlarm(remoteViews, appWidgetIds[i]);
			} else {
				remoteViews.setViewVisibility(R.id.next_alarm_panel, View.GONE);
			}
			// this will start main activity of our Android app...
			Intent intent = new Intent(this, MainActivity.class);
			// Tapping the widget container opens MainActivity.
			PendingIntent pending = PendingIntent.getActivity(this, 0, intent, 0);
			remoteViews.setOnClickPendingIntent(R.id.rlContainer, pending);
			// Replaces the widget's content with this RemoteViews on every tick.
			manager.updateAppWidget(appWidgetIds[i], remoteViews);
		}
	}

	/**
	 * Reads the "myPrefs" file and returns false when the key is missing.
	 */
	public boolean getValues(String key) {
		SharedPreferences prefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
		return prefs.getBoolean(key, false);
	}

	/**
	 * In 12-hour mode 0 becomes 12 and 13..23 become 1..11; 24-hour mode keeps the hour. For
	 * example, 15 returns 3 in 12-hour mode.
	 */
	public int getHours(Calendar calendar, int mAppWidgetId) {
		int hourse = calendar.get(Calendar.HOUR_OF_DAY);
		if (!widgetPrefs.getBoolean("widget_24_time_format" + mAppWidgetId)) {
			if (hourse == 0) {
				hourse = 12;
			}
			if (hourse > 12) {
				hourse = hourse - 12;
			}
		}
		return hourse;
	}

	/**
	 * Hours 0..11 map to am_pmIds[0] and hours 12..23 map to am_pmIds[1]; the argument must be the
	 * 24-hour value.
	 */
	public int get_AM_PM_ID(int hour) {
		int resID = 0;
		// am pm Time Control
		if (hour == 0) {
			resID = am_pmIds[0];
		} else if (hour < 12) {
			resID = am_pmIds[0];
		} else if (hour == 12) {
			resID = am_pmIds[1];
		} else {
			resID = am_pmIds[1];
		}
		return resID;
	}

	public void updateNextActivatedAlarm(RemoteViews remoteViews, int appWidgetId) {
		String nextActivatedAlarm = CommonFunctions.getNextActivatedAlarmWidget(this);
		Log.e("next activated alarm is ", nextActivatedAlarm);
		// An empty string means there is no active alarm, and this hides the panel even though the
		// caller just made it visible.
		if (nextActivatedAlarm.equals("")) {
			remoteViews.setViewVisibility(R.id.next_alarm_panel, View.GONE);
		} else {
			// Expects "hour:minute" with a 24-hour hour; a part that is not a number makes
			// Integer.parseInt throw NumberFormatException.
			String[] nextAlarm = nextActivatedAlarm.split(":");
			int hour = Integer.parseInt(nextAlarm[0]);
			int minutes = Integer.parseInt(nextAlarm[1]);
			remoteViews.setImageViewResource(R.id.next_alarm_minute_high, bigNumberIds[minutes / 10]);
			remoteViews.setImageViewResource(R.id.next_alarm_minute_low, bigNumberIds[minutes % 10]);
			if (!widgetPrefs.getBoolean("widget_24_time_format" + appWidgetId)) {
				// AM/PM is taken from the 24-hour value before it is converted
				int next_alarm_am_pmRes = get_AM_PM_ID(hour);
				if (hour == 0) {
					hour = 12;
				}
				if (hour > 12) {
					hour = hour - 12;
				}
				remoteViews.setViewVisibility(R.id.next_alarm_am_pm, View.VISIBLE);
				remoteViews.setImageViewResource(R.id.next_alarm_am_pm, next_alarm_am_pmRes);
			} else {
				remoteViews.setViewVisibility(R.id.next_alarm_am_pm, View.GONE);
			}
			// Example: "0:15" in 12-hour mode selects the AM image, turns 0 into 12, and draws the
			// hour digits "1" and "2".
			remoteViews.setImageViewResource(R.id.next_alarm_hour_high, bigNumberIds[hour / 10]);
			remoteViews.setImageViewResource(R.id.next_alarm_hour_low, bigNumberIds[hour % 10]);
		}
	}
}
