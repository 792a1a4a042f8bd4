/*
 * Stand-in for the Facebook SDK, a sign-in and sharing service that is not rebuilt. Its pages (log
 * in, share, game request, invite) are dialogs shown over a request for result, as the SDK's own
 * activity would be: the positive button answers RESULT_OK with what was done, "Cancel" answers
 * RESULT_CANCELED, and the answer comes back through the app's onActivityResult. The signed-in
 * account (a user id and name made on first login) and its token live in the preferences file
 * "facebook". Every call is recorded in launcher.Calls.
 */
package com.facebook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import launcher.Calls;

public final class FacebookSdk {
	private static Context sContext = null;

	public static void sdkInitialize(Context context) {
		Calls.record("sdk", "FacebookSdk.sdkInitialize");
		sContext = context.getApplicationContext();
		AccessToken.load();
	}

	public static boolean isInitialized() {
		return sContext != null;
	}

	public static SharedPreferences store() {
		return sContext.getSharedPreferences("facebook", Context.MODE_PRIVATE);
	}

	/** Shows one of the SDK's pages for requestCode; ok answers with result. */
	public static void showPage(final Activity activity, int requestCode, String title, String message, String ok, final Bundle result) {
		final Intent page = new Intent("com.facebook.sdk." + title);
		activity.startActivityForResult(page, requestCode);
		new AlertDialog.Builder(activity).setTitle("Facebook " + title).setMessage(message)
				.setPositiveButton(ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						shadowOf(activity).receiveResult(page, Activity.RESULT_OK, new Intent().putExtras(result));
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						shadowOf(activity).receiveResult(page, Activity.RESULT_CANCELED, null);
					}
				})
				.setCancelable(false).show();
	}
}
