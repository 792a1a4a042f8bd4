/*
 * Handles JPush broadcasts. A new registration ID goes to native code only once the native library
 * is loaded. A tapped notification opens AppActivity as the launcher entry in a new task, with the
 * notification extras copied onto the intent.
 */
package com.alvelor.pushmsg;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lua.AppActivity;

public class PushMsgReceiver extends BroadcastReceiver {
	
	/**
	 * Used to build the explicit ComponentName, so it must match the activity class name exactly.
	 */
	public static final String MSG_ACTIVE_CLS_NAME =  "org.cocos2dx.lua.AppActivity";
		
	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			
			if(AppActivity.isSoLoaded()){
				Cocos2dxHelper.nativeSetPushToken(regId);
			}
			
		}else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			// 打开自定义的Activity
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			// NEW_TASK is required because the receiver's context is not an activity.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtras(bundle);
			i.setComponent(new ComponentName(context.getPackageName(), MSG_ACTIVE_CLS_NAME));
			context.startActivity(i);
		}
	}
}
