/*
 * Wraps USCRecognizer as a speech-to-text backend configured from the "speechtotext" SDK config.
 * The listener drives mStatue: onRecognizerStart sets recording, and onRecordingStop sets
 * recognizing and sends the merged PCM buffers to native code. onEnd sets idle and reports either
 * the collected text with code 0 or a message with -1. A start while not idle stops the session
 * and defers the new start to onEnd through mRestart.
 */
package com.alvelor.stt;

import android.app.Activity;

import cn.yunzhisheng.common.USCError;
import cn.yunzhisheng.pro.USCRecognizer;
import cn.yunzhisheng.pro.USCRecognizerListener;

import com.alvelor.impt.RelayNative;

import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class STTYunZhiSheng implements ISTTMgr{

	private static Activity sActivity = null;
	private USCRecognizer mRecognizer = null;
	/**
	 * Text joined from onResult calls since the last start; start resets it to empty.
	 */
	private String mReceiveText;
	private volatile boolean mRestart = false;
	
	public STTYunZhiSheng() {
		onCreate();
	}
	
	/*
	 * 云知声提供的接口在start时，只能在onEnd或onCancel之后才能调用
	 * */
	enum AsrStatus {
		idle, recording, recognizing
	}

	/**
	 * Read by start to choose between starting now and deferring to onEnd.
	 */
	private volatile AsrStatus mStatue = AsrStatus.idle;
	
	private void onCreate() {
		sActivity = AppActivity.GetInstance();
		
		String jsonstring = AppActivity.GetInstance().GetItemFromSdkConfig("speechtotext");
		try {
			JSONObject jsonobj = new JSONObject(jsonstring);
			String appid = jsonobj.getString("appKey");
			// The recognizer needs the appKey field. Without it the JSONException leaves
			// mRecognizer null, and every method then does nothing.
			mRecognizer = new USCRecognizer(sActivity, appid);
			setParam(jsonobj);
		} catch (JSONException e) {
			RelayNative.LogMsg("create STTYunZhiSheng Failed");
		}
		
		if(mRecognizer != null){
			// 保留录音的pcm数据
			mRecognizer.setOption(20, true);
			mRecognizer.setListener(new USCRecognizerListener() {
				
				@Override
				public void onVADTimeout() {
					mRecognizer.stop();
				}
				@Override
				public void onUpdateVolume(int volume) {
					RelayNative.OnSTTUpdateVolume(volume);
				}
				@Override
				public void onUploadUserData(USCError error) {
				}
				@Override
				public void onSpeechStart() {
				}
				@Override
				public void onResult(String text, boolean isLast) {
					mReceiveText += text;
				}
				@Override
				public void onRecordingStop(List<byte[]> list) {
					mStatue = AsrStatus.recognizing;
					
					// 语音录制完成的时候调用该方法
					// 获取录音的pcm数据并合并
					List<byte[]> pcmBuffers = (List<byte[]>) mRecognizer.getOption(20);
					// Lengths are summed first so merge is allocated once; buffers are copied in
					// the order the list holds them.
					int length = 0;
					for (byte[] pcmBuffer : pcmBuffers) {
						length += pcmBuffer.length;
					}

					byte[] merge = new byte[length];
					int offset = 0;
					for (byte[] pcmBuffer : pcmBuffers) {
						System.arraycopy(pcmBuffer, 0, merge, offset, pcmBuffer.length);
						offset += pcmBuffer.length;
					}

					RelayNative.OnSTTRecord(merge);
				}
				@Override
				public void onRecognizerStart() {
					mStatue = AsrStatus.recording;
					// 开始录制语音的时候调用该方法，此处可添加UI提示信息
					RelayNative.OnSTTStart();
				}
				
				@Override
				public void onEnd(USCError uscError) {
					
					mStatue = AsrStatus.idle;
					String text = "";
					int error = -1;

					// error stays -1 both for an SDK error and when no text arrived, in which case
					// a fixed message is sent.
					if (uscError != null) {
						text = uscError.toString();
					} else {
						if("".equals(mReceiveText)){
							text = "没有说话";
						}else{
							text = mReceiveText;
							error = 0;
						}
					}
					RelayNative.OnSTTEnd(text, error);
					// A start deferred while the session was busy runs here, after the SDK has
					// reported its end.
					if (mRestart) {
						mRestart = false;
						start();
					}
				}
			});
		}
	}
	
	/**
	 * Keys are read in order, and a missing key throws, so that key and every later one keep their
	 * defaults. The defaults are rate16, general, punctuation off, beep on and timeout 30. Sample
	 * "auto" maps to bandwidth 100.
	 */
	private void setParam(JSONObject jsonobj) {
		int frequence = 16000;
		boolean beep = true;
		boolean punc = false;
		int timeout = 30;
		String domain = "general";
		
		String sample = "rate16";
		try {
			sample = jsonobj.getString("sample");
			domain = jsonobj.getString("domain");
			punc = jsonobj.getBoolean("punctuation");
			beep = jsonobj.getBoolean("beep");
			if(jsonobj.has("timeout")){
				timeout = jsonobj.getInt("timeout");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if("auto".equals(sample)){
			frequence = 100;
		}else if("rate16".equals(sample)){
			frequence = 16000;
		}else if("rate8".equals(sample)){
			frequence = 8000;
		}

		mRecognizer.setOption(41, beep);
		mRecognizer.setOption(42, punc);
		
		mRecognizer.setBandwidth(frequence);
		mRecognizer.setEngine(domain);
		mRecognizer.setNetworkTimeout(timeout);
	}
	
	@Override
	public void cancel() {
		// Clears mRestart so a deferred start is dropped, and sets idle at once instead of waiting
		// for onEnd.
		if(mRecognizer != null){
			mRecognizer.cancel();
			mStatue = AsrStatus.idle;
			mRestart = false;
		}
	}

	@Override
	public void start() {
		if(mRecognizer != null){
			// Stops any active session and restarts at its onEnd, because the SDK start is only
			// allowed after onEnd or onCancel.
			if (mStatue != AsrStatus.idle) {
				mRestart = true;
				stop();
				return;
			}
			// Cleared here because onResult appends to it and onEnd reports it.
			mReceiveText = "";
			mRecognizer.start();
		}
	}

	@Override
	public void stop() {
		if(mRecognizer != null){
			mRecognizer.stop();
		}
	}
}
