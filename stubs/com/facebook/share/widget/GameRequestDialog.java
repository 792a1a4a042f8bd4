/* Stand-in for the Facebook SDK's game request dialog (see com.facebook.FacebookSdk): "Send"
 * sends the request to its recipients and answers the request's id and recipients. */
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog extends FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> {
	public GameRequestDialog(Activity activity) {
		super(activity, 64213, "game request", "Send");
	}

	@Override
	protected Bundle answer(GameRequestContent content) {
		Bundle answer = new Bundle();
		answer.putString("request", String.valueOf(System.currentTimeMillis()));
		// Recipients must be set, as a null list throws here; the Facebook SDK instead lets the
		// player choose them.
		answer.putStringArrayList("to", new ArrayList<String>(content.getRecipients()));
		return answer;
	}

	@Override
	protected Result result(Bundle answer) {
		return new Result(answer.getString("request"), answer.getStringArrayList("to"));
	}

	public static final class Result {
		private final String mRequestId;
		private final List<String> mRecipients;

		private Result(String requestId, List<String> recipients) {
			mRequestId = requestId;
			mRecipients = recipients;
		}

		public String getRequestId() {
			return mRequestId;
		}

		public List<String> getRequestRecipients() {
			return mRecipients;
		}
	}
}
