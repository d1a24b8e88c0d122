/*
 * Wraps the Google Mobile Ads SDK to build ad requests with optional test-device ids, load banners
 * into a given AdView, and load and show interstitials. Each interstitial load creates a new
 * InterstitialAd that replaces the previous one, so showInterstitial only ever shows the most
 * recent one. A shared listener class makes a banner visible once its ad loads and shows an
 * interstitial as soon as it loads. Load failures are ignored.
 */
package digitalclock.time.battery.light;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class TechAdManager {

	private String[] mTestDeviceIds;
	private Context mContext;
	/**
	 * Replaced by each loadInterstitialAd call.
	 */
	private InterstitialAd mInterstitial;

	public TechAdManager(Context context) {
		mContext = context;
	}

	public void loadInterstitialAd(String ad_unit_id) {

		// null means the request marks no test devices.
		loadInterstitialAd(ad_unit_id, null);

	}

	public void loadInterstitialAd(String ad_unit_id, String[] testDeviceId) {
		// Create the interstitial.
		mInterstitial = new InterstitialAd(mContext);
		mInterstitial.setAdUnitId(ad_unit_id);
		// With this listener, the interstitial is shown as soon as it finishes loading.
		mInterstitial.setAdListener(new ArousAdListener(mInterstitial));

		// Create ad request.

		AdRequest adRequest = createRequestBuilder(testDeviceId);

		// Begin loading your interstitial.
		mInterstitial.loadAd(adRequest);
	}

	public void loadBannerAdd(AdView adView) {
		// Loads without any test-device ids.
		loadBannerAdd(adView, null);

	}

	public void loadBannerAdd(AdView adView, String[] testDeviceId) {
		AdRequest adRequest = createRequestBuilder(testDeviceId);
		adView.setAdListener(new ArousAdListener(adView));
		adView.loadAd(adRequest);
	}

	/**
	 * A null array yields a plain request; otherwise each id is added as a test device.
	 */
	private AdRequest createRequestBuilder(String[] testDeviceId) {
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		if (testDeviceId != null) {
			for (int i = 0; i < testDeviceId.length; i++) {
				adRequestBuilder.addTestDevice(testDeviceId[i]);
			}
		}
		AdRequest adRequest = adRequestBuilder.build();
		return adRequest;
	}

	public void showInterstitial() {
		// Does nothing if no interstitial was requested or it has not finished loading yet.
		if (mInterstitial != null && mInterstitial.isLoaded()) {
			mInterstitial.show();

		}
	}

	/**
	 * Only one of the two fields is set, depending on the constructor used, and onAdLoaded acts on
	 * whichever is non-null.
	 */
	public class ArousAdListener extends AdListener {

		private AdView mAdView;
		private InterstitialAd mInterstitial;

		public ArousAdListener(AdView adView) {
			mAdView = adView;
		}

		public ArousAdListener(InterstitialAd interstitialAd) {
			mInterstitial = interstitialAd;
		}

		@Override
		public void onAdLoaded() {
			if (mAdView != null) {
				// The banner is made visible only after its ad has loaded.
				mAdView.setVisibility(View.VISIBLE);
			}
			if(mInterstitial != null){
				mInterstitial.show();
			}

		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			// Every error code falls to default, so a failed load leaves the ad as it was.
			switch (errorCode) {

			default:
				break;
			}

		}

		@Override
		public void onAdOpened() {

		}

		@Override
		public void onAdClosed() {
		}

		@Override
		public void onAdLeftApplication() {
		}

	}
}
