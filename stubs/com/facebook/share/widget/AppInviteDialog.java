/* Stand-in for the Facebook SDK's invite dialog (see com.facebook.FacebookSdk): "Invite" sends the
 * invite and answers that it completed. */
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog extends FacebookDialogBase<AppInviteContent, AppInviteDialog.Result> {
	public AppInviteDialog(Activity activity) {
		super(activity, 64211, "invite", "Invite");
	}

	@Override
	protected Bundle answer(AppInviteContent content) {
		Bundle answer = new Bundle();
		answer.putBoolean("didComplete", true);
		return answer;
	}

	@Override
	protected Result result(Bundle answer) {
		return new Result(answer);
	}

	public static final class Result {
		private final Bundle mData;

		private Result(Bundle data) {
			mData = data;
		}

		public Bundle getData() {
			return mData;
		}
	}
}
