/*
 * Stand-in for the UMeng analytics SDK, a service that is not rebuilt: each event is recorded in
 * launcher.Calls with its values, the context shown by its class name (or null).
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;
import java.util.TreeMap;

import launcher.Calls;

/**
 * Unlike the real agent, which queues events and uploads them to UMeng's servers, this stub keeps
 * nothing beyond the launcher.Calls record, and onKillProcess saves no pending data.
 */
public class MobclickAgent {
	private static void record(String name, Context context, Object... args) {
		Object[] all = new Object[args.length + 1];
		all[0] = context == null ? null : context.getClass().getSimpleName();
		for (int i = 0; i < args.length; i++) {
			all[i + 1] = args[i] instanceof Map ? new TreeMap<Object, Object>((Map<?, ?>) args[i]) : args[i];
		}
		Calls.record("sdk", "MobclickAgent." + name, all);
	}

	public static void onEvent(Context context, String eventId) {
		record("onEvent", context, eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		record("onEvent", context, eventId, label);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		record("onEvent", context, eventId, map);
	}

	public static void onEventBegin(Context context, String eventId) {
		record("onEventBegin", context, eventId);
	}

	public static void onEventEnd(Context context, String eventId) {
		record("onEventEnd", context, eventId);
	}

	public static void onEventDuration(Context context, String eventId, long duration) {
		record("onEventDuration", context, eventId, duration);
	}

	public static void onEventDuration(Context context, String eventId, String label, long duration) {
		record("onEventDuration", context, eventId, label, duration);
	}

	public static void onEventDuration(Context context, String eventId, Map<String, String> map, long duration) {
		record("onEventDuration", context, eventId, map, duration);
	}

	public static void onKVEventBegin(Context context, String eventId, Map<String, String> map, String flag) {
		record("onKVEventBegin", context, eventId, map, flag);
	}

	public static void onKVEventEnd(Context context, String eventId, String flag) {
		record("onKVEventEnd", context, eventId, flag);
	}

	public static void onKillProcess(Context context) {
		record("onKillProcess", context);
	}
}
