/*
 * Stand-in for the JPush SDK, a push service that is not rebuilt. init gives this device a
 * registration id (kept in the preferences file "jpush") and, the first time, sends the
 * registration broadcast to the app's receivers; the other calls are recorded in launcher.Calls.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.jpush.android.data.JPushLocalNotification;

import java.util.Set;
import java.util.UUID;

import launcher.Calls;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.EXTRA_REGISTRATION_ID";

	private static void record(String name, Object... args) {
		Calls.record("sdk", "JPushInterface." + name, args);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
	}

	public static void setDebugMode(boolean debug) {
		record("setDebugMode", debug);
	}

	public static void init(Context context) {
		record("init");
		if (!prefs(context).contains("registrationId")) {
			String regId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
			prefs(context).edit().putString("registrationId", regId).commit();
			Intent intent = new Intent(ACTION_REGISTRATION_ID);
			intent.addCategory(context.getPackageName());
			intent.setPackage(context.getPackageName());
			intent.putExtra(EXTRA_REGISTRATION_ID, regId);
			context.sendBroadcast(intent);
		}
	}

	/** "" until init has registered this device. */
	public static String getRegistrationID(Context context) {
		return prefs(context).getString("registrationId", "");
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		record("setAliasAndTags", alias, tags);
	}

	public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
		record("setPushNotificationBuilder", id, builder.statusBarDrawable);
	}

	public static void addLocalNotification(Context context, JPushLocalNotification notification) {
		record("addLocalNotification", notification);
	}

	public static void removeLocalNotification(Context context, long notificationId) {
		record("removeLocalNotification", notificationId);
	}
}
