/*
 * Keeps every placed widget of the AlarmWidget4x2 provider showing the current time, redrawing
 * each of them once a second from digit images. The handler loop is started by onStartCommand and
 * removed in onDestroy. Each tick of the runnable calls buildUpdate, which reads per-widget
 * boolean settings keyed by the setting name plus the widget id. It builds a new RemoteViews with
 * hour, minute and seconds digits, an optional AM/PM mark and an optional next-alarm panel, then
 * pushes it through AppWidgetManager. This layout has no weekday image.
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

public class WidgetService4x2 extends Service {
    ImageView ivHoursHigh, ivHoursLow, ivMinuteHigh, ivMinuteLow, am_pm,
            ivNextAlarmHourHigh, ivNextAlarmHourLow, nextAlarmMinuteHigh, nextAlarmMinuteLow, next_alarm_am_pm;
    LinearLayout next_alarm_panel,sec_panel;

    ImageView ivSecondsHigh, ivSecondsLow;
    WidgetPrefrences widgetPrefs;
    /**
     * Digit images are looked up by a single digit 0..9; for example, 35 becomes entries 3 and 5.
     */
    int[] bigNumberIds;
    int[] smallNumberIds;
    /**
     * Entry 0 marks hours before noon and entry 1 marks noon and later.
     */
    int[] am_pmIds;

    Handler mHandler;
    Handler timeHandler;


    @Override
    public void onDestroy(){
        super.onDestroy();
        // Stops the self-posting runnable so no further ticks run after the service is destroyed.
        mHandler.removeCallbacks(widgetRunnable);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        widgetPrefs=new WidgetPrefrences(this);
        bigNumberIds=Widget2x1ConfigurationActivity.getBigNumberResIDs();
        smallNumberIds=Widget2x1ConfigurationActivity.getSmallNumberResIDs();
        am_pmIds=Widget2x1ConfigurationActivity.getAMPMIDs();
        mHandler = new Handler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Starts the loop right away, so the widgets are drawn without a one-second wait.
        mHandler.postDelayed(widgetRunnable, 0);
        return super.onStartCommand(intent, flags, startId);
    }

    // Refreshes all widgets once per second
    Runnable widgetRunnable = new Runnable() {
        @Override
        public void run() {

            // Scheduling before the update keeps ticks close to one second apart however long
            // buildUpdate takes.
            mHandler.postDelayed(this, 1000);
            buildUpdate();
        }
    };

    private void buildUpdate() {

        ComponentName thisWidget = new ComponentName(this, AlarmWidget4x2.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        // With no 4x2 widgets placed the array is empty and nothing is drawn.
        int[] appWidgetIds = manager.getAppWidgetIds(thisWidget);
        // One calendar is shared by all widgets in a tick, so they agree on the time shown.
        Calendar calendar= CommonFunctions.getCurrentCalendar();
        for(int i = 0 ; i < appWidgetIds.length ; i++){

            int mAppWidgetId=appWidgetIds[i];

            String time = null;
            // Reads the "days" key for this widget from "myPrefs", which defaults to false when
            // absent.
            if(getValues("days" + appWidgetIds[i]) == true) {
                time = DateFormat.format("E,hh:mm:ss", new Date()).toString();
            } else {
                time = DateFormat.format("hh:mm:ss", new Date()).toString();
            }

            // In 12-hour mode this is 1..12; in 24-hour mode it is 0..23.
            int h = getHours(calendar,appWidgetIds[i]);

            int m = calendar.get(Calendar.MINUTE);
            int s = calendar.get(Calendar.SECOND);


            // A fresh RemoteViews each tick, so every visibility and image has to be set again
            // here.
            RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.widget_layout_4x2);

            // Hours below 10 keep a leading zero image; 7 gives digits 0 and 7.
            remoteViews.setImageViewResource(R.id.ivHoursHigh, bigNumberIds[(h / 10)]);
            remoteViews.setImageViewResource(R.id.ivHoursLow, bigNumberIds[(h % 10)]);

            remoteViews.setImageViewResource(R.id.ivMinuteHigh, bigNumberIds[(m / 10)]);
            remoteViews.setImageViewResource(R.id.ivMinuteLow, bigNumberIds[(m % 10)]);

            if(widgetPrefs.getBoolean("widget_seconds" + mAppWidgetId)){
                remoteViews.setViewVisibility(R.id.sec_panel,View.VISIBLE);
            }else{
                // INVISIBLE hides the seconds but keeps their space, so the rest of the layout
                // does not shift when the setting changes.
                remoteViews.setViewVisibility(R.id.sec_panel, View.INVISIBLE);
            }

            if(widgetPrefs.getBoolean("widget_24_time_format" + mAppWidgetId)){
                remoteViews.setViewVisibility(R.id.am_pm, View.INVISIBLE);
            }else{
                remoteViews.setViewVisibility(R.id.am_pm, View.VISIBLE);
                // The mark is chosen from HOUR_OF_DAY, because h has already lost the
                // morning/afternoon distinction; 12:30 gives entry 1.
                remoteViews.setImageViewResource(R.id.am_pm, get_AM_PM_ID(calendar.get(Calendar.HOUR_OF_DAY)));
            }

            remoteViews.setImageViewResource(R.id.ivSecondsHigh, bigNumberIds[(s / 10)]);
            remoteViews.setImageViewResource(R.id.ivSecondsLow, bigNumberIds[(s % 10)]);

            if(widgetPrefs.getBoolean("widget_next_active_alarm" + mAppWidgetId)){
                // Shown here, but updateNextActivatedAlarm sets it back to GONE when no alarm is
                // active.
                remoteViews.setViewVisibility(R.id.next_alarm_panel, View.VISIBLE);
                updateNextActivatedAlarm(remoteViews,mAppWidgetId);
            }else{
                remoteViews.setViewVisibility(R.id.next_alarm_panel, View.GONE);
            }

            Intent intent = new Intent(this, MainActivity.class);
            // Request code 2 with no flags. A tap on the container opens MainActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 2, intent, 0);
            remoteViews.setOnClickPendingIntent(R.id.rlContainer, pendingIntent);
            manager.updateAppWidget(appWidgetIds[i], remoteViews);

        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Reads booleans from the "myPrefs" file, not from WidgetPrefrences, and returns false for a
     * missing key.
     */
    public boolean getValues(String key){
        SharedPreferences prefs = getSharedPreferences("myPrefs",Context.MODE_PRIVATE);
        return prefs.getBoolean(key, false);

    }

    public void initTimeViews(){

    }


    /**
     * In 12-hour mode midnight maps to 12 and 13..23 become 1..11, for example 22
     * becomes 10.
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
     * 0..11 give entry 0 and 12..23 give entry 1; for example, 23 gives entry 1 and 0 gives entry
     * 0.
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
     * Takes "H:M" in 24-hour form, or an empty string meaning no active alarm. For "0:45" in
     * 12-hour mode it draws 1 and 2, then 4 and 5, and the before-noon mark.
     */
    public void updateNextActivatedAlarm(RemoteViews remoteViews,int mAppWidgetId){
        String nextAlarm= CommonFunctions.getNextActivatedAlarmWidget(this);
        Log.e("next activated alarm is ",nextAlarm);
        if(nextAlarm.equals("")){
            remoteViews.setViewVisibility(R.id.next_alarm_panel, View.GONE);
            return;
        }
        String[] alarm = nextAlarm.split(":");
        // A part that is not a plain number makes Integer.parseInt throw NumberFormatException.
        int hours = Integer.parseInt(alarm[0]);
        int min = Integer.parseInt(alarm[1]);

        remoteViews.setImageViewResource(R.id.next_alarm_minute_high, bigNumberIds[(min / 10)]);
        remoteViews.setImageViewResource(R.id.next_alarm_minute_low, bigNumberIds[(min % 10)]);

        if(!widgetPrefs.getBoolean("widget_24_time_format" + mAppWidgetId)) {
            // The unfolded hour is kept so the mark still tells morning from afternoon after the
            // hour is reduced to 1..12.
            int hourOfDay = hours;
            if(hours == 0)
                hours = 12;
            if(hours > 12)
                hours = hours - 12;
            remoteViews.setViewVisibility(R.id.next_alarm_am_pm,View.VISIBLE);
            int am_pm_res_id = get_AM_PM_ID(hourOfDay);
            remoteViews.setImageViewResource(R.id.next_alarm_am_pm, am_pm_res_id);
        }else{
            // GONE removes the mark's space entirely in 24-hour mode.
            remoteViews.setViewVisibility(R.id.next_alarm_am_pm, View.GONE);
        }
        // Drawn after the 12-hour fold, so 18 shows as 0 and 6.
        remoteViews.setImageViewResource(R.id.next_alarm_hour_high, bigNumberIds[(hours / 10)]);
        remoteViews.setImageViewResource(R.id.next_alarm_hour_low, bigNumberIds[(hours % 10)]);

    }

}
