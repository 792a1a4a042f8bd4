/* Stand-in for the Facebook SDK's profile (see FacebookSdk): the signed-in account's fields. */
package com.facebook;

public final class Profile {
	private final String mId;
	private final String mName;

	private Profile(String id, String name) {
		mId = id;
		mName = name;
	}

	public static Profile getCurrentProfile() {
		return AccessToken.getCurrentAccessToken() == null ? null
				: new Profile(FacebookSdk.store().getString("id", ""), FacebookSdk.store().getString("name", ""));
	}

	public String getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}
}
