/* Stand-in for Google sign-in's account (see GoogleSignIn). */
package com.google.android.gms.auth.api.signin;

import android.content.SharedPreferences;

/**
 * Each getter rereads the store, unlike Google's.
 */
public class GoogleSignInAccount {
	private final SharedPreferences mStore;

	GoogleSignInAccount(SharedPreferences store) {
		mStore = store;
	}

	public String getId() {
		return mStore.getString("id", "");
	}

	public String getEmail() {
		return mStore.getString("email", "");
	}

	public String getDisplayName() {
		return mStore.getString("name", "");
	}
}
