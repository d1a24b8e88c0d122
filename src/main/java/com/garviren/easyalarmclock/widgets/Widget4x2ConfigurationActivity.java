/*
 * Runs the configuration screen for a widget: it shows a live clock preview built from digit
 * images and saves the widget's display options. The options are stored in WidgetPrefrences under
 * keys that end with the widget id, and each is saved as soon as its checkbox changes, before
 * Apply is pressed. timeRunnable redraws the preview from those same keys once a second on
 * timeHandler. Checkbox changes restart that loop so the preview updates at once. onResume starts
 * the loop and onPause stops it. The screen returns RESULT_CANCELED unless Apply returns RESULT_OK
 * with the widget id.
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

public class Widget4x2ConfigurationActivity extends Activity {
	/**
	 * Prefix for per-widget keys; the 2x1 service looks up the same literal "days" plus a widget
	 * id in its "myPrefs" file.
	 */
	public static final String	KEY_DAYS	= "days";
	/**
	 * The digit arrays are indexed by digit value 0..9; in am_pmIds, index 0 is used for hours
	 * 0..11 and index 1 for hours 12..23.
	 */
	int[]						smallNumberIds, bigNumberIds, am_pmIds;
	ImageView					ivHoursHigh, ivHoursLow, ivMinuteHigh, ivMinuteLow, ivSecondsHigh, ivSecondsLow,
			am_pm, ivNextAlarmHourHigh, ivNextAlarmHourLow, nextAlarmMinuteHigh, nextAlarmMinuteLow, next_alarm_am_pm;
	Handler						timeHandler;
	/**
	 * Stays INVALID_APPWIDGET_ID until it is read from the launching intent; every preference key
	 * is this value appended to a fixed prefix.
	 */
	int							mAppWidgetId	= AppWidgetManager.INVALID_APPWIDGET_ID;
	WidgetPrefrences			widgetPrefs;
	Button						btnApply;
	CheckBox					cbShowSeconds, cb24TimeFormat, cbShowNextActiveAlarm;
	LinearLayout				sec_panel, next_alarm_panel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setting the canceled result first means that leaving the screen by any path other than
		// Apply reports cancellation to the widget host.
		setResult(RESULT_CANCELED);
		setContentView(R.layout.widget_layout_configuration4x2);
		timeHandler = new Handler();
		widgetPrefs = new WidgetPrefrences(this);
		btnApply = (Button) findViewById(R.id.btnApply);
		cbShowSeconds = (CheckBox) findViewById(R.id.cbShowSeconds);
		cbShowNextActiveAlarm = (CheckBox) findViewById(R.id.cbShowNextActiveAlarm);
		cb24TimeFormat = (CheckBox) findViewById(R.id.cb24TimeFormat);
		cbShowSeconds.setOnCheckedChangeListener(onCheckChanged);
		cbShowNextActiveAlarm.setOnCheckedChangeListener(onCheckChanged);
		cb24TimeFormat.setOnCheckedChangeListener(onCheckChanged);
		timeHandler = new Handler();
		bigNumberIds = getBigNumberResIDs();
		smallNumberIds = getSmallNumberResIDs();
		am_pmIds = getAMPMIDs();
		widgetPrefs = new WidgetPrefrences(this);
		// Must run before onResume posts timeRunnable, because the update methods draw into the
		// views looked up here.
		initTimeViews();
		// Find the widget id from the intent.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// Falls back to INVALID_APPWIDGET_ID when the extra is absent.
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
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
		timeHandler.removeCallbacks(timeRunnable);
		// Removing any pending run first keeps a single loop; a delay of 0 draws the preview
		// immediately.
		timeHandler.postDelayed(timeRunnable, 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the one-second loop while the screen is away; onResume starts it again.
		timeHandler.removeCallbacks(timeRunnable);
	}

	/**
	 * Shared by the three checkboxes, which it tells apart by view id.
	 */
	CompoundButton.OnCheckedChangeListener	onCheckChanged	= new CompoundButton.OnCheckedChangeListener() {

												@Override
												public void onCheckedChanged(CompoundButton buttonView,
														boolean isChecked) {
													switch (buttonView.getId()) {
													case R.id.cbShowSeconds:
														// For widget id 7 the key is "widget_seconds7"; the
														// value is written immediately, not when Apply is
														// pressed.
														widgetPrefs.saveBoolean("widget_seconds" + mAppWidgetId,
																isChecked);
														if (isChecked) {
															sec_panel.setVisibility(View.VISIBLE);
														} else {
															sec_panel.setVisibility(View.GONE);
														}
														// Restarting the loop redraws at once instead of
														// waiting up to a second for the next tick.
														timeHandler.removeCallbacks(timeRunnable);
														timeHandler.postDelayed(timeRunnable, 0);
														break;
													case R.id.cbShowNextActiveAlarm:
														widgetPrefs.saveBoolean(
																"widget_next_active_alarm" + mAppWidgetId, isChecked);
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
														// Unchecked means 12-hour mode, which needs the
														// AM/PM image; INVISIBLE keeps its layout space.
														if (!isChecked) {
															am_pm.setVisibility(View.VISIBLE);
														} else {
															am_pm.setVisibility(View.INVISIBLE);
														}
														timeHandler.removeCallbacks(timeRunnable);
														timeHandler.postDelayed(timeRunnable, 0);
														break;
													}
												}
											};

	/**
	 * Uses a separate "myPrefs" file rather than WidgetPrefrences; getValues returns false for a
	 * missing key.
	 */
	public void setValues(String key, boolean value) {
		Toast.makeText(getApplicationContext(), key, Toast.LENGTH_LONG).show();
		SharedPreferences prefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}

	public boolean getValues(String key) {
		SharedPreferences prefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
		boolean value = prefs.getBoolean(key, false);
		return value;
	}

	View.OnClickListener	btnClick	= new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										switch (v.getId()) {
										case R.id.btnApply:
											// The host expects the widget id back in the result
											// before it finishes adding the widget.
											Intent resultValue = new Intent();
											resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
											setResult(RESULT_OK, resultValue);
											finish();

											break;
										}
									}
								};

	public int getBackgroundResId() {
		return R.drawable.s4_background_central_2x1;
	}

	/**
	 * Both digit arrays map index n to the drawable for digit n.
	 */
	public static int[] getSmallNumberResIDs() {
		int[] numberIDs = new int[] { R.drawable.digital_big_number_0, R.drawable.digital_big_number_1,
				R.drawable.digital_big_number_2, R.drawable.digital_big_number_3, R.drawable.digital_big_number_4,
				R.drawable.digital_big_number_5, R.drawable.digital_big_number_6, R.drawable.digital_big_number_7,
				R.drawable.digital_big_number_8, R.drawable.digital_big_number_9 };
		return numberIDs;
	}

	public static int[] getAMPMIDs() {
		int[] numberIDs = new int[] { R.drawable.digital_am, R.drawable.digital_pm };
		return numberIDs;
	}

	public static int getNextAlarmIconResId() {
		return R.drawable.bar_icon_alarm;
	}

	public static int[] getBigNumberResIDs() {
		int[] numberIDs = new int[] { R.drawable.digital_big_number_0, R.drawable.digital_big_number_1,
				R.drawable.digital_big_number_2, R.drawable.digital_big_number_3, R.drawable.digital_big_number_4,
				R.drawable.digital_big_number_5, R.drawable.digital_big_number_6, R.drawable.digital_big_number_7,
				R.drawable.digital_big_number_8, R.drawable.digital_big_number_9 };
		return numberIDs;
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

	/**
	 * Each tick reads the current time, redraws the enabled parts, then reposts itself 1000 ms
	 * later, so the loop runs until removeCallbacks is called.
	 */
	Runnable	timeRunnable	= new Runnable() {

									@Override
									public void run() {

										Calendar calendar = CommonFunctions.getCurrentCalendar();
										updateHourse(calendar);
										updateMinutes(calendar);
										// The seconds and AM/PM images are redrawn only when their
										// option is active; otherwise they keep their last image.
										if (widgetPrefs.getBoolean("widget_seconds" + mAppWidgetId)) {
											updateSeconds(calendar);
										}
										if (!widgetPrefs.getBoolean("widget_24_time_format" + mAppWidgetId)) {
											updateAM_PM(calendar);
										}
										if (widgetPrefs.getBoolean("widget_next_active_alarm" + mAppWidgetId)) {
											updateNextActivatedAlrm();
										}

										timeHandler.postDelayed(timeRunnable, 1000);

									}
								};

	/**
	 * In 12-hour mode hour 0 is shown as 12 and 13..23 map to 1..11, so 13:xx draws the digits "0"
	 * and "1". The value must stay within 0..99 for the two-digit lookup.
	 */
	public void updateHourse(Calendar calendar) {
		int hourse = calendar.get(Calendar.HOUR_OF_DAY);
		if (!widgetPrefs.getBoolean("widget_24_time_format" + mAppWidgetId)) {
			if (hourse == 0) {
				hourse = 12;
			}
			if (hourse > 12) {
				hourse = hourse - 12;
			}
		}
		// Example: hour 9 gives index 9/10 = 0 and 9%10 = 9, so the digits "0" and "9" are drawn.
		ivHoursHigh.setImageResource(bigNumberIds[hourse / 10]);
		ivHoursLow.setImageResource(bigNumberIds[hourse % 10]);
	}

	public void updateMinutes(Calendar calendar) {
		// Minutes run from 0 to 59, so the tens index stays within 0..5.
		int minute = calendar.get(Calendar.MINUTE);
		ivMinuteHigh.setImageResource(bigNumberIds[minute / 10]);
		ivMinuteLow.setImageResource(bigNumberIds[minute % 10]);
	}

	public void updateSeconds(Calendar calendar) {
		// Seconds are drawn with the small digit set; 0..59 keeps both indexes in range.
		int seconds = calendar.get(Calendar.SECOND);
		ivSecondsHigh.setImageResource(smallNumberIds[seconds / 10]);
		ivSecondsLow.setImageResource(smallNumberIds[seconds % 10]);
	}

	public void updateNextActivatedAlrm() {
		// The value is either empty or "hour:minute" with a 24-hour hour. For example, "7:05"
		// parses to 7 and 5. A part that is not a number makes Integer.parseInt throw
		// NumberFormatException.
		String nextActivatedAlarm = CommonFunctions.getNextActivatedAlarmWidget(this);
		Log.e("next activated alarm is ", nextActivatedAlarm);
		// An empty string means no active alarm, so the panel is hidden; otherwise it is shown.
		if (nextActivatedAlarm.equals("")) {
			next_alarm_panel.setVisibility(View.GONE);
		} else {
			next_alarm_panel.setVisibility(View.VISIBLE);
			String[] nextAlarm = nextActivatedAlarm.split(":");
			int hour = Integer.parseInt(nextAlarm[0]);
			int minutes = Integer.parseInt(nextAlarm[1]);
			// Minutes are drawn with the small digit set and are not affected by the 12/24-hour
			// setting.
			updateNextAlarmMinutes(minutes);
			if (!widgetPrefs.getBoolean("widget_24_time_format" + mAppWidgetId)) {
				// AM/PM is taken from the 24-hour value before it is converted
				updateNextAlarm_AM_PM(hour);
				// Hours above 12 are reduced, so 12 stays 12, 19 becomes 7 and 0 becomes 12.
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
			// Example: "19:30" in 12-hour mode selects the PM image, converts 19 to 7, and draws
			// the hour digits "0" and "7".
			updateNextAlarmHours(hour);
		}
	}

	public void updateNextAlarmHours(int hour) {
		ivNextAlarmHourHigh.setImageResource(bigNumberIds[hour / 10]);
		ivNextAlarmHourLow.setImageResource(bigNumberIds[hour % 10]);
	}

	public void updateNextAlarmMinutes(int minutes) {
		nextAlarmMinuteHigh.setImageResource(smallNumberIds[minutes / 10]);
		nextAlarmMinuteLow.setImageResource(smallNumberIds[minutes % 10]);
	}

	/**
	 * The choice depends only on the 24-hour value: 0..11 selects index 0 and 12..23 selects index
	 * 1, so 12 shows the second image.
	 */
	public void updateAM_PM(Calendar calendar) {
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		// am pm Time Control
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
	 * Applies the same 0..11 / 12..23 split to the alarm hour passed in.
	 */
	public void updateNextAlarm_AM_PM(int alarmHour) {
		int hour = alarmHour;
		// am pm Time Control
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
}
