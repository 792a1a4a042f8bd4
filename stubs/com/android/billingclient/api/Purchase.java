/* Stand-in for Google Play billing's purchase (see BillingClient); the stand-in makes none. */
package com.android.billingclient.api;

import java.util.ArrayList;

public class Purchase {
	public ArrayList<String> getSkus() {
		return new ArrayList<String>();
	}

	public String getOrderId() {
		return "";
	}

	public String getPurchaseToken() {
		return "";
	}
}
