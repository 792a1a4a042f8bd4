/* Stand-in for the Facebook SDK's app events (see com.facebook.FacebookSdk): records them. */
package com.facebook.appevents;

import android.content.Context;

import launcher.Calls;

public class AppEventsLogger {
	public static void activateApp(Context context) {
		Calls.record("sdk", "AppEventsLogger.activateApp");
	}

	public static void deactivateApp(Context context) {
		Calls.record("sdk", "AppEventsLogger.deactivateApp");
	}
}
