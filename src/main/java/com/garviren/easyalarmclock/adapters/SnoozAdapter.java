/*
 * Lists snooze durations as single-choice radio rows. The chosen index lives in _selectedPosition.
 * A tap on a row or its radio button stores the new index, passes it to SnoozActivity.setSelection
 * and redraws the list, so only that position stays checked. The context must be a SnoozActivity,
 * otherwise the cast in the click handlers throws ClassCastException.
 */
package com.garviren.easyalarmclock.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import digitalclock.time.battery.light.R;
import digitalclock.time.battery.light.SnoozActivity;

import java.util.List;

public class SnoozAdapter extends ArrayAdapter<String>{
	Context _context;
	List<String> _data;
	int _resource;
	/**
	 * Starts from the constructor argument. A value outside the list leaves every radio button
	 * unchecked.
	 */
	int _selectedPosition;
	LayoutInflater inflater;
	
	public SnoozAdapter(Context context, int resource,List<String> data,int selectedPosition) {
		super(context, resource, data);
		_context = context;
		_data = data;
		_resource = resource;
		_selectedPosition=selectedPosition;
		inflater=LayoutInflater.from(context);
	
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView=inflater.inflate(R.layout.layout_snooze_row, parent,false);
		}
		
		convertView.setTag(position);
		TextView tvSnoozeTime = (TextView) convertView.findViewById(R.id.tvSnoozeTime);
		tvSnoozeTime.setText(_data.get(position));
		RadioButton rbSelecteTime = (RadioButton) convertView.findViewById(R.id.rbSelectedTime);
		rbSelecteTime.setTag(position);
		// Checked state is set in both branches because a recycled row keeps the state of the
		// position it showed before.
		if(position==_selectedPosition)
			rbSelecteTime.setChecked(true);
		else
			rbSelecteTime.setChecked(false);
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				_selectedPosition=(Integer) v.getTag();
				((SnoozActivity)_context).setSelection(_selectedPosition);
				// A full redraw is needed to clear the radio button of the previously selected
				// row, which may be another visible view.
				notifyDataSetChanged();
			}
		});
		rbSelecteTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				_selectedPosition=(Integer) v.getTag();
				SnoozActivity snooz=(SnoozActivity)_context;
				snooz.setSelection(_selectedPosition);
				notifyDataSetChanged();
			}
		});
		
		
		return convertView;
	}
	
	
	
	

}
