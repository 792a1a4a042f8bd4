/*
 * Stand-in for the QQ SDK's entry, a share service that is not rebuilt. shareToQQ shows the share
 * page as a dialog with what the request carries: "Share" completes it, "Cancel" cancels it; a
 * request without a target URL fails at once. Every call is recorded in launcher.Calls.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.tencent.connect.share.QQShare;

import launcher.Calls;

import org.json.JSONObject;

public class Tencent {
	private final String mAppId;

	private Tencent(String appId) {
		mAppId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		Calls.record("sdk", "Tencent.createInstance", appId);
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
		String title = params.getString(QQShare.SHARE_TO_QQ_TITLE);
		String summary = params.getString(QQShare.SHARE_TO_QQ_SUMMARY);
		String url = params.getString(QQShare.SHARE_TO_QQ_TARGET_URL);
		Calls.record("sdk", "Tencent.shareToQQ", mAppId, params.getInt(QQShare.SHARE_TO_QQ_KEY_TYPE), title, summary, url,
				params.getString(QQShare.SHARE_TO_QQ_IMAGE_URL), params.getString(QQShare.SHARE_TO_QQ_APP_NAME));
		if (url == null || url.isEmpty()) {
			listener.onError(new UiError(-6, "target url is empty", null));
			return;
		}
		new AlertDialog.Builder(activity).setTitle("QQ").setMessage(title + "\n" + summary + "\n" + url)
				.setPositiveButton("Share", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onComplete(new JSONObject());
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onCancel();
					}
				})
				.setCancelable(false).show();
	}
}
