/*
 * Keeps every placed widget of the AlarmWidget2x2 provider showing the current time, refreshing
 * all of them about once a second and drawing each digit as a drawable image. onCreate loads the
 * digit, AM/PM and weekday image tables and creates the handler. onStartCommand posts the
 * repeating runnable, and onDestroy removes it. On each tick, buildUpdate reads boolean settings
 * for each widget, stored under the setting name followed by the widget id. It then fills a fresh
 * RemoteViews with the time digits and the optional seconds, AM/PM, weekday and next-alarm parts,
 * using getHours and updateNextActivatedAlarm for the 12/24-hour rules.
 */
package com.garviren.easyalarmclock.widgets;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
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

public class WidgetService2x2 extends Service {
    ImageView ivHoursHigh, ivHoursLow, ivMinuteHigh, ivMinuteLow, am_pm,
            ivNextAlarmHourHigh, ivNextAlarmHourLow, nextAlarmMinuteHigh, nextAlarmMinuteLow, next_alarm_am_pm;
    LinearLayout next_alarm_panel,sec_panel;

    ImageView ivSecondsHigh, ivSecondsLow;
    WidgetPrefrences widgetPrefs;
    /**
     * Looked up with single digits, so every two-digit value is split with /10 and %10; for
     * example 47 uses entries 4 and 7.
     */
    int[] bigNumberIds;
    int[] smallNumberIds;
    /**
     * Entry 0 is used for hours before noon and entry 1 for noon onward, as chosen by
     * get_AM_PM_ID.
     */
    int[] am_pmIds;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to entry 0 and Saturday (7) to
     * entry 6.
     */
    int[] day_of_week;


    /**
     * Created in onCreate, which runs on the main thread, so the runnable and every widget update
     * run on that thread's looper.
     */
    Handler mHandler;
    Handler timeHandler;


    @Override
    public void onDestroy(){
        super.onDestroy();
        // Removing the pending runnable ends the loop; otherwise it would keep posting itself
        // after the service is gone.
        mHandler.removeCallbacks(widgetRunnable);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        widgetPrefs=new WidgetPrefrences(this);
        bigNumberIds=Widget2x1ConfigurationActivity.getBigNumberResIDs();
        smallNumberIds=Widget2x1ConfigurationActivity.getSmallNumberResIDs();
        am_pmIds=Widget2x1ConfigurationActivity.getAMPMIDs();
        day_of_week=Widget2x2ConfigurationActivity.getDayResIDArray();
        mHandler = new Handler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A zero delay draws the widgets at once instead of waiting a second for the first tick.
        mHandler.postDelayed(widgetRunnable, 0);
        return super.onStartCommand(intent, flags, startId);
    }

    // Refreshes all widgets once per second
    Runnable widgetRunnable = new Runnable() {
        @Override
        public void run() {
            // Posting the next run first makes the one-second delay count from the start of this
            // tick, not from the end of buildUpdate.
            mHandler.postDelayed(this, 1000);
            buildUpdate();
        }
    };

    private void buildUpdate() {

        ComponentName thisWidget = new ComponentName(this, AlarmWidget2x2.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        // Every placed instance of the 2x2 provider; with none placed the loop below does nothing
        // this tick.
        int[] appWidgetIds = manager.getAppWidgetIds(thisWidget);
        // One snapshot serves all widgets, so every instance shows the same second in a tick.
        Calendar calendar= CommonFunctions.getCurrentCalendar();
        for(int i = 0 ; i < appWidgetIds.length ; i++){

            int mAppWidgetId=appWidgetIds[i];

            String time = null;
            // The "days" flag comes from the separate "myPrefs" file through getValues and selects
            // a pattern with or without the weekday name.
            if(getValues("days" + appWidgetIds[i]) == true) {
                time = DateFormat.format("E,hh:mm:ss", new Date()).toString();
            } else {
                time = DateFormat.format("hh:mm:ss", new Date()).toString();
            }

            // In 12-hour mode h is in 1..12; in 24-hour mode it is in 0..23.
            int h = getHours(calendar,mAppWidgetId);

            // Minutes and seconds are 0..59, so their tens digit is 0..5.
            int m = calendar.get(Calendar.MINUTE);
            int s = calendar.get(Calendar.SECOND);
            int d = calendar.get(Calendar.DAY_OF_WEEK);


            // A new RemoteViews is built on every tick, so each visibility and image is set again
            // each time instead of relying on earlier state.
            RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.widget_layout_2x2);

            // A single-digit hour keeps a leading zero image; 9 gives digits 0 and 9.
            remoteViews.setImageViewResource(R.id.ivHoursHigh, bigNumberIds[(h / 10)]);
            remoteViews.setImageViewResource(R.id.ivHoursLow, bigNumberIds[(h % 10)]);

            remoteViews.setImageViewResource(R.id.ivMinuteHigh, bigNumberIds[(m / 10)]);
            remoteViews.setImageViewResource(R.id.ivMinuteLow, bigNumberIds[(m % 10)]);

            // The seconds digits are still set below. This flag only hides their panel, and
            // INVISIBLE keeps the panel's space in the layout.
            if(widgetPrefs.getBoolean("widget_seconds" + mAppWidgetId)){
                remoteViews.setViewVisibility(R.id.sec_panel,View.VISIBLE);
            }else{
                remoteViews.setViewVisibility(R.id.sec_panel, View.INVISIBLE);
            }

            if(widgetPrefs.getBoolean("widget_24_time_format" + mAppWidgetId)){
                remoteViews.setViewVisibility(R.id.am_pm, View.INVISIBLE);
            }else{
                remoteViews.setViewVisibility(R.id.am_pm, View.VISIBLE);
                // The mark uses the raw 24-hour value because h has already been folded into
                // 1..12.
                remoteViews.setImageViewResource(R.id.am_pm, get_AM_PM_ID(calendar.get(Calendar.HOUR_OF_DAY)));
            }

            if(widgetPrefs.getBoolean("widget_show_days" + mAppWidgetId)){
                remoteViews.setViewVisibility(R.id.ivDayOfWeek, View.VISIBLE);
                remoteViews.setImageViewResource(R.id.ivDayOfWeek, day_of_week[d-1]);
            }else {
                remoteViews.setViewVisibility(R.id.ivDayOfWeek, View.INVISIBLE);
            }
            remoteViews.setImageViewResource(R.id.ivSecondsHigh, bigNumberIds[(s / 10)]);
            remoteViews.setImageViewResource(R.id.ivSecondsLow, bigNumberIds[(s % 10)]);

            // The panel is shown first. updateNextActivatedAlarm hides it again with GONE when no
            // alarm is active.
            if(widgetPrefs.getBoolean("widget_next_active_alarm" + mAppWidgetId)){
                remoteViews.setViewVisibility(R.id.next_alarm_panel, View.VISIBLE);
                updateNextActivatedAlarm(remoteViews,mAppWidgetId);
            }else{
                remoteViews.setViewVisibility(R.id.next_alarm_panel, View.GONE);
            }

            Intent intent = new Intent(this, MainActivity.class);
            // Request code 1 with no flags. Tapping anywhere in the container opens MainActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent, 0);
            remoteViews.setOnClickPendingIntent(R.id.rlContainer, pendingIntent);
            manager.updateAppWidget(appWidgetIds[i], remoteViews);

        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Reads from the "myPrefs" preferences, not from WidgetPrefrences, and returns false for a key
     * that was never stored.
     */
    public boolean getValues(String key){
        SharedPreferences prefs = getSharedPreferences("myPrefs",Context.MODE_PRIVATE);
        return prefs.getBoolean(key, false);

    }

    public void initTimeViews(){

    }


    /**
     * Returns the hour to draw for this widget. In 12-hour mode hour 0 becomes 12 and
     * 13..23 become 1..11. For example, 15:05 gives 3.
     */
    public int getHours(Calendar calendar,int mAppWidgetId){
        int h = calendar.get(Calendar.HOUR_OF_DAY);

        if(!widgetPrefs.getBoolean("widget_24_time_format" + mAppWidgetId )) {
            if(h == 0) {
                h = 12;
            }
            if(h > 12) {
                h = h - 12;
            }
        }


        return h;
    }

    /**
     * Hours 0..11 return entry 0 and 12..23 return entry 1; for example, 0 (midnight) gives entry
     * 0 and 12 (noon) gives entry 1.
     */
    public int get_AM_PM_ID(int hour){
        int id=am_pmIds[0];

        if(hour==0){
            id=am_pmIds[0];
        }else if(hour<12){
            id=am_pmIds[0];
        }else if(hour==12){
            id=am_pmIds[1];
        }else{
            id=am_pmIds[1];
        }

        return id;
    }


    /**
     * Expects "H:M" with a 24-hour hour, or an empty string when no alarm is active. In 12-hour
     * mode, "19:05" draws hour digits 0 and 7, minute digits 0 and 5, and the mark for 19.
     */
    public void updateNextActivatedAlarm(RemoteViews remoteViews,int mAppWidgetId){
        String nextAlarm= CommonFunctions.getNextActivatedAlarmWidget(this);
        Log.e("next activated alarm is ",nextAlarm);
        if(nextAlarm.equals("")){
            remoteViews.setViewVisibility(R.id.next_alarm_panel, View.GONE);
            return;
        }
        String[] alarm = nextAlarm.split(":");
        // Integer.parseInt throws NumberFormatException if a part is not a plain number.
        int hours = Integer.parseInt(alarm[0]);
        int min = Integer.parseInt(alarm[1]);

            // Minutes need no conversion, so they are drawn before the hour is folded.
            remoteViews.setImageViewResource(R.id.next_alarm_minute_high, bigNumberIds[(min / 10)]);
            remoteViews.setImageViewResource(R.id.next_alarm_minute_low, bigNumberIds[(min % 10)]);

        if(!widgetPrefs.getBoolean("widget_24_time_format" + mAppWidgetId)) {
            int hourOfDay = hours;
            // A midnight alarm is drawn as 12, while its AM/PM mark is still chosen from the
            // 24-hour value.
            if(hours == 0)
                hours = 12;
            if(hours > 12)
                hours = hours - 12;
            remoteViews.setViewVisibility(R.id.next_alarm_am_pm,View.VISIBLE);
            int am_pm_res_id = get_AM_PM_ID(hourOfDay);
            remoteViews.setImageViewResource(R.id.next_alarm_am_pm, am_pm_res_id);
        }else{
            remoteViews.setViewVisibility(R.id.next_alarm_am_pm, View.GONE);
        }
        // These digits come after the 12-hour fold, so a midnight alarm draws 1 and 2 and 15 draws
        // 0 and 3.
        remoteViews.setImageViewResource(R.id.next_alarm_hour_high, bigNumberIds[(hours / 10)]);
        remoteViews.setImageViewResource(R.id.next_alarm_hour_low, bigNumberIds[(hours % 10)]);

    }


    /**
     * Writes to the ImageView fields directly rather than through RemoteViews, splitting the hour
     * into tens and units.
     */
    public void updateNextAlarmHours(int hours) {
        ivNextAlarmHourHigh.setImageResource(bigNumberIds[(hours / 10)]);
        ivNextAlarmHourLow.setImageResource(bigNumberIds[(hours % 10)]);
    }

    /**
     * Uses smallNumberIds, whereas updateNextActivatedAlarm draws next-alarm minutes with
     * bigNumberIds.
     */
    public void updateNextAlarmMinutes(int min) {
        nextAlarmMinuteHigh.setImageResource(smallNumberIds[(min / 10)]);
        nextAlarmMinuteLow.setImageResource(smallNumberIds[(min % 10)]);
    }
}
