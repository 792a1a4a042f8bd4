/* Stand-in for the Facebook SDK's access token (see FacebookSdk): the signed-in account's token. */
package com.facebook;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
	private static AccessToken sCurrent = null;

	private final String mToken;
	private final String mUserId;
	private final Set<String> mPermissions;

	public AccessToken(String token, String userId, Set<String> permissions) {
		mToken = token;
		mUserId = userId;
		mPermissions = permissions;
	}

	static void load() {
		String token = FacebookSdk.store().getString("token", "");
		sCurrent = token.isEmpty() ? null : new AccessToken(token, FacebookSdk.store().getString("id", ""),
				new HashSet<String>(Arrays.asList(FacebookSdk.store().getString("permissions", "").split(","))));
	}

	/**
	 * Saves only the token and its permissions and, unlike the Facebook SDK, notifies no tracker;
	 * load rereads the user id from "id".
	 */
	public static void setCurrentAccessToken(AccessToken token) {
		sCurrent = token;
		FacebookSdk.store().edit().putString("token", token == null ? "" : token.mToken)
				.putString("permissions", token == null ? "" : TextUtils.join(",", token.mPermissions)).commit();
	}

	public static AccessToken getCurrentAccessToken() {
		return sCurrent;
	}

	public String getToken() {
		return mToken;
	}

	public String getUserId() {
		return mUserId;
	}

	public Set<String> getPermissions() {
		return mPermissions;
	}
}
