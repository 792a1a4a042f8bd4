/* Stand-in for Google Play billing's product query (see BillingClient). */
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
	List<String> mSkus;
	String mType;

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		private final SkuDetailsParams mParams = new SkuDetailsParams();

		public Builder setSkusList(List<String> skus) {
			mParams.mSkus = skus;
			return this;
		}

		public Builder setType(String type) {
			mParams.mType = type;
			return this;
		}

		public SkuDetailsParams build() {
			return mParams;
		}
	}
}
