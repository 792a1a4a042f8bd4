/* Stand-in for the base of the Facebook SDK's dialogs (see com.facebook.FacebookSdk): show opens
 * the dialog's page with its content, and its answer reaches the registered callback. */
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import launcher.Calls;

public abstract class FacebookDialogBase<CONTENT, RESULT> {
	private final Activity mActivity;
	private final int mRequestCode;
	private final String mTitle;
	private final String mOk;

	protected FacebookDialogBase(Activity activity, int requestCode, String title, String ok) {
		mActivity = activity;
		mRequestCode = requestCode;
		mTitle = title;
		mOk = ok;
	}

	/** What the page answers once done. */
	protected abstract Bundle answer(CONTENT content);

	protected abstract RESULT result(Bundle answer);

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<RESULT> callback) {
		((CallbackManager.Impl) callbackManager).registerCallback(mRequestCode, new CallbackManager.Callback() {
			@Override
			public void onActivityResult(int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_OK) {
					callback.onSuccess(result(data.getExtras()));
				} else {
					callback.onCancel();
				}
			}
		});
	}

	public void show(CONTENT content) {
		Calls.record("sdk", getClass().getSimpleName() + ".show", content);
		FacebookSdk.showPage(mActivity, mRequestCode, mTitle, content.toString(), mOk, answer(content));
	}
}
