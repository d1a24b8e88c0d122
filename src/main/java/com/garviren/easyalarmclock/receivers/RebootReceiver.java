/*
 * Starts RebootPhoneService for any broadcast it receives, so the rescheduling runs in a service
 * rather than in onReceive.
 */
package com.garviren.easyalarmclock.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garviren.easyalarmclock.services.RebootPhoneService;

public class RebootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(context, RebootPhoneService.class);
		context.startService(service);
	}

}
