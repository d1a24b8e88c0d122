/*
 * Serializable value object for one alarm. The constructor fills the time, repeat days, tune,
 * volume, vibration, fade-in, snooze and note, while the row id, alarm id and activated flag are
 * set afterwards through setters. Being Serializable lets it travel whole as an Intent extra under
 * the key "alarm", as AlarmReceiver and RebootPhoneService use it.
 */
package com.garviren.easyalarmclock.gettersetters;

import android.util.Log;

import java.io.Serializable;

public class AlarmGetterSetters implements Serializable {
	private int _id;
	private int _hour;
	private int _minute;
	private String _repeatDays;
	/**
	 * RebootPhoneService casts this to int for the PendingIntent request code, so it is what tells
	 * one scheduled alarm from another.
	 */
	private long _alarmId;
	private boolean _isAlarmActivated;
	private String _music;
	private int _alarmVolume;
	private boolean _vibration;
	private boolean _fadeIn;
	private String _snoozeDuration;
	private String _note;

	/** constructor to set the value to alarm */
	public AlarmGetterSetters(int hours, int minute, String repeatDays,
			String music, int alarm_volume, boolean vibration, boolean fade_in,
			String snooze_duration, String note) {
		this._hour = hours;
		this._minute = minute;
		this._repeatDays = repeatDays;
		this._music = music;
		this._alarmVolume = alarm_volume;
		this._vibration = vibration;
		this._fadeIn = fade_in;
		this._snoozeDuration = snooze_duration;
		this._note = note;
		// Logs at error level on every construction; the text holding both values is passed as the
		// tag, and the fixed string is the message.
		Log.e("fade in value " + fade_in + " vibration value" + vibration,
				"dfgf");
	}

	public int getHours() {
		return this._hour;
	}

	public int getMinute() {
		return this._minute;
	}

	public String getRepeatDays() {
		return this._repeatDays;
	}

	public String getMusic() {
		return this._music;
	}

	public int getAlarmVoluem() {
		return this._alarmVolume;
	}

	public boolean getVibration() {
		return this._vibration;
	}

	public boolean getFadeIn() {
		return this._fadeIn;
	}

	public String getSnoozeDuration() {
		return this._snoozeDuration;
	}

	public String getNote() {
		return this._note;
	}

	public void setId(int _id) {
		this._id = _id;
	}

	public void setAlarmId(long _alarmId) {
		this._alarmId = _alarmId;
	}

	public void setIsAlarmActivated(boolean isAlarmActivted) {
		this._isAlarmActivated = isAlarmActivted;
	}

	public int getId() {
		return _id;
	}

	public long getAlarmId() {
		return _alarmId;
	}

	public boolean getIsAlarmActivated() {
		return this._isAlarmActivated;
	}
}
