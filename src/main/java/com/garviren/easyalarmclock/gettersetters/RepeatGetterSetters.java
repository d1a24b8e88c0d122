package com.garviren.easyalarmclock.gettersetters;

/**
 * One selectable repeat day, with a flag the caller can toggle after construction.
 */
public class RepeatGetterSetters {
	private boolean _isChecked;
	private String _day;

	/** constructor to set a repeat day and whether it is checked */
	public RepeatGetterSetters(boolean isChecked, String day) {
		this._isChecked = isChecked;
		this._day = day;
	}

	public String getDay() {
		return this._day;
	}

	public void setIsChecked(boolean isChecked) {
		this._isChecked = isChecked;
	}
	public boolean getIsChecked() {
		return this._isChecked;
	}

}
