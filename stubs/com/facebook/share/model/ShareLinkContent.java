/* Stand-in for the Facebook SDK's link share content (see com.facebook.FacebookSdk). */
package com.facebook.share.model;

import android.net.Uri;

/**
 * Unlike the Facebook SDK, shares its builder; later setters change this content.
 */
public final class ShareLinkContent {
	private final Builder mBuilder;

	private ShareLinkContent(Builder builder) {
		mBuilder = builder;
	}

	public Uri getContentUrl() {
		return mBuilder.mContentUrl;
	}

	@Override
	public String toString() {
		return mBuilder.mTitle + "\n" + mBuilder.mDescription + "\n" + mBuilder.mContentUrl + "\n" + mBuilder.mImageUrl;
	}

	public static class Builder {
		private Uri mContentUrl;
		private String mTitle;
		private String mDescription;
		private Uri mImageUrl;

		public Builder setContentUrl(Uri contentUrl) {
			mContentUrl = contentUrl;
			return this;
		}

		public Builder setContentTitle(String title) {
			mTitle = title;
			return this;
		}

		public Builder setContentDescription(String description) {
			mDescription = description;
			return this;
		}

		public Builder setImageUrl(Uri imageUrl) {
			mImageUrl = imageUrl;
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent(this);
		}
	}
}
