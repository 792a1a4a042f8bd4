/* Stand-in for the Facebook SDK's game request content (see com.facebook.FacebookSdk). */
package com.facebook.share.model;

import java.util.List;

/**
 * Unlike the Facebook SDK, shares its builder; later setters change this content.
 */
public final class GameRequestContent {
	private final Builder mBuilder;

	private GameRequestContent(Builder builder) {
		mBuilder = builder;
	}

	public List<String> getRecipients() {
		return mBuilder.mRecipients;
	}

	@Override
	public String toString() {
		return mBuilder.mTitle + "\n" + mBuilder.mMessage + "\nto " + mBuilder.mRecipients + "\n" + mBuilder.mData;
	}

	public static class Builder {
		private String mMessage;
		private String mTitle;
		private String mData;
		private List<String> mRecipients;

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		public Builder setData(String data) {
			mData = data;
			return this;
		}

		public Builder setRecipients(List<String> recipients) {
			mRecipients = recipients;
			return this;
		}

		public GameRequestContent build() {
			return new GameRequestContent(this);
		}
	}
}
