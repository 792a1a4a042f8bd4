package com.alvelor.http;

import android.content.Context;

import java.util.Map;

import org.apache.http.client.HttpClient;

/**
 * Runs requests off the calling thread; MyRunnable does the work on one shared client.
 */
public class AnsynHttpRequest {
	public static final String tag = "AnsynHttpRequest";
	static HttpClient mHttpClient = null;

	public static void requestByGet(Context context, String url, ObserverCallBack callBack, int intUrl, Map<String, String> map) {
		new Thread(new MyRunnable(2, map, context, callBack, url, intUrl)).start();
	}
}
