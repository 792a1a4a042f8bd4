/*
 * Stand-in for the yunzhisheng speech SDK, a recognition service that is not rebuilt.
 */
package cn.yunzhisheng.pro;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class USCRecognizer {
	private final Map<Integer, Object> mOptions = new HashMap<Integer, Object>();
	private USCRecognizerListener mListener = null;

	public USCRecognizer(Context context, String appKey) {
	}

	public void setOption(int key, Object value) {
		mOptions.put(key, value);
	}

	public Object getOption(int key) {
		return mOptions.get(key);
	}

	public void setListener(USCRecognizerListener listener) {
		mListener = listener;
	}

	public void setBandwidth(int bandwidth) {
	}

	public void setEngine(String engine) {
	}

	public void setNetworkTimeout(int timeout) {
	}

	public void start() {
	}

	public void stop() {
	}

	public void cancel() {
	}
}
