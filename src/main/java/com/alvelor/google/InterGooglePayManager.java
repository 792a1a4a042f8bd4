/*
 * Calls the pay manager must accept. googlePay, googleRestoreOrderId and googleConsumeAsync return
 * nothing and take no listener. In GooglePayManager their results come back through the listeners
 * handed to initGooglePaySdk, so that call comes first.
 */
package com.alvelor.google;

import android.app.Activity;
import android.content.Intent;

/**
 * What GoogleOpenApi calls on the pay manager it loads by reflection.
 */
public interface InterGooglePayManager {
	public void initGooglePaySdk(Activity context, GoogleInterface.OnGoogleInitListener InitListener, GoogleInterface.OnGooglePayListener paylistener, GoogleInterface.OnGooglePayConsumeListener payConsumelistener, GoogleInterface.OnGoogleRestoreOrderListener RestoreOrderlistener);
	public void googleGetPrice(String goodsInfo, String itemType, GoogleInterface.OnGoogleGetPriceListener listener);
	public void googlePay(String GoodsId, String extraData, String goodsType, int ConsumeType);
	public void googleRestoreOrderId(String info);
	public void googleConsumeAsync(String info);
	public void onActivityResult(int requestCode, int resultCode, Intent data);
	public void onDestroy();
}
