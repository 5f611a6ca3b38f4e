/*
 * Stand-in for Google Analytics' Tracker (play-services-analytics is not served here): each
 * hit is logged with the screen name; nothing is sent.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public final class Tracker {

	private String screenName;

	Tracker() {
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		Log.i("Analytics", "hit on " + screenName + ": " + hit);
	}
}
