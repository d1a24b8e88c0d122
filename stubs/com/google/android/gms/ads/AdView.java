/*
 * Stand-in for the Google Mobile Ads banner view. No ad service is reachable here, so a load
 * fills nothing: the listener is told, on the main thread, that no ad was filled.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	private AdListener listener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** No ad is ever filled, so the empty banner takes no height. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
			}
		});
	}
}
