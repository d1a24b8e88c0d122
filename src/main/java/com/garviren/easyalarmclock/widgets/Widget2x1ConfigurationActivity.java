/*
 * Configuration screen for a 2x1 home-screen clock widget. It shows a live clock preview built
 * from digit images and lets the user toggle seconds, the next active alarm and 24-hour format.
 * Each toggle is saved at once in WidgetPrefrences under a key ending in the widget id, and
 * timeRunnable, which runs once per second, reads those same keys to decide what to draw. The
 * result starts as canceled and becomes RESULT_OK with the widget id only when Apply is pressed.
 * onResume starts the tick loop and onPause stops it, while each checkbox change restarts it so
 * the preview redraws at once.
 */
package com.garviren.easyalarmclock.widgets;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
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

public class Widget2x1ConfigurationActivity extends Activity {
	public static final String KEY_DAYS = "days";
	/**
	 * Digit drawables indexed by the digit value 0 to 9; both arrays are filled in onCreate before
	 * any tick can run.
	 */
	int[] bigNumberIds;
	int[] smallNumberIds;
	/**
	 * Stays INVALID_APPWIDGET_ID unless the launching intent carries an id; it is appended to
	 * every preference key, so each widget instance keeps its own settings.
	 */
	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	CheckBox cbShowSeconds, cbShowNextActiveAlarm, cb24TimeFormat;
	/**
	 * Posts timeRunnable on the main thread; the same Runnable is posted again and again, so
	 * removeCallbacks before each post keeps only one tick pending.
	 */
	Handler timeHandler;
	LinearLayout next_alarm_panel;
	LinearLayout sec_panel;
	/**
	 * Index 0 is the AM drawable and index 1 the PM drawable.
	 */
	int[] am_pmIds;
	ImageView ivHoursHigh, ivHoursLow, ivMinuteHigh, ivMinuteLow,
			ivSecondsHigh, ivSecondsLow, am_pm, ivNextAlarmHourHigh, ivNextAlarmHourLow, nextAlarmMinuteHigh, nextAlarmMinuteLow,
			next_alarm_am_pm;
	WidgetPrefrences widgetPrefs;
	Button btnApply;
	/**
	 * Each branch saves the new state before restarting the tick, because timeRunnable reads the
	 * preference, not the checkbox.
	 */
	CompoundButton.OnCheckedChangeListener onCheckChanged = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// check which CheckBox is send the event
			switch (buttonView.getId()) {
			case R.id.cbShowSeconds:
				widgetPrefs.saveBoolean("widget_seconds" + mAppWidgetId, isChecked);
				if (isChecked) {
					sec_panel.setVisibility(View.VISIBLE);				
				} else {
					sec_panel.setVisibility(View.GONE);
				}
				// Removing first keeps a single pending tick, and posting with zero delay redraws
				// the preview immediately.
				timeHandler.removeCallbacks(timeRunnable);
				timeHandler.postDelayed(timeRunnable, 0);
				break;
			case R.id.cbShowNextActiveAlarm:
				widgetPrefs.saveBoolean("widget_next_active_alarm" + mAppWidgetId, isChecked);
				if (isChecked) {
					next_alarm_panel.setVisibility(View.VISIBLE);				
				} else {
					next_alarm_panel.setVisibility(View.GONE);
				}
				timeHandler.removeCallbacks(timeRunnable);
				timeHandler.postDelayed(timeRunnable, 0);
				break;
			case R.id.cb24TimeFormat:
				widgetPrefs.saveBoolean("widget_24_time_format" + mAppWidgetId, isChecked);
				if (!isChecked) {
					am_pm.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE keeps the indicator's space in the layout, unlike GONE, so
					// switching formats does not reflow the digits.
					am_pm.setVisibility(View.INVISIBLE);
				}	
				timeHandler.removeCallbacks(timeRunnable);
				timeHandler.postDelayed(timeRunnable, 0);
				break;
			
			}

		}
	};
	View.OnClickListener btnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnApply:
				// For the first click from configuration activity, we need to
				// set the result to ok
				Intent resultValue = new Intent();
				// RESULT_OK with the widget id is set only here, so leaving any other way keeps
				// the canceled result set in onCreate.
				resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
						mAppWidgetId);
				setResult(RESULT_OK, resultValue);

				finish();
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set the result to canceled.
		setResult(RESULT_CANCELED);
		setContentView(R.layout.widget_layout_configuration2x1);

		timeHandler = new Handler();
		widgetPrefs = new WidgetPrefrences(this);
		btnApply = (Button) findViewById(R.id.btnApply);
		cbShowSeconds = (CheckBox) findViewById(R.id.cbShowSeconds);
		cbShowNextActiveAlarm = (CheckBox) findViewById(R.id.cbShowNextActiveAlarm);
		cb24TimeFormat = (CheckBox) findViewById(R.id.cb24TimeFormat);
		// Start Check bos changed to attach change listener
		cbShowSeconds.setOnCheckedChangeListener(onCheckChanged);
		cbShowNextActiveAlarm.setOnCheckedChangeListener(onCheckChanged);
		cb24TimeFormat.setOnCheckedChangeListener(onCheckChanged);
		// end of Check bos changed to attach change listener
		timeHandler = new Handler();
		bigNumberIds = getBigNumberResIDs();
		smallNumberIds = getSmallNumberResIDs();
		am_pmIds = getAMPMIDs();
		widgetPrefs = new WidgetPrefrences(this);
		// Must follow setContentView and come before the first tick, since every update method
		// draws into the views found here.
		initTimeViews();

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// With no extras the id stays invalid and the check below finishes the activity.
		if (extras != null) {
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// If they gave us an intent without the widget id, just bail.
		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			// finish() does not return from onCreate, so the Apply listener below is still
			// attached.
			finish();
		}
		// Apply button clock for applying wiget changes if applied, otherwise
		// canceled
		btnApply.setOnClickListener(btnClick);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the one-second loop with an immediate first tick whenever the screen comes
		// back.
		timeHandler.removeCallbacks(timeRunnable);
		timeHandler.postDelayed(timeRunnable, 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the one-second loop while the screen is away; onResume starts it again.
		timeHandler.removeCallbacks(timeRunnable);
	}

	/**
	 * Writes to a separate "myPrefs" store, not the WidgetPrefrences used by the preview; it shows
	 * the key as a toast and commits synchronously.
	 */
	public void setValues(String key, boolean value) {
		Toast.makeText(getApplicationContext(), key, Toast.LENGTH_LONG).show();
		SharedPreferences prefs = getSharedPreferences("myPrefs",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}

	/**
	 * Reads the same "myPrefs" store as setValues; a missing key reads as false.
	 */
	public boolean getValues(String key) {
		SharedPreferences prefs = getSharedPreferences("myPrefs",
				Context.MODE_PRIVATE);
		return prefs.getBoolean(key, false);
	}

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

	Runnable timeRunnable = new Runnable() {

		@Override
		public void run() {
			// The time is read once per tick, so every digit comes from the same instant.
			Calendar calendar = CommonFunctions.getCurrentCalendar();
			updateHourse(calendar);
			updateMinutes(calendar);

			if (widgetPrefs.getBoolean("widget_seconds" + mAppWidgetId)) {
				updateSeconds(calendar);
			}
			// In 24-hour mode the AM/PM image is not updated; only its visibility, set by the
			// checkbox handler, changes.
			if (!widgetPrefs.getBoolean("widget_24_time_format" + mAppWidgetId)) {
				updateAM_PM(calendar);
			}
			// show next activated alarm time
			if (widgetPrefs.getBoolean("widget_next_active_alarm" + mAppWidgetId)) {
				updateNextActivatedAlrm();
			}
			// Reposting makes the loop repeat about every second until onPause or a checkbox
			// change removes it.
			timeHandler.postDelayed(timeRunnable, 1000);

		}
	};

	/**
	 * In 12-hour mode HOUR_OF_DAY becomes 1 to 12: 0 becomes 12, 23 becomes 11, and 12 stays 12.
	 * The tens and units then index bigNumberIds, so 9 draws 0 and 9.
	 */
	public void updateHourse(Calendar calendar) {
		int hourse = calendar.get(Calendar.HOUR_OF_DAY);
		// if time format set 12 hour format convert it
		if (!widgetPrefs.getBoolean("widget_24_time_format" + mAppWidgetId)) {
			if (hourse == 0) {
				hourse = 12;
			}
			if (hourse > 12) {
				hourse = hourse - 12;
			}
		}

		ivHoursHigh.setImageResource(bigNumberIds[hourse / 10]);
		ivHoursLow.setImageResource(bigNumberIds[hourse % 10]);
	}

	/**
	 * Minute 0 to 59 is split into tens and units, so 7 draws 0 then 7.
	 */
	public void updateMinutes(Calendar calendar) {
		int minutes = calendar.get(Calendar.MINUTE);

		ivMinuteHigh.setImageResource(bigNumberIds[minutes / 10]);
		ivMinuteLow.setImageResource(bigNumberIds[minutes % 10]);
	}

	/**
	 * Uses the smallNumberIds table; 45 draws 4 and 5.
	 */
	public void updateSeconds(Calendar calendar) {
		int seconds = calendar.get(Calendar.SECOND);
		ivSecondsHigh.setImageResource(smallNumberIds[seconds / 10]);
		ivSecondsLow.setImageResource(smallNumberIds[seconds % 10]);

	}

	/**
	 * An empty string hides the panel. Any other text is split on ':' and its first two parts are
	 * parsed as hour and minute, so text without a colon or with non-numeric parts throws.
	 */
	public void updateNextActivatedAlrm() {
		// get next activated alarm time
		String nextActivatedAlarm = CommonFunctions
				.getNextActivatedAlarmWidget(this);
		Log.e("next activated alarm is ", nextActivatedAlarm);
		// The panel is hidden while no alarm is active and shown again once one is.
		if (nextActivatedAlarm.equals("")) {
			next_alarm_panel.setVisibility(View.GONE);
		} else {
			next_alarm_panel.setVisibility(View.VISIBLE);
			// split them to get alarm hours and minutes
			String[] nextAlarm = nextActivatedAlarm.split(":");
			// get an update alarm hours and update it
			int hour = Integer.parseInt(nextAlarm[0]);
			int minute = Integer.parseInt(nextAlarm[1]);
			// The minute is drawn first because only the hour depends on the time format.
			updateNextAlarmMinutes(minute);
			// if time format set 12 hour format convert it
			if (!widgetPrefs.getBoolean("widget_24_time_format" + mAppWidgetId)) {
				// AM/PM is decided from the 24-hour value, before conversion
				updateNextAlarm_AM_PM(hour);
				// As in updateHourse, hour 0 is drawn as 12.
				if (hour == 0) {
					hour = 12;
				}
				if (hour > 12) {
					hour = hour - 12;
				}
				next_alarm_am_pm.setVisibility(View.VISIBLE);
			} else {
				next_alarm_am_pm.setVisibility(View.GONE);
			}
			// For example, 18:05 in 12-hour mode picks PM from 18, converts the hour to 6, and
			// draws it as 0 and 6.
			updateNextAlarmHours(hour);
		}

	}

	/**
	 * Called with the next alarm's hour, already in 12-hour form when that format is on; its tens
	 * and units index bigNumberIds.
	 */
	public void updateNextAlarmHours(int minute) {

		ivNextAlarmHourHigh.setImageResource(bigNumberIds[minute / 10]);
		ivNextAlarmHourLow.setImageResource(bigNumberIds[minute % 10]);
	}

	/**
	 * Called with the next alarm's minute, 0 to 59; its digits come from smallNumberIds.
	 */
	public void updateNextAlarmMinutes(int second) {
		nextAlarmMinuteHigh.setImageResource(smallNumberIds[second / 10]);
		nextAlarmMinuteLow.setImageResource(smallNumberIds[second % 10]);

	}

	/**
	 * Hours 0 to 11 select AM and 12 to 23 select PM, so midnight shows AM and noon shows PM.
	 */
	public void updateAM_PM(Calendar calendar) {
		int hour = calendar.get(Calendar.HOUR_OF_DAY);

		if (hour == 0) {
			am_pm.setImageResource(am_pmIds[0]);
		} else if (hour < 12) {
			am_pm.setImageResource(am_pmIds[0]);
		} else if (hour == 12) {
			am_pm.setImageResource(am_pmIds[1]);
		} else {
			am_pm.setImageResource(am_pmIds[1]);
		}

	}

	/**
	 * Uses the same split as updateAM_PM, applied to the alarm's 24-hour hour before it is
	 * converted.
	 */
	public void updateNextAlarm_AM_PM(int hour) {

		if (hour == 0) {
			next_alarm_am_pm.setImageResource(am_pmIds[0]);
		} else if (hour < 12) {
			next_alarm_am_pm.setImageResource(am_pmIds[0]);
		} else if (hour == 12) {
			next_alarm_am_pm.setImageResource(am_pmIds[1]);
		} else {
			next_alarm_am_pm.setImageResource(am_pmIds[1]);
		}

	}

	/**
	 * Returns a new array on each call; its order fixes index 0 as AM and index 1 as PM.
	 */
	public static int[] getAMPMIDs() {
		int DIGITS[] = { R.drawable.digital_am, R.drawable.digital_pm };
		return DIGITS;
	}

	public int getBackgroundResId() {

		return R.drawable.s4_background_central_2x1;
	}

	/**
	 * The index must equal the digit shown, so the entries must stay in order from 0 to 9.
	 */
	public static int[] getBigNumberResIDs() {
		final int DIGITS[] = { R.drawable.digital_big_number_0,
				R.drawable.digital_big_number_1, R.drawable.digital_big_number_2,
				R.drawable.digital_big_number_3, R.drawable.digital_big_number_4,
				R.drawable.digital_big_number_5, R.drawable.digital_big_number_6,
				R.drawable.digital_big_number_7, R.drawable.digital_big_number_8,
				R.drawable.digital_big_number_9, };
		return DIGITS;
	}

	public static int getNextAlarmIconResId() {
		return R.drawable.bar_icon_alarm;
	}

	/**
	 * Follows the same order rule as getBigNumberResIDs: each index is the digit drawn.
	 */
	public static int[] getSmallNumberResIDs() {
		final int DIGITS[] = { R.drawable.digital_big_number_0,
				R.drawable.digital_big_number_1, R.drawable.digital_big_number_2,
				R.drawable.digital_big_number_3, R.drawable.digital_big_number_4,
				R.drawable.digital_big_number_5, R.drawable.digital_big_number_6,
				R.drawable.digital_big_number_7, R.drawable.digital_big_number_8,
				R.drawable.digital_big_number_9, };
		return DIGITS;
	}

}
