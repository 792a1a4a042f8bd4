/*
 * Stand-in for the Facebook SDK, a sign-in and sharing service that is not rebuilt. Its pages (log
 * in, share, game request, invite) are dialogs shown over a request for result, as the SDK's own
 * activity would be: the positive button answers RESULT_OK with what was done, "Cancel" answers
 * RESULT_CANCELED, and the answer comes back through the app's onActivityResult. The signed-in
 * account (a user id and name made on first login) and its token live in the preferences file
 * "facebook". Every call is recorded in launcher.Calls.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import launcher.Calls;
import launcher.Launcher;

public final class FacebookSdk {
	private static Context sContext = null;

	public static void sdkInitialize(Context context) {
		Calls.record("sdk", "FacebookSdk.sdkInitialize");
		sContext = context.getApplicationContext();
		AccessToken.load();
	}

	public static SharedPreferences store() {
		return sContext.getSharedPreferences("facebook", Context.MODE_PRIVATE);
	}

	/** Shows one of the SDK's pages for requestCode; ok answers with result. */
	public static void showPage(Activity activity, int requestCode, String title, String message, String ok, Bundle result) {
		Intent page = new Intent("com.facebook.sdk." + title);
		activity.startActivityForResult(page, requestCode);
		Launcher.showPage(activity, page, "Facebook " + title, message, ok, new Intent().putExtras(result));
	}
}
