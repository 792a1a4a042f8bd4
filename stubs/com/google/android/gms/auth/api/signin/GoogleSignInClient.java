/* Stand-in for Google sign-in's client (see GoogleSignIn). */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import launcher.Calls;
import launcher.Launcher;

public class GoogleSignInClient {
	private final Activity mActivity;

	GoogleSignInClient(Activity activity) {
		mActivity = activity;
	}

	/** The sign-in page; it shows once the app has started it for result. */
	public Intent getSignInIntent() {
		Calls.record("sdk", "GoogleSignInClient.getSignInIntent");
		final Intent request = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
		final String account = GoogleSignIn.store().getString("email", "New account");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Launcher.showPage(mActivity, request, "Google sign-in", account, "Sign in", new Intent().putExtra("signIn", true));
			}
		});
		return request;
	}

	/**
	 * Returns no Task, unlike Google's, and keeps the stored account, so signing in again gives it
	 * back.
	 */
	public void signOut() {
		Calls.record("sdk", "GoogleSignInClient.signOut");
		GoogleSignIn.store().edit().putBoolean("signedIn", false).commit();
	}
}
