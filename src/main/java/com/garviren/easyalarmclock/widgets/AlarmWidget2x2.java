package com.garviren.easyalarmclock.widgets;

/**
 * The 2x2 clock widget, drawn by WidgetService2x2.
 */
public class AlarmWidget2x2 extends AlarmWidget2x1 {

	@Override
	protected Class<?> getServiceClass() {
		return WidgetService2x2.class;
	}
}
