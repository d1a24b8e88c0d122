/*
 * Each start builds a trigger time for every activated alarm from its hour and minute. A repeating
 * alarm is shifted forward by a day offset. Each alarm gets one wakeup broadcast, carrying the
 * alarm object and its HH:mm time, which AlarmReceiver reads.
 */
package com.garviren.easyalarmclock.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.garviren.easyalarmclock.commonfunctions.CommonFunctions;
import com.garviren.easyalarmclock.database.DatabaseHandler;
import com.garviren.easyalarmclock.database.DatabaseSingleton;
import com.garviren.easyalarmclock.gettersetters.AlarmGetterSetters;

import digitalclock.time.battery.light.R;

import java.util.Calendar;
import java.util.List;

/**
 * Reschedules every alarm marked active in the database, then stops itself.
 */
public class RebootPhoneService extends Service {
	DatabaseHandler databaseHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		databaseHandler = DatabaseSingleton.getInstance(this);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		List<AlarmGetterSetters> alarms = databaseHandler.getAllActivatedAlarms();
		AlarmGetterSetters alarmGetterSetters = null;
		for (int i = 0; i < alarms.size(); i++) {
			alarmGetterSetters = alarms.get(i);
			long alarmId = alarmGetterSetters.getAlarmId();
			int hour = alarmGetterSetters.getHours();
			int minute = alarmGetterSetters.getMinute();
			String repeatingDays = alarmGetterSetters.getRepeatDays();
			Calendar calendar = CommonFunctions.getAlarmTime(hour, minute);
			// Alarms whose repeat text equals the text_never string keep the time from
			// getAlarmTime. Others move forward by the number of days getNextAlarmDay returns; for
			// example 2 adds two days.
			if (!repeatingDays
					.equals(RebootPhoneService.this.getString(R.string.text_never))) {
				int nextAlarm = CommonFunctions.getNextAlarmDay(calendar,
						alarmGetterSetters.getRepeatDays());
				calendar.add(Calendar.DATE, nextAlarm);
			}
			AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
			// An implicit broadcast matched only by this action string.
			Intent alarmIntent = new Intent("com.garviren.easyalarmclock.alarm");
			alarmIntent.putExtra("alarm", alarmGetterSetters);
			// For example, hour 7 and minute 5 give "07:05".
			alarmIntent.putExtra("alarmTime", String.format("%02d:%02d", hour, minute));
			// The int-cast alarm id is the request code, so each alarm gets its own PendingIntent.
			// Two ids equal in their low 32 bits would share one, and the later set would replace
			// the earlier.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
					(int) alarmId, alarmIntent, 0);
			// set arms a single firing; nothing here schedules the following repeat.
			alarmManager
					.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
							pendingIntent);
			// Runs once per alarm inside the loop, so with no activated alarms no notification is
			// shown.
			CommonFunctions.showNotification(this);
		}
		stopSelf();
		return super.onStartCommand(intent, flags, startId);
	}

}
