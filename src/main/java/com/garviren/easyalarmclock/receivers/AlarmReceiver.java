/*
 * Handles the broadcast sent when an alarm fires. It reads the serialized alarm from the "alarm"
 * extra and records its id and the "alarm_activated" state in preferences. It then marks the alarm
 * inactive in the database, shows the notification, opens MainActivity with the alarm and its
 * time, and stops the sleep-sound service.
 */
package com.garviren.easyalarmclock.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garviren.easyalarmclock.commonfunctions.CommonFunctions;
import com.garviren.easyalarmclock.database.DatabaseHandler;
import com.garviren.easyalarmclock.database.DatabaseSingleton;
import com.garviren.easyalarmclock.gettersetters.AlarmGetterSetters;
import com.garviren.easyalarmclock.prefrences.AppPrefrences;
import com.garviren.easyalarmclock.services.SleepTimeService;

import digitalclock.time.battery.light.MainActivity;

public class AlarmReceiver extends BroadcastReceiver {
	DatabaseHandler databaseHandler;
	AppPrefrences appPrefs;

	@Override
	public void onReceive(Context context, Intent intent) {
		databaseHandler = DatabaseSingleton.getInstance(context);
		appPrefs = new AppPrefrences(context);
		Bundle bundle = intent.getExtras();
		// If the intent has no extras, bundle is null and this throws a NullPointerException.
		AlarmGetterSetters alarmGetterSetters = (AlarmGetterSetters) bundle
				.getSerializable("alarm");
		appPrefs.saveStringPrefs(AppPrefrences.KEY_ALARM_ID,
				String.valueOf(alarmGetterSetters.getAlarmId()));
		appPrefs.saveStringPrefs(AppPrefrences.KEY_ALARM_STATIE,
				"alarm_activated");
		String alarmTime = "";
		// The "alarmTime" extra is used when present; RebootPhoneService sets it as HH:mm. Without
		// it, the time shown comes from CommonFunctions.
		if (bundle.getString("alarmTime") != null)
			alarmTime = bundle.getString("alarmTime");
		else
			alarmTime = CommonFunctions.getNextActivatedAlarmWidget(context);
		Intent alarmIntent = new Intent(context, MainActivity.class);
		alarmIntent.putExtra("alarmTime", alarmTime);
		alarmIntent.putExtra("alarm", alarmGetterSetters);
		alarmIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// NEW_TASK is needed to start an activity from a receiver's non-activity Context;
		// CLEAR_TOP clears anything above an existing MainActivity.
		alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// After this the alarm stays inactive until something activates it again.
		// RebootPhoneService reschedules only activated alarms, so it is not armed again after a
		// reboot.
		databaseHandler.upldateAlarmActiviationById(
				alarmGetterSetters.getAlarmId(), false);
		alarmGetterSetters.setIsAlarmActivated(false);
		CommonFunctions.showNotification(context);
		context.startActivity(alarmIntent);
		Intent sleepService = new Intent(context, SleepTimeService.class);
		// Stopping the service ends any sleep sound still playing, because its onDestroy stops the
		// player and the countdown.
		context.stopService(sleepService);
	}
}
