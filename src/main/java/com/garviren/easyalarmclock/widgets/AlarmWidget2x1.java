package com.garviren.easyalarmclock.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * The 2x1 clock widget. Its service redraws every placed widget once a second; it runs while at
 * least one widget is placed.
 */
public class AlarmWidget2x1 extends AppWidgetProvider {

	protected Class<?> getServiceClass() {
		return WidgetService2x1.class;
	}

	@Override
	public void onEnabled(Context context) {
		context.startService(new Intent(context, getServiceClass()));
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		context.startService(new Intent(context, getServiceClass()));
	}

	@Override
	public void onDisabled(Context context) {
		context.stopService(new Intent(context, getServiceClass()));
	}
}
