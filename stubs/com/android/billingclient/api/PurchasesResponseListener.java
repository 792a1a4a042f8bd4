/* Stand-in for Google Play billing's PurchasesResponseListener (see BillingClient). */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
	void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases);
}
