/*
 * Connects the game to JPush push messaging and to a local notification service, and it depends on
 * onCreate running first. onCreate stores the AppActivity in the shared sActivity. On the UI
 * thread it then reads the JPUSH_TAG meta-data, starts JPush, passes the registration ID to native
 * code and registers notification style 1. It also records "jpush" as the pushtype and starts the
 * service named by EyPushService.INTENT_PUSHSERVICE. Local notifications are added or removed from
 * JSON strings, either by broadcasts to EyPushService (the plain methods) or directly through
 * JPush (the methods ending in 2). loginComplete builds a tag from a tag base plus the server
 * hour.
 */
package com.alvelor.pushmsg;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.alvelor.base.EyPushService;
import com.alvelor.game.MResource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgMgr {

	/**
	 * Set only by onCreate, which must run before any other method that uses it.
	 */
	private static Activity sActivity = null;
	public static PushMsgMgr pushMsgMgr = null;
	/**
	 * Tag prefix from the JPUSH_TAG manifest meta-data; Bundle.getString gives null when the key
	 * is absent, and loginComplete then falls back to the package name.
	 */
	private String mJpushtag = "";

	public static PushMsgMgr GetSingleton(){
		if (pushMsgMgr == null) {
			pushMsgMgr = new PushMsgMgr();
		}
		return pushMsgMgr;
	}
	
	/**
	 * The whole string must match, and because of {0,} the empty string also matches; for example
	 * "game_01" passes while "a.b" fails on the dot.
	 */
	public static boolean isValidTagAndAlias(String s) {
		// 可以为中文,字母(包括大小写),数字,下划线,汉字,_,-(除了这几个其余都不能添加成功)
		Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_-]{0,}$");
		Matcher m = p.matcher(s);
		return m.matches();
	}

	/**
	 * Sends nothing for an empty or invalid alias; otherwise the alias goes to JPush with tags
	 * passed as null.
	 */
	private void setAlias(String alias) {
		if (!TextUtils.isEmpty(alias)) {
			if (isValidTagAndAlias(alias)) {
				// 调用JPush API设置Alias
				JPushInterface.setAliasAndTags(sActivity.getApplicationContext(),
						alias, null);
			}
		}
	}

	/**
	 * Registers builder id 1, which addLocalNotification2 can select through its style field. The
	 * icon is drawable icon_push, falling back to icon when that lookup returns 0 or throws.
	 */
	private void setStyleBasic() {
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(sActivity);
		int drawid = 0;
		try {
			drawid = MResource.getIdByName(sActivity, "drawable", "icon_push");
			if(drawid == 0){
				drawid = MResource.getIdByName(sActivity, "drawable", "icon");
			}
		} catch (Exception e) {
			e.printStackTrace();
			drawid = MResource.getIdByName(sActivity, "drawable", "icon");
		}
		builder.statusBarDrawable = drawid;
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL; // 设置为点击后自动消失
		builder.notificationDefaults |= Notification.DEFAULT_SOUND; // 添加铃声
		builder.notificationDefaults |= Notification.DEFAULT_LIGHTS;

		JPushInterface.setPushNotificationBuilder(1, builder);
	}

	/**
	 * Splits the comma list into an ordered set, so duplicates collapse, and "a,b,a" sends {a, b}.
	 * If any item fails isValidTagAndAlias the method returns and no tags are sent.
	 */
	private void setTag(String tags) {
		if (TextUtils.isEmpty(tags)) {
			return;
		}

		String[] sArray = tags.split(",");
		Set<String> tagSet = new LinkedHashSet<String>();
		for (String sTagItme : sArray) {
			if (!isValidTagAndAlias(sTagItme)) {
				return;
			}
			tagSet.add(sTagItme);
		}
		JPushInterface.setAliasAndTags(sActivity.getApplicationContext(), null, tagSet);
	}
	
	/**
	 * Turns the relative "time" field, in seconds, into absolute epoch milliseconds and adds the
	 * package name. It then broadcasts the rewritten JSON with the id to EyPushService. Example:
	 * time 60 at now T becomes T + 60000. A missing time means now, a missing id becomes "0", and
	 * malformed JSON is only logged.
	 */
	public void addLocalNotification(final String strInfo) {
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				JSONObject jsonobj;
				try {
					jsonobj = new JSONObject(strInfo);
					long needtime = 0;
					if (jsonobj.has("time")) {
						needtime = jsonobj.getLong("time");
					}
					long times = System.currentTimeMillis()	+ needtime * 1000;
					jsonobj.put("time", times);
					String id = jsonobj.has("id") ? jsonobj.getString("id") : "0";
					jsonobj.put("packagename", sActivity.getPackageName());
					
					String data = jsonobj.toString();
					
					Intent intent = new Intent();
					intent.setAction(EyPushService.ADD_LOCALNOTIFICATION);
					intent.putExtra("id", id);
					intent.putExtra("data", data);
					sActivity.sendBroadcast(intent);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Schedules through JPush directly, with time in seconds from now and style choosing the
	 * builder id. The id is read as a string and parsed, so a non-numeric id raises
	 * NumberFormatException, which is logged and nothing is scheduled.
	 */
	public void addLocalNotification2(final String strInfo) {
		sActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				JSONObject jsonobj;
				try {
					jsonobj = new JSONObject(strInfo);
					String title = jsonobj.has("title") ? jsonobj.getString("title") : "";
					String msg = jsonobj.has("msg") ? jsonobj.getString("msg") : "";
					long style = jsonobj.has("style") ? jsonobj.getLong("style") : 0;
					long id = Long.valueOf(jsonobj.has("id") ? jsonobj.getString("id") : "0");
					long time = jsonobj.has("time") ? jsonobj.getLong("time") : 0;
					String extra = jsonobj.has("data") ? jsonobj.getString("data") : "";

					JPushLocalNotification ln = new JPushLocalNotification();
					ln.setBuilderId(style); // 设置通知样式
					ln.setTitle(title);
					ln.setContent(msg);
					ln.setExtras(extra);
					ln.setNotificationId(id);
					ln.setBroadcastTime(time * 1000 + System.currentTimeMillis());// 广播时间
					JPushInterface.addLocalNotification(sActivity, ln);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Broadcasts the removal to EyPushService with the same "id" key (default "0") that
	 * addLocalNotification uses, plus the unchanged JSON.
	 */
	public void delLocalNotification(final String strInfo) {
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				JSONObject jsonobj;
				try {
					jsonobj = new JSONObject(strInfo);
					String id = jsonobj.has("id") ? jsonobj.getString("id") : "0";
					Intent intent = new Intent();
					intent.setAction(EyPushService.DEL_LOCALNOTIFICATION);
					intent.putExtra("id", id);
					intent.putExtra("data", jsonobj.toString());
					sActivity.sendBroadcast(intent);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Removes a notification scheduled by addLocalNotification2, keyed by the same numeric id
	 * parsed the same way.
	 */
	public void delLocalNotification2(final String strInfo) {
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				JSONObject jsonobj;
				try {
					jsonobj = new JSONObject(strInfo);
					long id = Long.valueOf(jsonobj.has("id") ? jsonobj.getString("id") : "0");
					JPushInterface.removeLocalNotification(sActivity, id);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * serverstamp is in seconds. It is scaled to milliseconds and formatted as yyyyMMddHH in the
	 * default locale and time zone, and the ten digits are appended to the tag base with no
	 * separator.
	 */
	public void loginComplete( long serverstamp ){
		Date resultdate = new Date();
		long nowtimestamp = serverstamp * 1000;
		
		try {
			resultdate.setTime(nowtimestamp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String dateformat = "yyyyMMddHH";
		SimpleDateFormat sdf = new SimpleDateFormat(dateformat , Locale.getDefault());
		String timestampdatetime = sdf.format(resultdate);
		
		// Dots become underscores because isValidTagAndAlias rejects dots; "org.demo.app" becomes
		// "org_demo_app".
		String basetag = Cocos2dxHelper.getCocos2dxPackageName().replace(".", "_");
				
		setTag((mJpushtag != null && mJpushtag.length() != 0 ? mJpushtag : basetag) + timestampdatetime);
		setAlias("");
	}
	
	/**
	 * The JPush setup is posted to the UI thread first, and onInitEyPushService posts the service
	 * start after it, while the preference write runs on the calling thread.
	 */
	public void onCreate() {
		sActivity = AppActivity.GetInstance();
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Reads JPUSH_TAG first; its failures are caught inside, so JPush still starts.
				onInitJPush();
				try {
					JPushInterface.setDebugMode(false); // 设置开启日志，发布时请关闭日志
					JPushInterface.init(sActivity);
					
					// PushMsgReceiver also forwards the ID when it arrives in an
					// ACTION_REGISTRATION_ID broadcast.
					String pushtoken = JPushInterface.getRegistrationID(sActivity);
					Cocos2dxHelper.nativeSetPushToken(pushtoken);
					
					setStyleBasic();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// commit writes the preference synchronously on the calling thread.
		SharedPreferences.Editor mEditor = sActivity.getSharedPreferences("SP",AppActivity.MODE_PRIVATE).edit();
		mEditor.putString("pushtype", "jpush");
		mEditor.commit();

		onInitEyPushService();
	}
	
	public void onDestroy() {
	}
	
	public void onInitEyPushService() {
		AppActivity.GetInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent local = new Intent(EyPushService.INTENT_PUSHSERVICE);
				// setPackage limits the intent to this app's package so the service can be
				// resolved explicitly.
				local.setPackage(sActivity.getPackageName());
				AppActivity.GetInstance().startService(local);
			}	
		});
	}
	
	/**
	 * Reads application meta-data; if the lookup throws or there is no meta-data bundle, mJpushtag
	 * keeps its current value.
	 */
	public void onInitJPush() {
		try {
			ApplicationInfo appInfo = sActivity.getPackageManager().
					getApplicationInfo(sActivity.getPackageName(), PackageManager.GET_META_DATA);
			
			Bundle metaData = appInfo.metaData;
			if (null != metaData) {
				mJpushtag = metaData.getString("JPUSH_TAG");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
