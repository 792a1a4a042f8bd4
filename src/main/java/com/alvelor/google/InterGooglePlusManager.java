/*
 * Calls the sign-in manager must accept: login, info and logout taking a string, plus the activity
 * lifecycle and result hooks the host forwards. In GooglePlusManager the login result arrives only
 * through onActivityResult, so the host must pass it on.
 */
package com.alvelor.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * What GoogleOpenApi calls on the sign-in manager it loads by reflection.
 */
public interface InterGooglePlusManager {
	public void initgooglePlusLoginSdk(Activity context, GoogleInterface.OnGooglePlusInitListener listener, GoogleInterface.OnGooglePlusInfoListener Infolistener, GoogleInterface.OnGooglePlusLoginListener Loginlistener);
	public void googlePlusLogin(String info);
	public void googlePlusInfo(String info);
	public void googlePlusLogout(String info);
	public void onActivityResult(int requestCode, int resultCode, Intent data);
	public void onDestroy();
	public void onPause();
	public void onResume();
	public void onSaveInstanceState(Bundle bundle);
	public void onStart();
	public void onStop();
}
