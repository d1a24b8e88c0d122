/*
 * Renders each alarm as a list row, showing its time in 24-hour or 12-hour form according to the
 * "format24" preference, its repeat days and its note, and dims the row when the alarm is off.
 * getView builds the time text through getHourMinute and the repeat text through getDays. getDays
 * turns a seven-entry day list, or a five-entry list matching the first five week-day names, into
 * a single label.
 */
package com.garviren.easyalarmclock.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adsdk.sdk.Log;
import com.garviren.easyalarmclock.gettersetters.AlarmGetterSetters;

import digitalclock.time.battery.light.R;

import java.util.List;

public class AlarmAdapter extends ArrayAdapter<AlarmGetterSetters>{
	Context _context;
	List<AlarmGetterSetters> _data;
	int _resource;
	LayoutInflater inflater;
	SharedPreferences defaultPrefs;
	public AlarmAdapter(Context context, int resource,List<AlarmGetterSetters> data) {
		super(context, resource, data);
		_context = context;
		_data = data;
		_resource = resource;
		inflater=LayoutInflater.from(context);
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
	
	}
	 
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView=inflater.inflate(R.layout.layout_alarm_row, parent,false);
		}
		
		AlarmGetterSetters alarm = _data.get(position);
		ImageView ivAlarmIcon=(ImageView) convertView.findViewById(R.id.ivAlarmIcon);
		TextView tvHoursMinuts = (TextView) convertView.findViewById(R.id.tvHourMinutes); 
		TextView tvRepeat=(TextView) convertView.findViewById(R.id.tvRepeat);
		TextView tvNote=(TextView) convertView.findViewById(R.id.tvNote);
		LinearLayout llAMPM=(LinearLayout) convertView.findViewById(R.id.llAMPM);
		TextView tvAM=(TextView) convertView.findViewById(R.id.tvAM);
		TextView tvPM=(TextView) convertView.findViewById(R.id.tvPM);
		// The preference defaults to true, so the 24-hour layout is used until the user saves a
		// choice.
		if(defaultPrefs.getBoolean("format24", true)){
			tvHoursMinuts.setText(getHourMinute(alarm.getHours(), alarm.getMinute())); 
			llAMPM.setVisibility(View.GONE);
		}
		else {
			llAMPM.setVisibility(View.VISIBLE);
			int hour = alarm.getHours(); // 24 hours format
			// The AM/PM highlight is chosen before the hour is converted, so hour 12 lights PM and
			// hour 0 lights AM.
			if(hour>=12){
				tvPM.setTextColor(Color.WHITE);
				tvAM.setTextColor(Color.parseColor("#666666"));
			}
			else{
				tvPM.setTextColor(Color.parseColor("#666666"));
				tvAM.setTextColor(Color.WHITE);
			}
			// Hours above 12 are shifted: 13 becomes 1, 12 stays 12, and 0 shows as 12.
			if(hour>12){
				hour = hour - 12; // 12 hours format
			}
			if(hour==0){
				hour = 12;
			}
			int minute = alarm.getMinute();
			tvHoursMinuts.setText(getHourMinute(hour, minute)); 
		}
		
		// The "never" text is blanked before formatting. An empty string splits into one entry, so
		// getDays matches neither label and the row shows no repeat text.
		String repeatDays=alarm.getRepeatDays();
		if(repeatDays.equals(_context.getString(R.string.text_never)))
			repeatDays="";
		
		tvRepeat.setText(getDays(repeatDays));
		tvNote.setText(alarm.getNote());
		
		// The inactive branch also greys both AM and PM, overriding the highlight chosen above.
		// The active branch leaves that highlight as set.
		if(alarm.getIsAlarmActivated()) {
			ivAlarmIcon.setImageResource(R.drawable.ic_alarm_on);
			tvHoursMinuts.setTextColor(Color.WHITE);
			tvNote.setTextColor(Color.WHITE);
			tvRepeat.setTextColor(Color.WHITE);
		}
		else{
			ivAlarmIcon.setImageResource(R.drawable.ic_alarm_off);
			tvHoursMinuts.setTextColor(Color.parseColor("#666666"));
			tvNote.setTextColor(Color.parseColor("#666666"));
			tvRepeat.setTextColor(Color.parseColor("#666666"));
			tvAM.setTextColor(Color.parseColor("#666666"));
			tvPM.setTextColor(Color.parseColor("#666666"));
		}
		
		return convertView;
	}
	
	/**
	 * Pads each part to two digits, so hour 7 and minute 5 give "07:05". Values that already have
	 * two or more characters pass through unchanged.
	 */
	public String getHourMinute(int hour,int minute){
		String sHours = hour+"";
		String sMinutes = minute+"";
		if(sHours.length()<=1)
			sHours=0+ "" + sHours;
		if(sMinutes.length()<=1)
			sMinutes = 0 + "" +sMinutes;
		
		return sHours +":"+ sMinutes;
	}
	public String getDays(String repeatDays) {
		Log.e("repeat days "+repeatDays,repeatDays.split(",").length+"aaaa");
		// Only the number of comma-separated entries is checked here, so any seven entries give
		// the weekly label.
		if(repeatDays.split(",").length==7) {
			repeatDays = _context.getString(R.string.text_weekly);
		}
		else if(repeatDays.split(",").length==5) {
			boolean isWorkingDays=true;
			String[] weeksDays = _context.getResources().getStringArray(R.array.week_days);
			String [] selectedWeeks=repeatDays.split(",");
			// Compares by position against the first five names of the week_days array. Only an
			// exact match in the same order gives the working-days label; any other five-day list
			// is returned as the original comma text.
			for(int i=0;i<5;i++){
				if(!weeksDays[i].equals(selectedWeeks[i])){
					isWorkingDays=false;
					break;
				}
			}
			if(isWorkingDays)
				repeatDays=_context.getString(R.string.text_working_days);
			
		}
		return repeatDays;
	}
}
