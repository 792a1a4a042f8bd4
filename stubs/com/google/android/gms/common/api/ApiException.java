/* Stand-in for Google Play services' error (see auth.api.signin.GoogleSignIn). */
package com.google.android.gms.common.api;

public class ApiException extends Exception {
	private final int mStatusCode;

	public ApiException(int statusCode) {
		super(String.valueOf(statusCode));
		mStatusCode = statusCode;
	}

	public int getStatusCode() {
		return mStatusCode;
	}
}
