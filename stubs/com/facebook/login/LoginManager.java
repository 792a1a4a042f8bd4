/* Stand-in for the Facebook SDK's login (see com.facebook.FacebookSdk): its page signs in the
 * stored account, made on first login, with a new token for the permissions asked for. */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Random;
import java.util.UUID;

import launcher.Calls;

public class LoginManager {
	private static final int REQUEST_CODE = 64206;
	private static final LoginManager sInstance = new LoginManager();

	public static LoginManager getInstance() {
		return sInstance;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		((CallbackManager.Impl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
			@Override
			public void onActivityResult(int resultCode, Intent data) {
				// Any answer but RESULT_OK calls onCancel; this stub never calls onError, which
				// the Facebook SDK does on failures.
				if (resultCode != Activity.RESULT_OK) {
					callback.onCancel();
					return;
				}
				SharedPreferences store = FacebookSdk.store();
				// The first login makes the stored account, with an id from 100000000000000 to
				// 100002147483646; the Facebook SDK gets it from Facebook instead.
				if (!store.contains("id")) {
					String id = String.valueOf(100000000000000L + new Random().nextInt(Integer.MAX_VALUE));
					store.edit().putString("id", id).putString("name", "Facebook user " + id).commit();
				}
				AccessToken token = new AccessToken(UUID.randomUUID().toString().replace("-", ""), store.getString("id", ""),
						new HashSet<String>(data.getStringArrayListExtra("permissions")));
				AccessToken.setCurrentAccessToken(token);
				callback.onSuccess(new LoginResult(token));
			}
		});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		Calls.record("sdk", "LoginManager.logInWithReadPermissions", permissions);
		Bundle answer = new Bundle();
		answer.putStringArrayList("permissions", new ArrayList<String>(permissions));
		SharedPreferences store = FacebookSdk.store();
		FacebookSdk.showPage(activity, REQUEST_CODE, "login", (store.contains("id") ? store.getString("name", "") : "New account")
				+ "\nasks for " + TextUtils.join(", ", permissions), "Log in", answer);
	}

	public void logOut() {
		Calls.record("sdk", "LoginManager.logOut");
		AccessToken.setCurrentAccessToken(null);
	}
}
