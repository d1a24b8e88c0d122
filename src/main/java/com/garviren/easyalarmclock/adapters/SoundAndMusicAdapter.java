/*
 * Lists tune names as single-choice radio rows, tracking the chosen index in _selectedPosition. A
 * tap on a row or its radio button stores that index, asks the context to play it through
 * PlayTuneListener.playTune, and redraws so only that row is checked. The context must implement
 * PlayTuneListener, otherwise the cast in the click handlers throws ClassCastException.
 */
package com.garviren.easyalarmclock.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garviren.easyalarmclock.listener.PlayTuneListener;

import digitalclock.time.battery.light.R;

import java.util.List;

public class SoundAndMusicAdapter extends ArrayAdapter<String> {
	Context _context;
	List<String> _data;
	int _resource;
	/**
	 * Index of the checked row, initialised from the constructor. An index outside the list checks
	 * no row.
	 */
	int _selectedPosition;
	LayoutInflater inflater;
	public SoundAndMusicAdapter(Context context, int resource,List<String> data,int selectedPosition) {
		super(context, resource, data);
		_context = context;
		_data = data;
		_resource = resource;
		_selectedPosition = selectedPosition;
		inflater=LayoutInflater.from(context);
		
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView=inflater.inflate(R.layout.layout_music_row, parent,false);
		}
		convertView.setTag(position);
		TextView tvMusicName = (TextView) convertView.findViewById(R.id.tvMusicName);
		tvMusicName.setText(_data.get(position));
		
		RadioButton rbSelectedMusic = (RadioButton) convertView.findViewById(R.id.rbSelectedMusic);
		rbSelectedMusic.setTag(position);
		// Both states are set explicitly because a recycled row may still be checked from its
		// earlier position.
		if(position==_selectedPosition)
			rbSelectedMusic.setChecked(true);
		else
			rbSelectedMusic.setChecked(false);
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				_selectedPosition=(Integer) v.getTag();
				PlayTuneListener sound = (PlayTuneListener) _context;
				// playTune is called on every tap, including a tap on the row that is already
				// selected. The redraw then moves the check mark to the tapped row.
				sound.playTune(_selectedPosition);
				notifyDataSetChanged();
			}
		});
		rbSelectedMusic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				_selectedPosition=(Integer) v.getTag();
				PlayTuneListener sound = (PlayTuneListener) _context;
				sound.playTune(_selectedPosition);
				notifyDataSetChanged();
			}
		});
		
		return convertView;
	}
}
