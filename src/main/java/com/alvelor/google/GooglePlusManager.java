/*
 * Handles Google sign-in for the game through a GoogleSignInClient that also requests the email.
 * initgooglePlusLoginSdk builds the client and loads any account already signed in.
 * googlePlusLogin opens the sign-in screen, and its result arrives only when the host forwards
 * onActivityResult. The cached mAccount is what info reports, login sets, logout clears and
 * onStart refreshes.
 */
package com.alvelor.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alvelor.impt.RelayNative;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Google sign-in manager GoogleOpenApi loads by reflection. Login and user info answer
 * {"code","id","email","name"} for the signed-in account, or FAIL with the sign-in status in
 * "data"; logout answers OnGooglePLusLogoutRst {"code"}.
 */
public class GooglePlusManager implements InterGooglePlusManager {

	/**
	 * Marks the sign-in request so that onActivityResult can ignore results meant for other
	 * requests.
	 */
	private static final int RC_SIGN_IN = 9001;

	private static GooglePlusManager sInstance = null;

	private Activity mAct = null;
	private GoogleSignInClient mSignInClient = null;
	private GoogleSignInAccount mAccount = null;
	private GoogleInterface.OnGooglePlusInfoListener mInfoListener = null;
	private GoogleInterface.OnGooglePlusLoginListener mLoginListener = null;

	public static GooglePlusManager getInstance() {
		if (sInstance == null) {
			sInstance = new GooglePlusManager();
		}
		return sInstance;
	}

	/**
	 * A null account leaves out id, email and name, and null data leaves out "data", so logout
	 * sends just the code.
	 */
	private static String json(int code, GoogleSignInAccount account, Object data) {
		JSONObject result = new JSONObject();
		try {
			result.put("code", code);
			if (account != null) {
				result.put("id", account.getId()).put("email", account.getEmail()).put("name", account.getDisplayName());
			}
			if (data != null) {
				result.put("data", data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result.toString();
	}

	public void initgooglePlusLoginSdk(Activity context, GoogleInterface.OnGooglePlusInitListener listener, GoogleInterface.OnGooglePlusInfoListener Infolistener, GoogleInterface.OnGooglePlusLoginListener Loginlistener) {
		mInfoListener = Infolistener;
		mLoginListener = Loginlistener;
		// The client is rebuilt only on first use or for a new activity. The listeners are
		// replaced on every call, and SUCCESS is always reported.
		if (mSignInClient == null || mAct != context) {
			mAct = context;
			mSignInClient = GoogleSignIn.getClient(context, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build());
			mAccount = GoogleSignIn.getLastSignedInAccount(context);
		}
		listener.onGooglePlusInitListener(GoogleInterface.SUCCESS, "sign-in ready");
	}

	public void googlePlusLogin(String info) {
		// info is not read. The sign-in screen's answer arrives in onActivityResult under
		// RC_SIGN_IN.
		mAct.startActivityForResult(mSignInClient.getSignInIntent(), RC_SIGN_IN);
	}

	public void googlePlusInfo(String info) {
		// Reads only the cached account, so it reflects the last init, login or onStart without
		// asking the service.
		if (mAccount == null) {
			mInfoListener.onGooglePlusInfoFinished(GoogleInterface.FAIL, json(GoogleInterface.FAIL, null, "not signed in"));
			return;
		}
		mInfoListener.onGooglePlusInfoFinished(GoogleInterface.SUCCESS, json(GoogleInterface.SUCCESS, mAccount, null));
	}

	public void googlePlusLogout(String info) {
		// signOut runs asynchronously, but the cache is cleared and success is sent to the native
		// side straight away, without waiting for it.
		mSignInClient.signOut();
		mAccount = null;
		RelayNative.OnGooglePLusLogoutRst(json(GoogleInterface.SUCCESS, null, null));
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != RC_SIGN_IN) {
			return;
		}
		try {
			// getResult throws ApiException when sign-in fails or is cancelled; the exception's
			// status code becomes the FAIL data.
			mAccount = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
			mLoginListener.onGooglePlusLoginFinished(GoogleInterface.SUCCESS, json(GoogleInterface.SUCCESS, mAccount, null));
		} catch (ApiException e) {
			mLoginListener.onGooglePlusLoginFinished(GoogleInterface.FAIL, json(GoogleInterface.FAIL, null, e.getStatusCode()));
		}
	}

	public void onDestroy() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onSaveInstanceState(Bundle bundle) {
	}

	// The account may have signed in or out elsewhere while the game was away.
	public void onStart() {
		// mAct and the client are set together in init, so no refresh happens until init has run.
		if (mSignInClient != null) {
			mAccount = GoogleSignIn.getLastSignedInAccount(mAct);
		}
	}

	public void onStop() {
	}
}
