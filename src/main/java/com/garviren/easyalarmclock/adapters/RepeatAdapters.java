/*
 * Shows one checkbox row per day of the week, labelled with the "every" text and the day name. The
 * backing list holds the selection: tapping a row or its checkbox flips that item's checked flag.
 * Both the row and its checkbox carry the row position as their tag, so listeners attached to a
 * recycled view read the position the view shows now.
 */
package com.garviren.easyalarmclock.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garviren.easyalarmclock.gettersetters.RepeatGetterSetters;

import digitalclock.time.battery.light.R;

import java.util.List;

public class RepeatAdapters extends ArrayAdapter<RepeatGetterSetters>{
	Context _context;
	List<RepeatGetterSetters> _data;
	int _resource;
	LayoutInflater inflater;

	public RepeatAdapters(Context context, int resource, List<RepeatGetterSetters> data) {
		super(context, resource, data);
		_context = context;
		_data = data;
		_resource = resource;
		inflater=LayoutInflater.from(context);

	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_repeat_row, parent,
					false);
		}
		// The position is stored as the tag because a recycled view is reused for other positions.
		// The click listener reads the tag rather than a captured position.
		convertView.setTag(position);
		final RepeatGetterSetters repeat = _data.get(position);
		TextView tvDayName = (TextView) convertView.findViewById(R.id.tvDayName);
		tvDayName.setText(_context.getString(R.string.text_every) + " " + repeat.getDay());
		final CheckBox cbSelectedDays = (CheckBox) convertView.findViewById(R.id.cbSelectedDay);
		// The box is always restored from the data, because a recycled view may still show another
		// day's state.
		cbSelectedDays.setChecked(repeat.getIsChecked());
		cbSelectedDays.setTag(position);

		convertView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();
				final RepeatGetterSetters repeat = _data.get(pos);
				// The box is set to the negated stored flag and then the flag is flipped, so view
				// and data end equal. For a direct checkbox tap this explicit set matches whatever
				// state the widget toggled itself to.
				cbSelectedDays.setChecked(!repeat.getIsChecked());
				repeat.setIsChecked(!repeat.getIsChecked());
			}
			
		});
		cbSelectedDays.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();
				final RepeatGetterSetters repeat = _data.get(pos);
				cbSelectedDays.setChecked(!repeat.getIsChecked());
				repeat.setIsChecked(!repeat.getIsChecked());
			}
			
		});
		return convertView;
	}

}
