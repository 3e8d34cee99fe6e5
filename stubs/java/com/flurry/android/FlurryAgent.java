/*
 * Stand-in for the Flurry analytics SDK, which no registry serves. It keeps the four calls the app
 * makes and does nothing with them: no session, no event and no network work.
 */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void logEvent(String eventId) {
	}

	public static void onPageView() {
	}
}
