/*
 * Declares what the loader calls on the Facebook manager. Each request method takes a JSON string
 * and answers through its own listener type from FacebookInterface instead of a return value, so
 * the answer can come later, after an activity result.
 */
package com.alvelor.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * What FBOpenApi calls on the Facebook manager it loads by reflection.
 */
public interface InterFBSdkManager {
	/**
	 * Call this before the others; FBSdkManager keeps the activity for its login and dialogs.
	 */
	public void initSdk(Activity act);
	public String AppLinksCallback(Activity act);
	public void onStart();
	public void onDestroy();
	public void onStop();
	public void onResume();
	public void onPause();
	/**
	 * The host forwards its activity results here so pending login and dialog callbacks can
	 * complete.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data);
	public void getKeyHash(Context appcontext);
	public void login(String strInfo, FacebookInterface.OnFacebookLoginListener listener);
	public void logout(String strInfo, FacebookInterface.OnFacebookLogoutListener listener);
	public void FBpermissions(String strInfo, FacebookInterface.OnFacebookPermissionsListener listener);
	public void FBcurrentAccessToken(String strInfo, FacebookInterface.OnFacebookAccessTokenListener listener);
	public void getUserInfo(String strInfo, FacebookInterface.OnFacebookUserInfoListener listener);
	public void FBGameShare(String strInfo, FacebookInterface.OnFacebookGameShareListener listener);
	public void FBGameInvite(String strInfo, FacebookInterface.OnFacebookGameInviteListener listener);
	public void FBGameRequest(String strInfo, FacebookInterface.OnFacebookGameRequestListener listener);
	public void FBcallHttpLink(String strInfo, FacebookInterface.OnFacebookCallHttpLinkListener listener);
}
