/*
 * Selects and holds one speech-to-text backend. init reads the "speechtotext" SDK config item on
 * the UI thread and instantiates the class named by its stttype field from com.alvelor.stt. It
 * uses STTRecord when the field is absent or the JSON is invalid. start, stop and cancel forward
 * to that object, so init's runnable must have run first.
 */
package com.alvelor.stt;

import android.app.Activity;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class STTMgr {
	private static STTMgr sttMgr = null;
	private static Activity sActivity = null;
	private ISTTMgr mSTTObj = null;
	
	public STTMgr(){
		sActivity = AppActivity.GetInstance();
	}

	public static STTMgr GetSingleton() {
		if(sttMgr == null){
			sttMgr = new STTMgr();
		}
		return sttMgr;
	}
	
	public void cancel() {
		mSTTObj.cancel();
	}
	
	/**
	 * Returns the cached backend once one exists, so later calls with another name are ignored;
	 * after a reflection failure it returns null.
	 */
	public ISTTMgr createSTT(String className){
		if(mSTTObj != null){
			return mSTTObj;
		}
			
		try {
			Class<?> theclass = Class.forName("com.alvelor.stt." + className);
			mSTTObj = (ISTTMgr) theclass.newInstance();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return mSTTObj;
	}
	
	public void init() {
		sActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				String stttype = "STTRecord";
				// 语音转文本的配置信息
				String jsonstring = AppActivity.GetInstance().GetItemFromSdkConfig("speechtotext");
				JSONObject jsonobj;
				try {
					jsonobj = new JSONObject(jsonstring);
					if(jsonobj.has("stttype")){
						stttype = jsonobj.getString("stttype");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				createSTT(stttype);
			}
		});
	}
	
	public void start() {
		mSTTObj.start();
	}
	
	public void stop() {
		mSTTObj.stop();
	}

}
