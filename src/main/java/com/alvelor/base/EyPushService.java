/*
 * Schedules and posts local notifications. A broadcast receiver, registered only while the service
 * lives, turns each add into an RTC_WAKEUP alarm. The alarm's PendingIntent restarts this same
 * service with the show action, and onStartCommand builds the notification from the JSON it
 * carries. The id string keys everything: it is the path of the show intent's data URI, and its
 * hashCode is the notification id, so a delete can cancel both the alarm and a shown notification.
 * Adds and deletes take effect only while the service is running.
 */
package com.alvelor.base;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;

import com.alvelor.game.MResource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local notifications of the game. PushMsgMgr broadcasts ADD_LOCALNOTIFICATION with the id and
 * the JSON data (time in epoch ms, title, msg); an alarm then posts the notification at that
 * time. DEL_LOCALNOTIFICATION removes the one with that id, pending or shown.
 */
public class EyPushService extends Service {
	public static final String INTENT_PUSHSERVICE = "com.alvelor.base.EyPushService";
	public static final String ADD_LOCALNOTIFICATION = "com.alvelor.base.EyPushService.ADD_LOCALNOTIFICATION";
	public static final String DEL_LOCALNOTIFICATION = "com.alvelor.base.EyPushService.DEL_LOCALNOTIFICATION";
	/**
	 * Only getShowIntent sets this action, so onStartCommand can tell an alarm's start from any
	 * other start.
	 */
	private static final String SHOW_LOCALNOTIFICATION = "com.alvelor.base.EyPushService.SHOW_LOCALNOTIFICATION";

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String id = intent.getStringExtra("id");
			if (ADD_LOCALNOTIFICATION.equals(intent.getAction())) {
				try {
					// The data must be JSON with a numeric time; otherwise the add is logged and
					// dropped, and no alarm is set.
					long time = new JSONObject(intent.getStringExtra("data")).getLong("time");
					// RTC_WAKEUP wakes the device at that wall-clock time in epoch ms; a time
					// already past fires at once.
					getAlarmManager().set(AlarmManager.RTC_WAKEUP, time, getShowIntent(id, intent.getStringExtra("data")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// Any action other than add is treated as a delete. Null data is enough here
				// because the cancel matches the PendingIntent by action and data URI, not by
				// extras.
				getAlarmManager().cancel(getShowIntent(id, null));
				((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(id.hashCode());
			}
		}
	};

	private AlarmManager getAlarmManager() {
		return (AlarmManager) getSystemService(ALARM_SERVICE);
	}

	/** One pending show per id: the id is the intent's data, so a later add replaces it. */
	private PendingIntent getShowIntent(String id, String data) {
		Intent show = new Intent(this, EyPushService.class);
		show.setAction(SHOW_LOCALNOTIFICATION);
		show.setData(Uri.fromParts("eypush", id, null));
		show.putExtra("data", data);
		// Request code 0 is shared by every id; the data URIs keep the PendingIntents apart, and
		// FLAG_UPDATE_CURRENT swaps in the new data extra.
		return PendingIntent.getService(this, 0, show, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(ADD_LOCALNOTIFICATION);
		filter.addAction(DEL_LOCALNOTIFICATION);
		registerReceiver(mReceiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart can deliver a null intent; that, and any action other than show, does
		// nothing.
		if (intent != null && SHOW_LOCALNOTIFICATION.equals(intent.getAction())) {
			try {
				JSONObject jsonobj = new JSONObject(intent.getStringExtra("data"));
				Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
				// Tapping opens the app's launch activity and clears the notification; its id is
				// the hash of the id in the data URI, the same value the delete branch cancels.
				Notification notification = new Notification.Builder(this)
						.setSmallIcon(MResource.getIdByName(this, "drawable", "icon"))
						.setContentTitle(jsonobj.optString("title"))
						.setContentText(jsonobj.optString("msg"))
						.setWhen(jsonobj.getLong("time"))
						.setAutoCancel(true)
						.setContentIntent(PendingIntent.getActivity(this, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT))
						.build();
				((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(intent.getData().getSchemeSpecificPart().hashCode(), notification);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// START_STICKY has the system recreate a killed service, and onCreate then registers the
		// receiver again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate; alarms already set still fire and start the
		// service again.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Started only, never bound.
		return null;
	}
}
