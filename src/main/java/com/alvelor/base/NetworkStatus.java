/*
 * Maps the active connection to EYNetType. No network, or one that is not connected, gives
 * EY_NONE; Wi-Fi gives EY_WIFI; any other connected type counts as EY_MOBILE.
 */
package com.alvelor.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the active connection; the value of each kind is what the native side gets.
 */
public class NetworkStatus {
	public enum EYNetType {
		EY_NONE(0), EY_WIFI(1), EY_MOBILE(2);

		/**
		 * The number passed to the native side: 0, 1 or 2, in declaration order.
		 */
		private final int mValue;

		EYNetType(int value) {
			mValue = value;
		}

		public int value() {
			return mValue;
		}
	}

	private Context mContext;

	public NetworkStatus(Context context) {
		mContext = context;
	}

	public EYNetType getNetworkStatus() {
		ConnectivityManager mgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mgr.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return EYNetType.EY_NONE;
		}
		// Ethernet, for example, is reported as EY_MOBILE.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? EYNetType.EY_WIFI : EYNetType.EY_MOBILE;
	}
}
