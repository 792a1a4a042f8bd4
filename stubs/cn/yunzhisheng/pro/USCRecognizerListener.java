/*
 * Stand-in for the yunzhisheng speech SDK: what the recognizer calls back.
 */
package cn.yunzhisheng.pro;

import cn.yunzhisheng.common.USCError;

import java.util.List;

public interface USCRecognizerListener {
	void onVADTimeout();
	void onUpdateVolume(int volume);
	void onUploadUserData(USCError error);
	void onSpeechStart();
	void onResult(String text, boolean isLast);
	void onRecordingStop(List<byte[]> list);
	void onRecognizerStart();
	void onEnd(USCError error);
}
