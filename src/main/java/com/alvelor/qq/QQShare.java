/*
 * Builds a default QQ share from the game's JSON and hands it to the Tencent SDK with this object
 * as the listener. Each of the three listener callbacks passes one result string to the native
 * side.
 */
package com.alvelor.qq;

import android.os.Bundle;

import com.alvelor.game.MResource;
import com.alvelor.impt.RelayNative;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares the game's JSON {"title","text","url","image"} to QQ under the config's qqAppId. The
 * native side gets OnQQShareRst: "" when shared, "cancel" when the player cancelled, else the
 * error.
 */
public class QQShare implements IQQShare, IUiListener {
	public void shareContent(String strInfo) {
		AppActivity activity = AppActivity.GetInstance();
		Bundle params = new Bundle();
		try {
			JSONObject jsonRoot = new JSONObject(strInfo);
			params.putInt(com.tencent.connect.share.QQShare.SHARE_TO_QQ_KEY_TYPE, com.tencent.connect.share.QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
			// optString gives "" for a missing key, so absent fields are shared as empty and only
			// invalid JSON reaches the catch.
			params.putString(com.tencent.connect.share.QQShare.SHARE_TO_QQ_TITLE, jsonRoot.optString("title"));
			params.putString(com.tencent.connect.share.QQShare.SHARE_TO_QQ_SUMMARY, jsonRoot.optString("text"));
			params.putString(com.tencent.connect.share.QQShare.SHARE_TO_QQ_TARGET_URL, jsonRoot.optString("url"));
			params.putString(com.tencent.connect.share.QQShare.SHARE_TO_QQ_IMAGE_URL, jsonRoot.optString("image"));
			// The app name comes from the app_name string resource, found by name through
			// MResource.
			params.putString(com.tencent.connect.share.QQShare.SHARE_TO_QQ_APP_NAME, activity.getString(MResource.getIdByName(activity, "string", "app_name")));
		} catch (JSONException e) {
			RelayNative.OnQQShareRst("bad share info");
			return;
		}
		// A Tencent instance is created for each share, using the qqAppId from the SDK config.
		Tencent.createInstance(activity.GetItemFromSdkConfig("qqAppId"), activity).shareToQQ(activity, params, this);
	}

	@Override
	public void onComplete(Object response) {
		RelayNative.OnQQShareRst("");
	}

	@Override
	public void onError(UiError error) {
		RelayNative.OnQQShareRst(error.errorMessage);
	}

	@Override
	public void onCancel() {
		RelayNative.OnQQShareRst("cancel");
	}
}
