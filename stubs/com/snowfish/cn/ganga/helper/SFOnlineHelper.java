/*
 * Stand-in for the yijie channel SDK, a sign-in and billing service that is not rebuilt. Its login
 * page is a dialog over a local account store (the preferences file "sfonline"): "Log in" signs in
 * the stored account, made on first use; "Switch account" logs the current one out from the
 * SDK's side and signs in a new one; "Cancel" fails the login. Its init fails without a network
 * connection. Billing always answers unpaid, and the SDK has no exit page of its own. Every call is
 * recorded in launcher.Calls.
 */
package com.snowfish.cn.ganga.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.snowfish.cn.ganga.base.IUtils;

import java.util.UUID;

import launcher.Calls;

public class SFOnlineHelper {
	private static SFOnlineLoginListener sLoginListener = null;

	private static void record(String name, Object... args) {
		Calls.record("sdk", "SFOnlineHelper." + name, args);
	}

	public static void onCreate(Activity act, SFOnlineInitListener listener) {
		record("onCreate");
		NetworkInfo network = ((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		boolean online = network != null && network.isConnected();
		listener.onResponse(online ? "success" : "fail", online ? "" : "network unavailable");
	}

	public static void setData(Context context, String key, String value) {
		record("setData", key, value);
	}

	public static void setRoleData(Context context, String roleId, String roleName, String roleLevel, String zoneId, String zoneName) {
		record("setRoleData", roleId, roleName, roleLevel, zoneId, zoneName);
	}

	public static void setLoginListener(Activity act, SFOnlineLoginListener listener) {
		record("setLoginListener");
		sLoginListener = listener;
	}

	private static SFOnlineUser newUser(Activity act, SharedPreferences accounts) {
		String uid = UUID.randomUUID().toString().substring(0, 8);
		accounts.edit().putString("uid", uid).putString("token", UUID.randomUUID().toString()).commit();
		return user(act, accounts);
	}

	private static SFOnlineUser user(Activity act, SharedPreferences accounts) {
		return new SFOnlineUser(accounts.getString("uid", ""), act.getPackageName(), IUtils.getChannelId(act), accounts.getString("token", ""));
	}

	public static void login(final Activity act, Object customParams) {
		record("login", customParams);
		final SharedPreferences accounts = act.getSharedPreferences("sfonline", Context.MODE_PRIVATE);
		new AlertDialog.Builder(act).setTitle("yijie")
				.setMessage(accounts.contains("uid") ? "Account " + accounts.getString("uid", "") : "New account")
				.setPositiveButton("Log in", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sLoginListener.onLoginSuccess(accounts.contains("uid") ? user(act, accounts) : newUser(act, accounts), null);
					}
				})
				.setNeutralButton("Switch account", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sLoginListener.onLogout(null);
						sLoginListener.onLoginSuccess(newUser(act, accounts), null);
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sLoginListener.onLoginFailed("login cancelled", null);
					}
				})
				.setCancelable(false).show();
	}

	public static void logout(Activity act, Object customParams) {
		record("logout", customParams);
		sLoginListener.onLogout(customParams);
	}

	public static void pay(Context context, int unitPrice, String itemName, int count, String callBackInfo, String callBackUrl, SFOnlinePayResultListener listener) {
		record("pay", unitPrice, itemName, count, callBackInfo, callBackUrl);
		listener.onFailed("unpaid");
	}

	public static void exit(Activity act, SFOnlineExitListener listener) {
		record("exit");
		listener.onNoExiterProvide();
	}

	public static void onRestart(Activity act) {
		record("onRestart");
	}

	public static void onResume(Activity act) {
		record("onResume");
	}

	public static void onPause(Activity act) {
		record("onPause");
	}

	public static void onStop(Activity act) {
		record("onStop");
	}

	public static void onDestroy(Activity act) {
		record("onDestroy");
	}
}
