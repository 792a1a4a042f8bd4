/* Stand-in for Google Play billing's purchase request (see BillingClient). */
package com.android.billingclient.api;

public class BillingFlowParams {
	SkuDetails mSkuDetails;

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		private final BillingFlowParams mParams = new BillingFlowParams();

		public Builder setSkuDetails(SkuDetails skuDetails) {
			mParams.mSkuDetails = skuDetails;
			return this;
		}

		public BillingFlowParams build() {
			return mParams;
		}
	}
}
