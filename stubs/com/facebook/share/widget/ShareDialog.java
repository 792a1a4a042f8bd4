/* Stand-in for the Facebook SDK's share dialog (see com.facebook.FacebookSdk): "Share" posts the
 * link and answers the new post's id. */
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog extends FacebookDialogBase<ShareLinkContent, Sharer.Result> {
	public ShareDialog(Activity activity) {
		super(activity, 64207, "share", "Share");
	}

	@Override
	protected Bundle answer(ShareLinkContent content) {
		Bundle answer = new Bundle();
		answer.putString("postId", String.valueOf(System.currentTimeMillis()));
		return answer;
	}

	@Override
	protected Sharer.Result result(Bundle answer) {
		return new Sharer.Result(answer.getString("postId"));
	}
}
