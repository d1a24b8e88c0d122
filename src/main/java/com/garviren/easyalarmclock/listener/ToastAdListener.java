/*
 * Shows a short Toast on the given context for five banner ad events: loaded, failed to load,
 * opened, closed and left the application. Nothing else reacts to them.
 */
package com.garviren.easyalarmclock.listener;

import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

/**
 * Tells by a Toast what happened to the banner ad.
 */
public class ToastAdListener extends AdListener {
	private Context mContext;
	private AdView mAdView;

	public ToastAdListener(Context context, AdView adView) {
		this.mContext = context;
		this.mAdView = adView;
	}

	@Override
	public void onAdLoaded() {
		Toast.makeText(mContext, "Ad loaded", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		// The failure is shown as the raw int code that AdListener passes in, with no mapping to a
		// message.
		Toast.makeText(mContext, "Ad failed to load: " + errorCode, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onAdOpened() {
		Toast.makeText(mContext, "Ad opened", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onAdClosed() {
		Toast.makeText(mContext, "Ad closed", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onAdLeftApplication() {
		Toast.makeText(mContext, "Ad left the application", Toast.LENGTH_SHORT).show();
	}
}
