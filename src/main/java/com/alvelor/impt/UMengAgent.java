/*
 * A static bridge that forwards analytics events to MobclickAgent, always passing the activity
 * stored by setActivityMain as the context. Until that setter runs, every call passes null
 * instead. The methods that take a data string first parse it as a JSON object and flatten each
 * top-level value to its string form, producing a map of attributes. When parsing fails, onEvent
 * and onEventDuration send the raw string instead. onKVEventBegin sends nothing in that case.
 */
package com.alvelor.impt;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class UMengAgent {
	/**
	 * Shared context for every forwarded call; it is replaced each time setActivityMain is called.
	 */
	private static AppActivity mActivityMain = null;

	/**
	 * 用户自定义事件，包含事件名称，可选属性，时长
	 * **/
	public static void onEvent(String eventId) {
		MobclickAgent.onEvent(mActivityMain, eventId);
	}

	public static void onEvent(String eventId, String data) {
		try {
			// For example, {"level":3,"win":true} becomes level -> "3" and win -> "true". A nested
			// object or array becomes its JSON text.
			JSONObject jsonobj = new JSONObject(data);
			Map<String, String> eventValue = new HashMap<String, String>();
			Iterator it = jsonobj.keys();
			while (it.hasNext()) {
				String key = it.next().toString();
				String value = jsonobj.get(key).toString();
				eventValue.put(key, value);
			}
			MobclickAgent.onEvent(mActivityMain, eventId, eventValue);
		} catch (JSONException e) {
			// Text that is not a JSON object, such as "boss", reaches the SDK unchanged as the
			// plain string argument.
			MobclickAgent.onEvent(mActivityMain, eventId, data);
		}
	}

	public static void onEventBegin(String eventId) {
		MobclickAgent.onEventBegin(mActivityMain, eventId);
	}

	public static void onEventDuration(String eventId, long duration) {
		MobclickAgent.onEventDuration(mActivityMain, eventId, duration);
	}

	public static void onEventDuration(String eventId, String data, long duration) {
		try {
			// Same flattening as onEvent(String, String), with the duration passed through
			// unchanged on both paths.
			JSONObject jsonobj = new JSONObject(data);
			Map<String, String> eventValue = new HashMap<String, String>();
			Iterator it = jsonobj.keys();
			while (it.hasNext()) {
				String key = it.next().toString();
				String value = jsonobj.get(key).toString();
				eventValue.put(key, value);
			}
			MobclickAgent.onEventDuration(mActivityMain, eventId, eventValue, duration);
		} catch (JSONException e) {
			MobclickAgent.onEventDuration(mActivityMain, eventId, data, duration);
		}
	}

	public static void onEventEnd(final String eventId) {
		MobclickAgent.onEventEnd(mActivityMain, eventId);
	}

	public static void onKVEventBegin(String eventId, final String data, String label) {
		try {
			JSONObject jsonobj = new JSONObject(data);
			Map<String, String> eventValue = new HashMap<String, String>();
			Iterator it = jsonobj.keys();
			while (it.hasNext()) {
				String key = it.next().toString();
				String value = jsonobj.get(key).toString();
				eventValue.put(key, value);
			}
			// Only data that parses as a JSON object starts the event, because the catch below
			// does nothing.
			MobclickAgent.onKVEventBegin(mActivityMain, eventId, eventValue, label);
		} catch (JSONException e) {
			
		}
	}

	public static void onKVEventEnd(final String eventId, final String label) {
		MobclickAgent.onKVEventEnd(mActivityMain, eventId, label);
	}

	/**
	 * Call this before any event method, with the activity that should serve as the analytics
	 * context.
	 */
	public static void setActivityMain(AppActivity avtivityMain) {
		mActivityMain = avtivityMain;
	}
}
