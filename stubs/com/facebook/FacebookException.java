/* Stand-in for the Facebook SDK's error (see FacebookSdk). */
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
