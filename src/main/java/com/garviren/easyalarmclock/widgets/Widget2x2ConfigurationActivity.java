/*
 * Configuration screen for a 2x2 clock widget, with a live preview of how the widget will look.
 * Four check boxes each save a boolean at once through WidgetPrefrences, under a fixed key with
 * the widget id appended, and show or hide the matching part of the preview. A Handler loop reruns
 * timeRunnable every second while the screen is resumed. That loop reads the same settings back to
 * decide which digits, AM/PM, day and next-alarm images to draw. The result starts as cancelled,
 * and only the Apply button returns RESULT_OK with the widget id.
 */
package com.garviren.easyalarmclock.widgets;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garviren.easyalarmclock.commonfunctions.CommonFunctions;
import com.garviren.easyalarmclock.prefrences.WidgetPrefrences;

import digitalclock.time.battery.light.R;

import java.util.Calendar;

public class Widget2x2ConfigurationActivity extends Activity {

	/**
	 * Stays INVALID_APPWIDGET_ID until onCreate reads it from the launching intent; it is appended
	 * to every preference key so each widget instance keeps its own settings.
	 */
	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	WidgetPrefrences widgetPrefs;
	Button btnApply;
	CheckBox cbShowSeconds, cbShowNextActiveAlarm, cb24TimeFormat,
			cbShowDays;
	ImageView ivHoursHigh, ivHoursLow, ivMinuteHigh, ivMinuteLow,
			ivNextAlarmHourHigh, ivNextAlarmHourLow, ivDayOfWeek,
			nextAlarmMinuteHigh, nextAlarmMinuteLow, ivSecondsHigh,
			ivSecondsLow;
	ImageView am_pm, next_alarm_am_pm;
	/**
	 * Lookup tables of drawable ids, filled in onCreate: digits indexed 0 to 9, AM at 0 and PM at
	 * 1, and days indexed by Calendar.DAY_OF_WEEK minus one.
	 */
	int bigNumberIds[], smallNumberIds[], am_pmIds[], day_resIds[];

	LinearLayout next_alarm_panel , sec_panel;
	/**
	 * Runs timeRunnable on the main thread, which reposts itself every 1000 ms to keep the preview
	 * current.
	 */
	Handler timeHandler;
	public static final String KEY_DAYS = "days";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set first so that backing out, or finishing early, reports cancellation to the widget
		// host; only the Apply button replaces it with RESULT_OK.
		setResult(RESULT_CANCELED);
		setContentView(R.layout.widget_layout_configuration2x2);

		timeHandler = new Handler();
		widgetPrefs = new WidgetPrefrences(this);

		btnApply = (Button) findViewById(R.id.btnApply);
		cbShowSeconds = (CheckBox) findViewById(R.id.cbShowSeconds);
		cbShowNextActiveAlarm = (CheckBox) findViewById(R.id.cbShowNextActiveAlarm);
		cb24TimeFormat = (CheckBox) findViewById(R.id.cb24TimeFormat);
		cbShowDays = (CheckBox) findViewById(R.id.cbShowDays);
		ivDayOfWeek = (ImageView) findViewById(R.id.ivDayOfWeek);

		// All four boxes share one listener, which tells them apart by view id.
		cbShowSeconds.setOnCheckedChangeListener(onCheckChanged);
		cbShowNextActiveAlarm.setOnCheckedChangeListener(onCheckChanged);
		cb24TimeFormat.setOnCheckedChangeListener(onCheckChanged);
		cbShowDays.setOnCheckedChangeListener(onCheckChanged);

		timeHandler = new Handler();
		bigNumberIds = getBigNumberResIDs();

		smallNumberIds = getSmallNumberResIDs();
		am_pmIds = getAMPMIDs();
		day_resIds = getDayResIDArray();

		widgetPrefs = new WidgetPrefrences(this);

		// Must run before timeRunnable first fires in onResume, since the update methods write
		// into these views.
		initTimeViews();

		// Find the widget id from the intent.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// If they gave us an intent without the widget id, just bail.
		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		}
		btnApply.setOnClickListener(btnClick);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Removing first keeps only one loop queued, and a delay of 0 draws the current time at
		// once instead of a second later.
		timeHandler.removeCallbacks(timeRunnable);
		timeHandler.postDelayed(timeRunnable, 0);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the one-second loop while the screen is away; onResume starts it again.
		timeHandler.removeCallbacks(timeRunnable);
	}

	CompoundButton.OnCheckedChangeListener onCheckChanged = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Each case saves the new state under its key plus the widget id, changes the matching
			// part of the preview, then restarts the loop so the change is drawn immediately.
			switch (buttonView.getId()) {

			case R.id.cbShowSeconds:
				widgetPrefs.saveBoolean("widget_seconds"
						+ mAppWidgetId, isChecked);
				if (isChecked) {
					sec_panel.setVisibility(View.VISIBLE);
				} else {
					sec_panel.setVisibility(View.GONE);
				}

				timeHandler.removeCallbacks(timeRunnable);
				timeHandler.postDelayed(timeRunnable, 0);
				break;

			case R.id.cbShowNextActiveAlarm:
				widgetPrefs.saveBoolean(
						"widget_next_active_alarm" + mAppWidgetId,
						isChecked);
				if (isChecked) {
					next_alarm_panel.setVisibility(View.VISIBLE);
				} else {
					next_alarm_panel.setVisibility(View.GONE);
				}

				timeHandler.removeCallbacks(timeRunnable);
				timeHandler.postDelayed(timeRunnable, 0);

				break;
			case R.id.cb24TimeFormat:
				widgetPrefs.saveBoolean("widget_24_time_format"
						+ mAppWidgetId, isChecked);
				// In 12-hour mode the AM/PM image is shown; INVISIBLE rather than GONE keeps its
				// space in the layout.
				if (!isChecked) {
					am_pm.setVisibility(View.VISIBLE);

				} else {
					am_pm.setVisibility(View.INVISIBLE);
				}

				timeHandler.removeCallbacks(timeRunnable);
				timeHandler.postDelayed(timeRunnable, 0);

				break;
			case R.id.cbShowDays:
				ivDayOfWeek
						.setVisibility((isChecked) ? View.VISIBLE
								: View.INVISIBLE);
				widgetPrefs.saveBoolean("widget_show_days"
						+ mAppWidgetId, isChecked);
				timeHandler.removeCallbacks(timeRunnable);
				timeHandler.postDelayed(timeRunnable, 0);

				break;

			}
		}
	};

	/**
	 * Writes to a separate "myPrefs" file, not through widgetPrefs, and shows the key in a toast
	 * before saving with commit.
	 */
	public void setValues(String key, boolean value) {
		Toast.makeText(getApplicationContext(), key, Toast.LENGTH_LONG).show();
		SharedPreferences prefs = getSharedPreferences(
				"myPrefs", MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}

	/**
	 * Reads from the same "myPrefs" file; a key never written gives false.
	 */
	public boolean getValues(String key) {
		SharedPreferences prefs = getSharedPreferences(
				"myPrefs", MODE_PRIVATE);
		return prefs.getBoolean(key, false);
	}

	View.OnClickListener btnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.btnApply:
				// The widget host expects the widget id back in the result extras.
				Intent resultValue = new Intent();
				resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
						mAppWidgetId);
				setResult(RESULT_OK, resultValue);
				finish();
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Only looks up the preview views; their images are set later by the update methods.
	 */
	public void initTimeViews() {
		next_alarm_panel = (LinearLayout) findViewById(R.id.next_alarm_panel);
		sec_panel = (LinearLayout) findViewById(R.id.sec_panel);
		ivHoursHigh = (ImageView) findViewById(R.id.ivHoursHigh);
		ivHoursLow = (ImageView) findViewById(R.id.ivHoursLow);
		ivMinuteHigh = (ImageView) findViewById(R.id.ivMinuteHigh);
		ivMinuteLow = (ImageView) findViewById(R.id.ivMinuteLow);
		ivSecondsHigh = (ImageView) findViewById(R.id.ivSecondsHigh);
		ivSecondsLow = (ImageView) findViewById(R.id.ivSecondsLow);
		am_pm = (ImageView) findViewById(R.id.am_pm);
		next_alarm_am_pm = (ImageView) findViewById(R.id.next_alarm_am_pm);
		ivNextAlarmHourHigh = (ImageView) findViewById(R.id.next_alarm_hour_high);
		ivNextAlarmHourLow = (ImageView) findViewById(R.id.next_alarm_hour_low);
		nextAlarmMinuteHigh = (ImageView) findViewById(R.id.next_alarm_minute_high);
		nextAlarmMinuteLow = (ImageView) findViewById(R.id.next_alarm_minute_low);
	}

	/**
	 * In 12-hour mode, hour 0 becomes 12 and hours 13 to 23 lose 12, so 15 shows as 03. The result
	 * is at most 23, so the tens digit stays within 0 to 2.
	 */
	public void updateHourse(Calendar calendar) {

		int hourse = calendar.get(Calendar.HOUR_OF_DAY);

		if (!widgetPrefs
				.getBoolean("widget_24_time_format" + mAppWidgetId)) {
			if (hourse == 0) {
				hourse = 12;
			}
			if (hourse > 12) {
				hourse -= 12;
			}
		}

		// Tens and units pick the digit images; in 24-hour mode 21 gives bigNumberIds[2] and
		// bigNumberIds[1].
		ivHoursHigh.setImageResource(bigNumberIds[hourse / 10]);
		ivHoursLow.setImageResource(bigNumberIds[hourse % 10]);

	}

	public void updateMinutes(Calendar calendar) {

		int minutes = calendar.get(Calendar.MINUTE);

		// Minutes run 0 to 59, so the tens index stays within 0 to 5; 7 shows as 0 and 7.
		ivMinuteHigh.setImageResource(bigNumberIds[minutes / 10]);
		ivMinuteLow.setImageResource(bigNumberIds[minutes % 10]);

	}

	public void updateSeconds(Calendar calendar) {

		int seconds = calendar.get(Calendar.SECOND);
		// Uses the small digit table; timeRunnable only calls this while the seconds setting is
		// on.
		ivSecondsHigh.setImageResource(smallNumberIds[seconds / 10]);
		ivSecondsLow.setImageResource(smallNumberIds[seconds % 10]);

	}

	public void updateDays(Calendar calendar) {

		int day = calendar.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so Wednesday, which is 4, picks
		// index 3 of the Sunday-first table.
		ivDayOfWeek.setImageResource(day_resIds[day - 1]);
	}

	public void updateNextActivatedAlrm() {

		String nextActiveAlarm = CommonFunctions.getNextActivatedAlarmWidget(this);
		Log.e("next activated alarm is ", nextActiveAlarm);
		// An empty string means no active alarm and hides the panel. Otherwise the text is split
		// on ":" and the first two parts are parsed as hour and minute, so "7:05" gives hour 7 and
		// minute 5. Text without two numeric parts makes Integer.parseInt throw.
		if (nextActiveAlarm.equals("")) {

			next_alarm_panel.setVisibility(View.GONE);

		} else {
			next_alarm_panel.setVisibility(View.VISIBLE);


			String nextAlarmData[] = nextActiveAlarm.split(":");

			int activeAlarmHour = Integer.parseInt(nextAlarmData[0]);
			int activeAlarmmMin = Integer.parseInt(nextAlarmData[1]);

			updateNextAlarmMinutes(activeAlarmmMin);

			// For "21:30" in 12-hour mode, the AM/PM image shows PM, and the hour is then reduced
			// to 9 before the hour digits are drawn.
			if (!widgetPrefs
					.getBoolean("widget_24_time_format"
							+ mAppWidgetId)) {

				// AM/PM is taken from the 24-hour value before it is reduced
				updateNextAlarm_AM_PM(activeAlarmHour);

				if (activeAlarmHour == 0) {
					activeAlarmHour = 12;
				}
				if (activeAlarmHour > 12) {
					activeAlarmHour -= 12;
				}

				next_alarm_am_pm.setVisibility(View.VISIBLE);

			} else {
				next_alarm_am_pm.setVisibility(View.GONE);
			}

			updateNextAlarmHours(activeAlarmHour);

		}

	}

	public void updateNextAlarmHours(int hour) {

		// Receives the hour already reduced in 12-hour mode, so 9 is drawn as 0 and 9.
		ivNextAlarmHourHigh.setImageResource(bigNumberIds[hour / 10]);
		ivNextAlarmHourLow.setImageResource(bigNumberIds[hour % 10]);

	}

	public void updateNextAlarmMinutes(int minutes) {

		nextAlarmMinuteHigh.setImageResource(smallNumberIds[minutes / 10]);
		nextAlarmMinuteLow.setImageResource(smallNumberIds[minutes % 10]);

	}

	public void updateAM_PM(Calendar calendar) {

		// Hours 0 to 11 pick AM at index 0, and 12 to 23 pick PM at index 1; midnight is AM and
		// noon is PM.
		int hour = calendar.get(Calendar.HOUR_OF_DAY);

		if (hour == 0) {

			am_pm.setImageResource(am_pmIds[0]);

		} else {

			if (hour < 12) {
				am_pm.setImageResource(am_pmIds[0]);

			} else if (hour == 12) {

				am_pm.setImageResource(am_pmIds[1]);

			} else {

				am_pm.setImageResource(am_pmIds[1]);

			}
		}

	}

	public void updateNextAlarm_AM_PM(int hourOfDay) {

		// Same split as updateAM_PM, but applied to a given hour of day for the next-alarm image.
		int hour = hourOfDay;

		if (hour == 0) {

			next_alarm_am_pm.setImageResource(am_pmIds[0]);

		} else {

			if (hour < 12) {
				next_alarm_am_pm.setImageResource(am_pmIds[0]);

			} else if (hour == 12) {

				next_alarm_am_pm.setImageResource(am_pmIds[1]);

			} else {

				next_alarm_am_pm.setImageResource(am_pmIds[1]);

			}
		}

	}

	Runnable timeRunnable = new Runnable() {
		@Override
		public void run() {

			// Each tick reads the settings again, so a toggled box takes effect on this run. Parts
			// whose setting is off keep their last image.
			Calendar calendar = CommonFunctions.getCurrentCalendar();
			updateHourse(calendar);
			updateMinutes(calendar);

			if (widgetPrefs
					.getBoolean("widget_seconds" + mAppWidgetId)) {

				updateSeconds(calendar);
			}

			if (!widgetPrefs
					.getBoolean("widget_24_time_format"
							+ mAppWidgetId)) {
				updateAM_PM(calendar);

			}

			if (widgetPrefs.getBoolean("widget_show_days"
					+ mAppWidgetId)) {
				updateDays(calendar);

			}

			if (widgetPrefs.getBoolean("widget_next_active_alarm"
					+ mAppWidgetId)) {
				updateNextActivatedAlrm();

			}
			// Reposting itself keeps the loop going until onPause, onResume or a check-box change
			// removes the queued run.
			timeHandler.postDelayed(timeRunnable, 1000);

		}
	};

	/**
	 * Index 0 is AM and 1 is PM, matching how updateAM_PM and updateNextAlarm_AM_PM index it.
	 */
	public static int[] getAMPMIDs() {
		int[] am_pmIds = new int[] { R.drawable.digital_am,
				R.drawable.digital_pm };
		return am_pmIds;
	}

	public int getBackgroundResId() {
		return R.drawable.s4_background_central_2x1;
	}

	/**
	 * Array position equals the digit drawn, so digit d maps to resArray[d].
	 */
	public static int[] getBigNumberResIDs() {
		int[] resArray = new int[] { R.drawable.digital_big_number_0,
				R.drawable.digital_big_number_1, R.drawable.digital_big_number_2,
				R.drawable.digital_big_number_3, R.drawable.digital_big_number_4,
				R.drawable.digital_big_number_5, R.drawable.digital_big_number_6,
				R.drawable.digital_big_number_7, R.drawable.digital_big_number_8,
				R.drawable.digital_big_number_9 };
		return resArray;
	}

	public static int getNextAlarmIconResId() {
		return R.drawable.bar_icon_alarm;
	}

	public static int[] getSmallNumberResIDs() {
		int[] resArray = new int[] { R.drawable.digital_big_number_0,
				R.drawable.digital_big_number_1, R.drawable.digital_big_number_2,
				R.drawable.digital_big_number_3, R.drawable.digital_big_number_4,
				R.drawable.digital_big_number_5, R.drawable.digital_big_number_6,
				R.drawable.digital_big_number_7, R.drawable.digital_big_number_8,
				R.drawable.digital_big_number_9 };
		return resArray;
	}

	/**
	 * Sunday comes first to match Calendar.DAY_OF_WEEK minus one as used in updateDays.
	 */
	public static int[] getDayResIDArray() {
		int[] resArray = new int[] { R.drawable.digital_sun,
				R.drawable.digital_mon, R.drawable.digital_tue,
				R.drawable.digital_wed, R.drawable.digital_thu,
				R.drawable.digital_fri, R.drawable.digital_sat };
		return resArray;
	}

}
