/*
 * Stand-in for Google Mobile Ads' banner AdView (play-services-ads is not served here). It
 * inflates from a layout and takes requests, but ad services are not rebuilt: every request
 * ends in onAdFailedToLoad with ERROR_CODE_NO_FILL and no ad is ever shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	private AdListener adListener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	public void loadAd(AdRequest request) {
		Log.i("Ads", "banner requested; no ad is served");
		post(new Runnable() {
			public void run() {
				if (adListener != null) {
					adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
				}
			}
		});
	}
}
