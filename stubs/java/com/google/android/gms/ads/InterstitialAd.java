/*
 * Stand-in for Google Mobile Ads' InterstitialAd (play-services-ads is not served here). Ad
 * services are not rebuilt: a request is logged and ends in onAdFailedToLoad with
 * ERROR_CODE_NO_FILL, so show() has nothing to show.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {

	private String adUnitId;
	private AdListener adListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	public void loadAd(AdRequest request) {
		// With no ad unit id set, this only logs null; the library's loadAd throws
		// IllegalStateException instead.
		Log.i("Ads", "interstitial requested for " + adUnitId + "; no ad is served");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (adListener != null) {
					adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
				}
			}
		});
	}

	public void show() {
	}
}
