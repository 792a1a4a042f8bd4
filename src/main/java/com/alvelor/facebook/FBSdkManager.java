/*
 * Wraps the Facebook SDK behind InterFBSdkManager. initSdk must run first: it creates the one
 * CallbackManager that login and every dialog register with, and stores the activity they open on.
 * Login, share, invite and request results arrive later, through onActivityResult, which
 * dispatches them to the registered callbacks; those callbacks then call the caller's listener.
 * Token, permission and profile queries read the SDK's current state and answer at once. Answers
 * are built by json, and share, invite and request successes pass 0 so they carry no code field.
 */
package com.alvelor.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.alvelor.http.connectHttp;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Facebook manager FBOpenApi loads by reflection. Login, logout, the token, the user's info and
 * the permissions answer JSON carrying "code" (SUCCESS or FAIL) with their fields; share
 * {"title","text","url","image"}, game request {"title","message","data","to":[ids]} and invite
 * {"url","image"} answer what was shared or sent, or "cancel", or the error.
 */
public class FBSdkManager implements InterFBSdkManager {

	/**
	 * Shared through getInstance, so every caller sees the same activity and callback manager.
	 */
	private static FBSdkManager sInstance = null;

	private static String TAG = FBSdkManager.class.getSimpleName();

	/**
	 * Set by each initSdk call to the latest activity; login and the dialogs open on it, and the
	 * resume and pause hooks do nothing while it is null.
	 */
	private Activity mAct = null;

	/**
	 * Created by the first initSdk; onActivityResult ignores results until it exists.
	 */
	private CallbackManager mCallbackManager = null;

	public static FBSdkManager getInstance() {
		if (sInstance == null) {
			sInstance = new FBSdkManager();
		}
		return sInstance;
	}

	/**
	 * keyValues alternate key and value: json(0, "url", "u") gives {"url":"u"}, and a nonzero code
	 * adds a "code" field first. A JSONException ends the loop, and the pairs put so far are
	 * returned.
	 */
	private static String json(int code, Object... keyValues) {
		JSONObject result = new JSONObject();
		try {
			if (code != 0) {
				result.put("code", code);
			}
			for (int i = 0; i < keyValues.length; i += 2) {
				result.put((String) keyValues[i], keyValues[i + 1]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result.toString();
	}

	/**
	 * A null array gives an empty list; optString turns each element into its string form, so
	 * numbers become text.
	 */
	private static List<String> strings(JSONArray array) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.optString(i));
		}
		return list;
	}

	public void initSdk(Activity act) {
		if (mCallbackManager == null) {
			// The null check makes SDK initialization and the callback manager creation happen
			// once, while later calls still switch mAct.
			FacebookSdk.sdkInitialize(act.getApplicationContext());
			mCallbackManager = CallbackManager.Factory.create();
		}
		mAct = act;
	}

	// The link the app was opened with, or "".
	public String AppLinksCallback(Activity act) {
		// Reads the intent the activity was started with.
		Uri link = act.getIntent().getData();
		return link == null ? "" : link.toString();
	}

	public void onStart() {
	}

	public void onDestroy() {
	}

	public void onStop() {
	}

	public void onResume() {
		if (mAct != null) {
			AppEventsLogger.activateApp(mAct);
		}
	}

	public void onPause() {
		if (mAct != null) {
			AppEventsLogger.deactivateApp(mAct);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The host activity must forward its results here; without this no login, share, invite or
		// request callback ever fires.
		if (mCallbackManager != null) {
			mCallbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	// Logs the hash of the app's signing key that Facebook asks to be registered.
	public void getKeyHash(Context appcontext) {
		try {
			// Logs one hash per signing certificate: the SHA-1 of the signature bytes, in Base64
			// without line breaks.
			for (Signature signature : appcontext.getPackageManager().getPackageInfo(appcontext.getPackageName(), PackageManager.GET_SIGNATURES).signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d(TAG, "KeyHash:" + Base64.encodeToString(md.digest(), Base64.NO_WRAP));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void login(String strInfo, final FacebookInterface.OnFacebookLoginListener listener) {
		// This is asked when strInfo has no permissions array or is not valid JSON; the parse
		// error is swallowed.
		List<String> permissions = Arrays.asList("public_profile");
		try {
			JSONArray asked = new JSONObject(strInfo).optJSONArray("permissions");
			if (asked != null) {
				permissions = strings(asked);
			}
		} catch (JSONException e) {
		}
		// The callback is registered before the login starts, because the result comes back
		// through onActivityResult and the callback manager.
		LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult result) {
				// Success answers code, userId and token from the new access token; cancel and
				// error both answer FAIL with the reason under data.
				listener.onFacebookLoginFinished(FacebookInterface.SUCCESS, json(FacebookInterface.SUCCESS,
						"userId", result.getAccessToken().getUserId(), "token", result.getAccessToken().getToken()));
			}

			@Override
			public void onCancel() {
				listener.onFacebookLoginFinished(FacebookInterface.FAIL, json(FacebookInterface.FAIL, "data", "cancel"));
			}

			@Override
			public void onError(FacebookException error) {
				listener.onFacebookLoginFinished(FacebookInterface.FAIL, json(FacebookInterface.FAIL, "data", error.getMessage()));
			}
		});
		LoginManager.getInstance().logInWithReadPermissions(mAct, permissions);
	}

	public void logout(String strInfo, FacebookInterface.OnFacebookLogoutListener listener) {
		// Logs out locally and answers SUCCESS at once; there is no failure path.
		LoginManager.getInstance().logOut();
		listener.onFacebookLogoutFinished(FacebookInterface.SUCCESS, json(FacebookInterface.SUCCESS));
	}

	public void FBpermissions(String strInfo, FacebookInterface.OnFacebookPermissionsListener listener) {
		AccessToken token = AccessToken.getCurrentAccessToken();
		if (token == null) {
			listener.onFacebookPermissionsFinished(FacebookInterface.FAIL, json(FacebookInterface.FAIL));
			return;
		}
		// Lists the permissions granted to the current token as a JSON array; FAIL with no fields
		// when there is no token.
		listener.onFacebookPermissionsFinished(FacebookInterface.SUCCESS, json(FacebookInterface.SUCCESS, "permissions", new JSONArray(token.getPermissions())));
	}

	public void FBcurrentAccessToken(String strInfo, FacebookInterface.OnFacebookAccessTokenListener listener) {
		AccessToken token = AccessToken.getCurrentAccessToken();
		if (token == null) {
			listener.onFacebookAccessTokenFinished(FacebookInterface.FAIL, json(FacebookInterface.FAIL));
			return;
		}
		listener.onFacebookAccessTokenFinished(FacebookInterface.SUCCESS, json(FacebookInterface.SUCCESS, "userId", token.getUserId(), "token", token.getToken()));
	}

	public void getUserInfo(String strInfo, FacebookInterface.OnFacebookUserInfoListener listener) {
		Profile profile = Profile.getCurrentProfile();
		if (profile == null) {
			listener.onFacebookUserInfoFinished(FacebookInterface.FAIL, json(FacebookInterface.FAIL));
			return;
		}
		// Only id and name are read from the profile.
		listener.onFacebookUserInfoFinished(FacebookInterface.SUCCESS, json(FacebookInterface.SUCCESS, "id", profile.getId(), "name", profile.getName()));
	}

	public void FBGameShare(String strInfo, final FacebookInterface.OnFacebookGameShareListener listener) {
		final JSONObject jsonRoot;
		try {
			// Bad JSON fails at once with a plain string rather than JSON, and no dialog is shown.
			jsonRoot = new JSONObject(strInfo);
		} catch (JSONException e) {
			listener.onFacebookGameShareFinished(FacebookInterface.FAIL, "bad share info");
			return;
		}
		ShareDialog dialog = new ShareDialog(mAct);
		dialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				// The code is 0, so no code field is written; url echoes the input link, since the
				// result carries only the post id.
				listener.onFacebookGameShareFinished(FacebookInterface.SUCCESS, json(0, "postId", result.getPostId(), "url", jsonRoot.optString("url")));
			}

			@Override
			public void onCancel() {
				listener.onFacebookGameShareFinished(FacebookInterface.FAIL, "cancel");
			}

			@Override
			public void onError(FacebookException error) {
				listener.onFacebookGameShareFinished(FacebookInterface.FAIL, error.getMessage());
			}
		});
		// Missing keys become empty strings through optString, so an absent url or image parses to
		// an empty Uri.
		dialog.show(new ShareLinkContent.Builder().setContentTitle(jsonRoot.optString("title")).setContentDescription(jsonRoot.optString("text"))
				.setContentUrl(Uri.parse(jsonRoot.optString("url"))).setImageUrl(Uri.parse(jsonRoot.optString("image"))).build());
	}

	public void FBGameInvite(String strInfo, final FacebookInterface.OnFacebookGameInviteListener listener) {
		final JSONObject jsonRoot;
		try {
			jsonRoot = new JSONObject(strInfo);
		} catch (JSONException e) {
			listener.onFacebookGameInviteFinished(FacebookInterface.FAIL, "bad invite info");
			return;
		}
		AppInviteDialog dialog = new AppInviteDialog(mAct);
		dialog.registerCallback(mCallbackManager, new FacebookCallback<AppInviteDialog.Result>() {
			@Override
			public void onSuccess(AppInviteDialog.Result result) {
				// The invite result is not read; success echoes only the url from the input.
				listener.onFacebookGameInviteFinished(FacebookInterface.SUCCESS, json(0, "url", jsonRoot.optString("url")));
			}

			@Override
			public void onCancel() {
				listener.onFacebookGameInviteFinished(FacebookInterface.FAIL, "cancel");
			}

			@Override
			public void onError(FacebookException error) {
				listener.onFacebookGameInviteFinished(FacebookInterface.FAIL, error.getMessage());
			}
		});
		dialog.show(new AppInviteContent.Builder().setApplinkUrl(jsonRoot.optString("url")).setPreviewImageUrl(jsonRoot.optString("image")).build());
	}

	public void FBGameRequest(String strInfo, final FacebookInterface.OnFacebookGameRequestListener listener) {
		JSONObject jsonRoot;
		try {
			jsonRoot = new JSONObject(strInfo);
		} catch (JSONException e) {
			listener.onFacebookGameRequestFinished(FacebookInterface.FAIL, "bad request info");
			return;
		}
		GameRequestDialog dialog = new GameRequestDialog(mAct);
		dialog.registerCallback(mCallbackManager, new FacebookCallback<GameRequestDialog.Result>() {
			@Override
			public void onSuccess(GameRequestDialog.Result result) {
				// The result's recipient list becomes the to array, next to the request id.
				listener.onFacebookGameRequestFinished(FacebookInterface.SUCCESS,
						json(0, "requestId", result.getRequestId(), "to", new JSONArray(result.getRequestRecipients())));
			}

			@Override
			public void onCancel() {
				listener.onFacebookGameRequestFinished(FacebookInterface.FAIL, "cancel");
			}

			@Override
			public void onError(FacebookException error) {
				listener.onFacebookGameRequestFinished(FacebookInterface.FAIL, error.getMessage());
			}
		});
		// The recipients come from the input's to array through strings; a missing array gives an
		// empty list.
		dialog.show(new GameRequestContent.Builder().setTitle(jsonRoot.optString("title")).setMessage(jsonRoot.optString("message"))
				.setData(jsonRoot.optString("data")).setRecipients(strings(jsonRoot.optJSONArray("to"))).build());
	}

	public void FBcallHttpLink(String strInfo, final FacebookInterface.OnFacebookCallHttpLinkListener listener) {
		// strInfo is handed to connectHttp unparsed, and the status and message come back to the
		// listener unchanged.
		connectHttp.httpLink(mAct, strInfo, new connectHttp.OnCallHttpLinkListener() {
			@Override
			public void OnCallHttpLinkFinished(int status, String message) {
				listener.onFacebookCallHttpLinkFinished(status, message);
			}
		});
	}
}
