/*
 * Stand-in for the analytics service's tracker, which can't be had here. It only logs what it is
 * given; nothing is sent anywhere.
 */
package com.google.android.apps.analytics;

import android.util.Log;

public class GoogleAnalyticsTracker {
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void trackPageView(String page) {
		Log.i("Analytics", "page view " + page);
	}

	public void trackEvent(String category, String action, String label, int value) {
		Log.i("Analytics", "event " + category + "/" + action + "/" + label + "/" + value);
	}
}
