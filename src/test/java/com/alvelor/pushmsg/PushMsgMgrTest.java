/*
 * Covers push registration, the push broadcast receiver, player tagging after login, and local
 * notifications. Registration and tagging are read from recorded calls. The receiver is exercised
 * by broadcasts sent before any activity has started. Local notifications are checked in the
 * notification and alarm shadows, where an id's notification is found under the hash code of its
 * id string, as the lookup by "5".hashCode() shows.
 */
package com.alvelor.pushmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.alvelor.ow.yijie.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import launcher.Calls;
import launcher.FreshProcessRunner;
import launcher.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(FreshProcessRunner.class)
public class PushMsgMgrTest {
	@Test
	public void registersPushToken() throws Exception {
		Launcher.start();
		String regId = JPushInterface.getRegistrationID(Launcher.activity());
		// The token is reported to the native side twice with the same value, and that value must
		// be the id JPushInterface gives.
		assertEquals(16, regId.length());
		List<String> tokens = Calls.of("Cocos2dxHelper.nativeSetPushToken");
		assertEquals(2, tokens.size());
		assertEquals("Cocos2dxHelper.nativeSetPushToken(" + regId + ")", tokens.get(0));
		assertEquals(tokens.get(0), tokens.get(1));
	}

	@Test
	public void receiverDropsEarlyTokenAndOpensGame() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent reg = new Intent(JPushInterface.ACTION_REGISTRATION_ID).addCategory(app.getPackageName());
		// Sent before any start, so no game is running, and this early token must not be passed
		// on. Idling the main looper delivers the broadcast before the check.
		app.sendBroadcast(reg.putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "early"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Calls.of("Cocos2dxHelper.nativeSetPushToken").isEmpty());
		Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName());
		// Opening a notification starts AppActivity and copies the extra JSON across unchanged.
		app.sendBroadcast(opened.putExtra("cn.jpush.android.EXTRA", "{\"gift\":1}"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals("org.cocos2dx.lua.AppActivity", started.getComponent().getClassName());
		assertEquals("{\"gift\":1}", started.getStringExtra("cn.jpush.android.EXTRA"));
	}

	@Test
	public void tagsPlayerAfterLogin() throws Exception {
		Launcher.start();
		Launcher.run("RelayNative.doInitSdk {}");
		Launcher.run("RelayNative.doLoginComplete {\"registerTime\":\"1500\",\"time\":\"1700000000\",\"accountId\":\"42\"}");
		// The tag is built from the login time in seconds. For example, 1700000000 seconds is
		// 1700000000000 milliseconds, formatted as yyyyMMddHH in the default zone and put after
		// "yijie". The test formats the same instant the same way, so the zone does not matter.
		// The alias is null.
		String hour = new SimpleDateFormat("yyyyMMddHH", Locale.getDefault()).format(new Date(1700000000000L));
		assertEquals(1, Calls.of("JPushInterface.setAliasAndTags").size());
		assertEquals("JPushInterface.setAliasAndTags(null, [yijie" + hour + "])", Calls.last("JPushInterface.setAliasAndTags"));
	}

	@Test
	public void postsAndRemovesLocalNotifications() throws Exception {
		Launcher.start();
		ShadowNotificationManager shown = shadowOf((NotificationManager) Launcher.activity().getSystemService(Application.NOTIFICATION_SERVICE));
		Launcher.run("RelayNative.doAddLocalNotification {\"id\":\"5\",\"time\":1,\"title\":\"Arena\",\"msg\":\"Opens now\"}");
		// Id 5 fires after 1 second and id 6 after 60. After 1.5 seconds, only 5 is shown and only
		// 6's alarm is still scheduled.
		Launcher.run("RelayNative.doAddLocalNotification {\"id\":\"6\",\"time\":60,\"title\":\"Later\",\"msg\":\"x\"}");
		Launcher.run("wait 1500");
		Notification notification = shown.getNotification("5".hashCode());
		assertEquals("Arena", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Opens now", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.icon, notification.getSmallIcon().getResId());
		AlarmManager alarms = (AlarmManager) Launcher.activity().getSystemService(Application.ALARM_SERVICE);
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		Launcher.run("RelayNative.doDelLocalNotification {\"id\":\"6\"}");
		// Deleting 6 cancels its alarm, and the unknown id 9 changes nothing. Deleting 5 later
		// removes the notification that was shown.
		Launcher.run("RelayNative.doDelLocalNotification {\"id\":\"9\"}");
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
		assertEquals(1, shown.size());
		Launcher.run("RelayNative.doDelLocalNotification {\"id\":\"5\"}");
		assertEquals(0, shown.size());
	}
}
