/*
 * Stand-in for Google Analytics' GoogleAnalytics (play-services-analytics is not served here):
 * the members this app calls. Trackers log each hit; nothing is sent anywhere.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class GoogleAnalytics {

	private static GoogleAnalytics instance;

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker newTracker(int configResId) {
		// The config resource is ignored; the library reads the tracker's settings from that XML.
		return new Tracker();
	}

	public void reportActivityStart(Activity activity) {
		Log.i("Analytics", "activity start: " + activity.getClass().getSimpleName());
	}

	public void reportActivityStop(Activity activity) {
		Log.i("Analytics", "activity stop: " + activity.getClass().getSimpleName());
	}

	public void dispatchLocalHits() {
	}
}
