/*
 * Stand-in for Google Play billing, a billing service that is not rebuilt. Its store sells the
 * products of CATALOG; it answers unpaid: the purchase page ("Buy" or "Cancel") never completes a
 * payment, so no purchase goes through and none is owned. Every call is recorded in launcher.Calls.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import launcher.Calls;

public class BillingClient {
	/** The store's products: id, then price. */
	private static final String[] CATALOG = { "gold100", "$0.99", "gold500", "$4.99", "vip_month", "$9.99" };

	private final PurchasesUpdatedListener mListener;
	private boolean mReady = false;

	public interface SkuType {
		String INAPP = "inapp";
		String SUBS = "subs";
	}

	public interface BillingResponseCode {
		int OK = 0;
		int USER_CANCELED = 1;
		int ERROR = 6;
		int ITEM_NOT_OWNED = 8;
	}

	private BillingClient(PurchasesUpdatedListener listener) {
		mListener = listener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public static class Builder {
		private PurchasesUpdatedListener mListener;

		public Builder setListener(PurchasesUpdatedListener listener) {
			mListener = listener;
			return this;
		}

		public Builder enablePendingPurchases() {
			return this;
		}

		/**
		 * Builds even with no listener set or without enablePendingPurchases, where the real
		 * library's build throws IllegalArgumentException.
		 */
		public BillingClient build() {
			return new BillingClient(mListener);
		}
	}

	public boolean isReady() {
		return mReady;
	}

	/**
	 * Calls onBillingSetupFinished before returning, on the caller's thread, where the real client
	 * reports setup later and asynchronously.
	 */
	public void startConnection(BillingClientStateListener listener) {
		Calls.record("sdk", "BillingClient.startConnection");
		mReady = true;
		listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "connected"));
	}

	public void endConnection() {
		Calls.record("sdk", "BillingClient.endConnection");
		mReady = false;
	}

	public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
		Calls.record("sdk", "BillingClient.querySkuDetailsAsync", params.mSkus, params.mType);
		List<SkuDetails> details = new ArrayList<SkuDetails>();
		for (int i = 0; i < CATALOG.length; i += 2) {
			if (params.mSkus.contains(CATALOG[i])) {
				details.add(new SkuDetails(CATALOG[i], CATALOG[i + 1]));
			}
		}
		listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
	}

	/**
	 * Shows the page even when startConnection was never called, where the real client returns
	 * SERVICE_DISCONNECTED without showing anything.
	 */
	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		final SkuDetails sku = params.mSkuDetails;
		Calls.record("sdk", "BillingClient.launchBillingFlow", sku.getSku());
		new AlertDialog.Builder(activity).setTitle("Google Play").setMessage(sku.getSku() + " " + sku.getPrice())
				.setPositiveButton("Buy", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ERROR, "payment declined"), null);
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "canceled"), null);
					}
				})
				.setCancelable(false).show();
		return new BillingResult(BillingResponseCode.OK, "");
	}

	public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
		Calls.record("sdk", "BillingClient.queryPurchasesAsync", skuType);
		listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), new ArrayList<Purchase>());
	}

	public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
		Calls.record("sdk", "BillingClient.consumeAsync", params.mPurchaseToken);
		listener.onConsumeResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "item not owned"), params.mPurchaseToken);
	}
}
