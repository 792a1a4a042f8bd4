/* Stand-in for the Facebook SDK's invite content (see com.facebook.FacebookSdk). */
package com.facebook.share.model;

/**
 * Unlike the Facebook SDK, shares its builder; later setters change this content.
 */
public final class AppInviteContent {
	private final Builder mBuilder;

	private AppInviteContent(Builder builder) {
		mBuilder = builder;
	}

	public String getApplinkUrl() {
		return mBuilder.mApplinkUrl;
	}

	@Override
	public String toString() {
		return mBuilder.mApplinkUrl + "\n" + mBuilder.mPreviewImageUrl;
	}

	public static class Builder {
		private String mApplinkUrl;
		private String mPreviewImageUrl;

		public Builder setApplinkUrl(String applinkUrl) {
			mApplinkUrl = applinkUrl;
			return this;
		}

		public Builder setPreviewImageUrl(String previewImageUrl) {
			mPreviewImageUrl = previewImageUrl;
			return this;
		}

		public AppInviteContent build() {
			return new AppInviteContent(this);
		}
	}
}
