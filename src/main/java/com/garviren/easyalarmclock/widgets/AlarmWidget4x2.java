package com.garviren.easyalarmclock.widgets;

/**
 * The 4x2 clock widget, drawn by WidgetService4x2.
 */
public class AlarmWidget4x2 extends AlarmWidget2x1 {

	@Override
	protected Class<?> getServiceClass() {
		return WidgetService4x2.class;
	}
}
