package com.garviren.easyalarmclock.commonfunctions;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.garviren.easyalarmclock.database.DatabaseSingleton;
import com.garviren.easyalarmclock.gettersetters.AlarmGetterSetters;

import digitalclock.time.battery.light.AddAlarmActivity;
import digitalclock.time.battery.light.R;
import digitalclock.time.battery.light.SleepTimerActivity;
import digitalclock.time.battery.light.SoundAndMusicCustomSoundsActivity;
import digitalclock.time.battery.light.SoundAndMusicDeviceActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CommonFunctions {

	public static SharedPreferences defaultSharePrefs;
	public static final int ALARM_SET_NOTIFICATION_ID = 1;
	public static final int SLEEP_TIMER_NOTIFICATION_ID = 2;

	public static Calendar getCurrentCalendar() {

		return Calendar.getInstance(TimeZone.getDefault());
	}

	/**
	 * Return a tune id from resource file accord to tune name
	 * 
	 * @param tuneName
	 *            Name of the tune
	 * @param context
	 *            Current context
	 * @return Id of the tune
	 */
	public static int getTuneIndex(String tuneName, Context context) {
		// The tune names array and SoundAndMusicCustomSoundsActivity.tunesIds are matched by
		// index. Returns -1 when the name is not found.
		String[] names = context.getResources().getStringArray(
				R.array.tune_names);
		int tuneId = -1;
		for (int i = 0; i < names.length; i++) {
			if (tuneName.equals(names[i])) {
				tuneId = SoundAndMusicCustomSoundsActivity.tunesIds[i];
				return tuneId;
			}
		}
		return tuneId;
	}

	/**
	 * Return a tune uri
	 * 
	 * @param tuneName
	 *            Name of the tune
	 * @param context
	 *            Current context
	 * @return Uri of the tune
	 */
	public static Uri getTuneUri(String tuneName, Context context) {
		Uri tuneUri = null;
		// Rebuilds the device tone arrays on every call before searching them. Returns null when
		// no tone matches.
		listDeviceRingTones(context);
		String[] names = SoundAndMusicDeviceActivity.tuneNames;
		for (int i = 0; i < names.length; i++) {

			if (tuneName.equals(names[i])) {
				tuneUri = SoundAndMusicDeviceActivity.tunesUri[i];
				return tuneUri;
			}
		}
		return tuneUri;
	}

	/**
	 * Fetching all the device alarm tones
	 */
	public static void listDeviceRingTones(Context con) {
		RingtoneManager ringManager = new RingtoneManager(con);
		ringManager.setType(RingtoneManager.TYPE_ALARM);
		final Cursor cursor = ringManager.getCursor();
		// The arrays are resized to the cursor's row count and filled by position, so the name and
		// URI at the same index belong together.
		SoundAndMusicDeviceActivity.tuneNames = new String[cursor.getCount()];
		SoundAndMusicDeviceActivity.tunesUri = new Uri[cursor.getCount()];
		if (cursor.moveToFirst())
			for (int i = 0; i < cursor.getCount(); i++) {
				SoundAndMusicDeviceActivity.tuneNames[i] = cursor.getString(1);
				String id = cursor.getString(cursor.getColumnIndex("_id"));
				Log.e("id is ", id);
				// Each URI is built from column 2 plus "/" and the row's _id.
				SoundAndMusicDeviceActivity.tunesUri[i] = Uri.parse(cursor
						.getString(2) + "/" + id);
				cursor.moveToNext();
			}
	}

	/**
	 * Returns when alarm will sound as String
	 */
	public static String getTimeUntilNextAlarmMessage(Calendar alarmTime) {
		long time = alarmTime.getTimeInMillis();
		long currTimeMillis = System.currentTimeMillis();
		String text = "Alarm will sound in ";

		long left = time - currTimeMillis;
		// Each unit is first taken as a whole count and then has the larger units removed. For
		// example, 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second.
		long days = left / (60 * 60 * 1000 * 24);
		long hours = (left / (60 * 60 * 1000)) - (days * 24);
		long minutes = (left / (60 * 1000)) - (days * 24 * 60) - (hours * 60);
		long secondsLeft = (left / 1000) - (days * 24 * 60 * 60)
				- (hours * 60 * 60) - (minutes * 60);

		// Larger units that are zero are left out. A negative "left", from a past alarm, falls
		// through to a negative seconds count.
		if (days > 0) {
			text += String.format(
					"%d days, %d hours, %d minutes and %d seconds", days,
					hours, minutes, secondsLeft);
		} else if (hours > 0) {
			text += String.format("%d hours, %d minutes and %d seconds", hours,
					minutes, secondsLeft);
		} else if (minutes > 0) {
			text += String.format("%d minutes, %d seconds", minutes, secondsLeft);
		} else {

			text += String.format("%d seconds", secondsLeft);
		}

		return text;
	}

	/**
	 * Returns actual trigger time of the alarm.
	 */
	public static Calendar getAlarmTime(int hr, int min) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hr);
		calendar.set(Calendar.MINUTE, min);
		calendar.set(Calendar.SECOND, 0);
		// A time earlier than now today is moved to the same time tomorrow, so the result is never
		// in the past. Milliseconds are kept from now.
		if (calendar.before(Calendar.getInstance())) {
			calendar.add(Calendar.DATE, 1);
		}
		return calendar;
	}

	/** Get remaining days of alarm from the given calendar's day */
	public static int getNextAlarmDay(Calendar calendar, String repeat) {
		Calendar calen = Calendar.getInstance();

		// Counted from the calendar's own day, which getAlarmTime may already have moved to
		// tomorrow.
		int currentDay = calendar.get(Calendar.DAY_OF_WEEK);

		// This scans from that day through Saturday, the last value of DAY_OF_WEEK, for the first day
		// whose English name appears in "repeat". Matching is by substring.
		for (int i = currentDay; i <= 7; i++) {
			// Create a calendar for each day from todays day to last day of
			// week after that find out day according to Calendar constant and
			// check if repeat weeks contains that day
			// if it contains a day present day is first alarm then find out
			// difference between current day and alarm day that will be number
			// of days to alarm from current day
			String day = getDayFromInteger(i);

			if (repeat.contains(day)) {
				if (i == currentDay) {
					// if alarm day comes down to current day then check if
					// current time is greater than alarm time
					if (!calendar.before(calen)) {
						return i - currentDay;
					}
				} else {
					return i - currentDay;
				}
			}
		}
		// If alarm day only falls on one of previous day from current day then
		// replace that day from previous day and that should be a first day of
		// alarm so we go from one day to last day ie current and find the first
		// day that matched to alarm day that will be lag of first alarm from
		// today as first day to current day where current is the last day of
		// week
		for (int i = 1; i <= currentDay; i++) {
			String day = getDayFromInteger(i);
			if (repeat.contains(day)) {
				return 7 - (currentDay - i);
			}
		}

		// This is reached only when no day name matches. It returns the calendar's DAY_OF_WEEK
		// value, not a day offset.
		return currentDay;
	}

	/**
	 * 
	 * @param i
	 *            Integer for which day name is to be fetched
	 * @return Returns Readable day from Calendar constants..
	 */
	public static String getDayFromInteger(final int i) {
		String day = "";
		// Expects Calendar.SUNDAY (1) through Calendar.SATURDAY (7). Any other value yields an
		// empty string.
		switch (i) {
		case Calendar.SUNDAY:
			day = "Sunday";
			break;
		case Calendar.MONDAY:
			day = "Monday";
			break;
		case Calendar.TUESDAY:
			day = "Tuesday";
			break;
		case Calendar.WEDNESDAY:
			day = "Wednesday";
			break;
		case Calendar.THURSDAY:
			day = "Thursday";
			break;
		case Calendar.FRIDAY:
			day = "Friday";
			break;
		case Calendar.SATURDAY:
			day = "Saturday";
			break;

		default:
			break;
		}
		return day;
	}

	/**
	 * Returns "note~Day,time" for the earliest activated alarm, or "" when there is none. The time
	 * uses 24-hour or 12-hour format depending on "format24".
	 */
	public static String getNextActivatedAlarm(Context context) {
		// TODO Get Alarm According to repeat occurance
		DatabaseSingleton dbSingleton = DatabaseSingleton
				.getInstance(context);
		List<AlarmGetterSetters> totalText = dbSingleton
				.getAllActivatedAlarms();
		long timeInMS = 0l;
		int location = -1;
		String result = "";
		Calendar.getInstance();
		Calendar targetCalendar = null;
		AlarmGetterSetters getterSetters = null;
		SharedPreferences defaultPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		for (int i = 0; i < totalText.size(); i++) {
			AlarmGetterSetters setters = totalText.get(i);
			String repeat = setters.getRepeatDays();
			int h = setters.getHours();
			int m = setters.getMinute();

			Calendar calendar = getAlarmTime(h, m);
			// Alarms with repeat days are shifted to their next matching day. Alarms set to
			// "never" keep the time getAlarmTime gives, tomorrow once today's has passed.
			if (!repeat.equals(context.getString(R.string.text_never))) {
				int day = getNextAlarmDay(calendar, setters.getRepeatDays());
				calendar.add(Calendar.DATE, day);
			}
			// A timeInMS of 0 means no candidate has been picked yet. On ties, the first alarm in
			// the list wins.
			if (timeInMS == 0) {
				timeInMS = calendar.getTimeInMillis();
				location = i;
				getterSetters = totalText.get(location);
				targetCalendar = calendar;

			} else {
				if (timeInMS > calendar.getTimeInMillis()) {
					timeInMS = calendar.getTimeInMillis();
					location = i;
					getterSetters = totalText.get(location);
					targetCalendar = calendar;
				}
			}
		}
		if (location != -1) {
			if (getterSetters != null) {
				result = getterSetters.getNote();
			}
			if (defaultPrefs.getBoolean("format24", true)) {

				result = result
						+ "~"
						+ getDayFromInteger(targetCalendar
								.get(Calendar.DAY_OF_WEEK))
						+ ","
						+ (new SimpleDateFormat("HH:mm", Locale.ENGLISH))
								.format(targetCalendar.getTime());

			} else {
				result = result
						+ "~"
						+ getDayFromInteger(targetCalendar
								.get(Calendar.DAY_OF_WEEK))
						+ ","
						+ (new SimpleDateFormat("h:mm a", Locale.ENGLISH))
								.format(targetCalendar.getTime());
			}
		}

		return result;
	}

	/**
	 * Same selection as getNextActivatedAlarm, but it returns only the time, always in HH:mm, or
	 * "" when no alarm is active.
	 */
	public static String getNextActivatedAlarmWidget(Context context) {
		// TODO Get appWigetAlarm According to repeat occurance
		DatabaseSingleton dbSingleton = DatabaseSingleton
				.getInstance(context);
		List<AlarmGetterSetters> totalText = dbSingleton
				.getAllActivatedAlarms();
		long timeInMS = 0l;
		int location = -1;
		String result = "";
		Calendar.getInstance();
		Calendar targetCalendar = null;
		PreferenceManager.getDefaultSharedPreferences(context);
		for (int i = 0; i < totalText.size(); i++) {
			AlarmGetterSetters setters = totalText.get(i);
			String repeat = setters.getRepeatDays();
			int h = setters.getHours();
			int m = setters.getMinute();

			Calendar calendar = getAlarmTime(h, m);
			if (!repeat.equals(context.getString(R.string.text_never))) {
				int day = getNextAlarmDay(calendar, setters.getRepeatDays());
				calendar.add(Calendar.DATE, day);
			}
			if (timeInMS == 0) {
				timeInMS = calendar.getTimeInMillis();
				location = i;

				targetCalendar = calendar;

			} else {
				if (timeInMS > calendar.getTimeInMillis()) {
					timeInMS = calendar.getTimeInMillis();
					location = i;

					targetCalendar = calendar;
				}
			}
		}
		if (location != -1) {

			result = (new SimpleDateFormat("HH:mm", Locale.ENGLISH))
					.format(targetCalendar.getTime());
		}

		return result;
	}

	public static void showNotification(Context context) {
		String message = getNextActivatedAlarm(context);
		String title = "";
		// Splits the "note~Day,time" string. The title becomes the note, falling back to a default
		// when it is empty.
		String[] messageParts = message.split("~");
		if (messageParts.length > 1) {
			title = messageParts[0];
			message = messageParts[1];
		}
		if (title.equals("")) {
			title = context.getString(R.string.text_alarm_set);
		}
		defaultSharePrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(R.drawable.app_notification_gp).setTicker(title)
				.setWhen(System.currentTimeMillis());
		Intent notificationIntent = new Intent(context,
				AddAlarmActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		String text = String.format(context
				.getString(R.string.text_next_alarm_set_for), message);
		Notification notification = builder.setContentTitle(title)
				.setContentText(text).setContentIntent(contentIntent).build();
		notification.flags = Notification.FLAG_ONGOING_EVENT;

		// The ongoing notification is removed when no alarm is active or the user has turned
		// notifications off. It shares ID 1, so it replaces any earlier one.
		if (message.equals("")
				|| !defaultSharePrefs.getBoolean("key_notifications", true)) {
			notificationManager.cancel(ALARM_SET_NOTIFICATION_ID);
		} else {
			notificationManager.notify(ALARM_SET_NOTIFICATION_ID,
					notification);
		}
	}

	@SuppressWarnings("deprecation")
	public static void sleepTimer(Context context, boolean enable) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(R.drawable.icon_timer_blue)
				.setTicker(context.getString(R.string.sleep_timer))
				.setWhen(System.currentTimeMillis());
		Intent notificationIntent = new Intent(context,
				SleepTimerActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		Notification notification = builder
				.setContentTitle(context.getString(R.string.sleep_timer))
				.setContentText(context.getString(R.string.sleep_timer_is_set))
				.setContentIntent(contentIntent).build();
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		// Uses a fixed ID, so enabling again replaces the notification and disabling removes it.
		if (enable) {
			notificationManager.notify(SLEEP_TIMER_NOTIFICATION_ID,
					notification);
		} else {
			notificationManager.cancel(SLEEP_TIMER_NOTIFICATION_ID);
		}
	}

	/**
	 * 
	 * @param tempString
	 *            - kelvins that needs conversion .
	 * @return Returns temps in Celsius.
	 */
	public static double kelvinToCelsius(String tempString) {
		double temp = Double.parseDouble(tempString);
		temp = temp - 273.15;
		return temp;
	}

	/**
	 * 
	 * @param tempString
	 *            kelvins that needs conversion
	 * @return Returns temps in Fahrenhiet .
	 */
	public static double kelvinToFahrenheit(String tempString) {
		double temperature = kelvinToCelsius(tempString);
		// For example, 300 K is 26.85 °C, which gives 32 + 26.85 × 1.8 = 80.33 °F.
		return 32.0 + (temperature * 1.8f);
	}

	/**
	 * this method converts the wind speed from meter per sec to milePerhour
	 * 
	 * @param speedString
	 *            wind speed in meters per second
	 * @return Returns miles per hour of wind
	 */
	public static double meterPerSectoMilePerHour(String speedString) {
		double windSpeed = Double.parseDouble(speedString);
		windSpeed = 2.23694f * windSpeed;

		// Rounds to two decimal places. For example, 10 m/s gives 22.37 mph.
		return Math.round(windSpeed * 100) / 100.0;
	}

	/**
	 * this method converts the wind speed from meter per sec to
	 * kilometersPerhour
	 * 
	 * @param speedString
	 *            wind speed in meters per second
	 * @return Returns kilometer per hour of wind
	 */
	public static double meterPerSectoKmPerHour(String speedString) {
		double windSpeed = Double.parseDouble(speedString);
		windSpeed = 3.6f * windSpeed;

		// For example, 5.5 m/s × 3.6 gives 19.8 km/h. Both wind methods throw
		// NumberFormatException on text that is not a number.
		return Math.round(windSpeed * 100) / 100.0;
	}
}
