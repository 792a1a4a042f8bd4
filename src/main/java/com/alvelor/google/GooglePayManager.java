/*
 * Wraps the Play Billing client for the game. initGooglePaySdk stores the activity and three
 * result listeners, then connects. Every later call goes through the shared mBillingClient, so
 * init must come first, and again after onDestroy. Price and item lookups are asynchronous.
 * googlePay only opens the billing flow; its outcome arrives in onPurchasesUpdated, which reads
 * the extend data and consume mode that googlePay left in fields. Consumes, whether asked for
 * directly or chained after a purchase, report to the consume listener. Every answer is a JSON
 * string built by json from a code plus key/value pairs.
 */
package com.alvelor.google;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Google Play billing manager GoogleOpenApi loads by reflection. Every result is JSON carrying
 * "code" (SUCCESS or FAIL): prices {"prices":{id:price}} for {"goodsIds":[ids]}, a purchase
 * {"goodsId","extend","orderId","token"} (consumed at once when ConsumeType is 1), the owned orders
 * {"orders":[{"goodsId","orderId","token"}]}, and a consume of {"token"}; a failure carries "data".
 */
public class GooglePayManager implements InterGooglePayManager, PurchasesUpdatedListener {

	private static GooglePayManager sInstance = null;

	private Activity mAct = null;
	private BillingClient mBillingClient = null;
	private GoogleInterface.OnGooglePayListener mPayListener = null;
	private GoogleInterface.OnGooglePayConsumeListener mConsumeListener = null;
	private GoogleInterface.OnGoogleRestoreOrderListener mRestoreOrderListener = null;
	/**
	 * Set by googlePay and echoed as "extend" in each purchase that onPurchasesUpdated reports, so
	 * it carries the value from the most recent googlePay call.
	 */
	private String mExtend = "";
	/**
	 * A value of 1 makes onPurchasesUpdated consume each reported purchase at once. Any other
	 * value leaves consuming to googleConsumeAsync.
	 */
	private int mConsumeType = 0;

	public static GooglePayManager getInstance() {
		if (sInstance == null) {
			sInstance = new GooglePayManager();
		}
		return sInstance;
	}

	/**
	 * Arguments after code must alternate a String key and its value, e.g. json(c, "data", "x")
	 * yields {"code":c,"data":"x"}. An odd count throws ArrayIndexOutOfBoundsException when it
	 * reaches the missing value.
	 */
	private static String json(int code, Object... keyValues) {
		JSONObject result = new JSONObject();
		try {
			result.put("code", code);
			for (int i = 0; i < keyValues.length; i += 2) {
				result.put((String) keyValues[i], keyValues[i + 1]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result.toString();
	}

	/**
	 * Null or empty falls back to in-app items. Any other value, such as "subs", is passed to Play
	 * unchanged.
	 */
	private static String itemType(String itemType) {
		return itemType == null || itemType.isEmpty() ? BillingClient.SkuType.INAPP : itemType;
	}

	public void initGooglePaySdk(Activity context, final GoogleInterface.OnGoogleInitListener InitListener, GoogleInterface.OnGooglePayListener paylistener, GoogleInterface.OnGooglePayConsumeListener payConsumelistener, GoogleInterface.OnGoogleRestoreOrderListener RestoreOrderlistener) {
		mAct = context;
		mPayListener = paylistener;
		mConsumeListener = payConsumelistener;
		mRestoreOrderListener = RestoreOrderlistener;
		// A connected client is reused and success is reported at once, but the listeners above
		// are still replaced.
		if (mBillingClient != null && mBillingClient.isReady()) {
			InitListener.onGoogleInitFinished(GoogleInterface.SUCCESS, "billing ready");
			return;
		}
		mBillingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
		mBillingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult result) {
				boolean ok = result.getResponseCode() == BillingClient.BillingResponseCode.OK;
				// Only the setup result reaches the init listener; a later disconnect reports
				// nothing.
				InitListener.onGoogleInitFinished(ok ? GoogleInterface.SUCCESS : GoogleInterface.FAIL, "billing setup: " + result.getDebugMessage());
			}

			@Override
			public void onBillingServiceDisconnected() {
			}
		});
	}

	public void googleGetPrice(String goodsInfo, String itemType, final GoogleInterface.OnGoogleGetPriceListener listener) {
		List<String> skus = new ArrayList<String>();
		try {
			// Malformed JSON, or a missing goodsIds array, fails here before any query is made.
			JSONArray ids = new JSONObject(goodsInfo).getJSONArray("goodsIds");
			for (int i = 0; i < ids.length(); i++) {
				skus.add(ids.getString(i));
			}
		} catch (JSONException e) {
			listener.onGoogleGetPriceFinished(GoogleInterface.FAIL, json(GoogleInterface.FAIL, "data", "bad goods info"));
			return;
		}
		mBillingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skus).setType(itemType(itemType)).build(), new SkuDetailsResponseListener() {
			@Override
			public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details) {
				if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
					listener.onGoogleGetPriceFinished(GoogleInterface.FAIL, json(GoogleInterface.FAIL, "data", result.getDebugMessage()));
					return;
				}
				JSONObject prices = new JSONObject();
				try {
					for (SkuDetails detail : details) {
						// Only ids returned in details get a key, each mapped to the formatted
						// price string Play supplies.
						prices.put(detail.getSku(), detail.getPrice());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				listener.onGoogleGetPriceFinished(GoogleInterface.SUCCESS, json(GoogleInterface.SUCCESS, "prices", prices));
			}
		});
	}

	public void googlePay(final String GoodsId, String extraData, String goodsType, int ConsumeType) {
		mExtend = extraData;
		mConsumeType = ConsumeType;
		mBillingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(Arrays.asList(GoodsId)).setType(itemType(goodsType)).build(), new SkuDetailsResponseListener() {
			@Override
			public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details) {
				// An empty list means Play returned no details for that id. The failure goes to
				// the pay listener, as googlePay returns nothing.
				if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || details.isEmpty()) {
					mPayListener.onGooglePayFinished(GoogleInterface.FAIL, json(GoogleInterface.FAIL, "goodsId", GoodsId, "data", "unknown goods"));
					return;
				}
				// Success is not reported here. The outcome comes back to this object's
				// onPurchasesUpdated, which init registered as the client listener.
				mBillingClient.launchBillingFlow(mAct, BillingFlowParams.newBuilder().setSkuDetails(details.get(0)).build());
			}
		});
	}

	@Override
	public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
		// Any non-OK code, including the player cancelling, gives a single FAIL carrying Play's
		// debug message.
		if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
			mPayListener.onGooglePayFinished(GoogleInterface.FAIL, json(GoogleInterface.FAIL, "data", result.getDebugMessage()));
			return;
		}
		// Each purchase gets its own SUCCESS callback, with its first sku as goodsId, so an update
		// holding several purchases answers several times.
		for (Purchase purchase : purchases) {
			mPayListener.onGooglePayFinished(GoogleInterface.SUCCESS, json(GoogleInterface.SUCCESS, "goodsId", purchase.getSkus().get(0),
					"extend", mExtend, "orderId", purchase.getOrderId(), "token", purchase.getPurchaseToken()));
			if (mConsumeType == 1) {
				// The purchase is consumed after its success has been reported; the consume
				// outcome goes to the consume listener.
				consume(purchase.getPurchaseToken());
			}
		}
	}

	public void googleRestoreOrderId(String info) {
		// info is not read. Only in-app purchases are queried, and an empty list still gives
		// SUCCESS with an empty orders array.
		mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
			@Override
			public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
				if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
					mRestoreOrderListener.onGoogleRestoreOrderFinished(GoogleInterface.FAIL, json(GoogleInterface.FAIL, "data", result.getDebugMessage()));
					return;
				}
				JSONArray orders = new JSONArray();
				try {
					for (Purchase purchase : purchases) {
						orders.put(new JSONObject().put("goodsId", purchase.getSkus().get(0)).put("orderId", purchase.getOrderId()).put("token", purchase.getPurchaseToken()));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mRestoreOrderListener.onGoogleRestoreOrderFinished(GoogleInterface.SUCCESS, json(GoogleInterface.SUCCESS, "orders", orders));
			}
		});
	}

	public void googleConsumeAsync(String info) {
		try {
			// A missing token key or invalid JSON fails without calling Play.
			consume(new JSONObject(info).getString("token"));
		} catch (JSONException e) {
			mConsumeListener.onGooglePayConsumeFinished(GoogleInterface.FAIL, json(GoogleInterface.FAIL, "data", "bad consume info"));
		}
	}

	private void consume(final String token) {
		mBillingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(token).build(), new ConsumeResponseListener() {
			@Override
			public void onConsumeResponse(BillingResult result, String purchaseToken) {
				boolean ok = result.getResponseCode() == BillingClient.BillingResponseCode.OK;
				// Both outcomes carry the token and Play's debug message, so the game can match
				// each answer to its request.
				mConsumeListener.onGooglePayConsumeFinished(ok ? GoogleInterface.SUCCESS : GoogleInterface.FAIL,
						json(ok ? GoogleInterface.SUCCESS : GoogleInterface.FAIL, "token", purchaseToken, "data", result.getDebugMessage()));
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Nulling the client makes the next initGooglePaySdk build and connect a new one instead of
	 * reusing the old one.
	 */
	public void onDestroy() {
		if (mBillingClient != null) {
			mBillingClient.endConnection();
			mBillingClient = null;
		}
	}
}
