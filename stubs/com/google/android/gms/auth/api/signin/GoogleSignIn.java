/*
 * Stand-in for Google sign-in, a sign-in service that is not rebuilt. Its page is a dialog shown
 * over the app's request for result: "Sign in" signs in the stored account (made on first
 * sign-in), "Cancel" gives status 12501; the answer comes back through the app's
 * onActivityResult. The account lives in the preferences file "google". Every call is recorded in
 * launcher.Calls.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.Random;

import launcher.Calls;

public class GoogleSignIn {
	private static Context sContext = null;

	static SharedPreferences store() {
		return sContext.getSharedPreferences("google", Context.MODE_PRIVATE);
	}

	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		Calls.record("sdk", "GoogleSignIn.getClient");
		sContext = activity.getApplicationContext();
		return new GoogleSignInClient(activity);
	}

	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		return store().getBoolean("signedIn", false) ? new GoogleSignInAccount(store()) : null;
	}

	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		if (data == null || !data.getBooleanExtra("signIn", false)) {
			return new Task<GoogleSignInAccount>(null, new ApiException(12501));
		}
		if (!store().contains("id")) {
			String id = String.valueOf(100000000000L + new Random().nextInt(Integer.MAX_VALUE));
			store().edit().putString("id", id).putString("email", "player" + id + "@gmail.com").putString("name", "Google user " + id).commit();
		}
		store().edit().putBoolean("signedIn", true).commit();
		return new Task<GoogleSignInAccount>(new GoogleSignInAccount(store()), null);
	}
}
