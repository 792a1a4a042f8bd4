/*
 * Forwards Facebook features from the game to an implementation class that is looked up by name at
 * runtime and held as an InterFBSdkManager, so the app still runs when that class is absent.
 * getInstance must be called first, because it creates the singleton and tries to load the
 * manager. initSdk must then run with the activity. The login, token, permission, user info,
 * share, invite and request calls post their work to that activity's UI thread, and they do
 * nothing until it is stored.
 */
package com.alvelor.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alvelor.facebook.FacebookInterface.OnFacebookAccessTokenListener;
import com.alvelor.facebook.FacebookInterface.OnFacebookCallHttpLinkListener;
import com.alvelor.facebook.FacebookInterface.OnFacebookGameInviteListener;
import com.alvelor.facebook.FacebookInterface.OnFacebookGameRequestListener;
import com.alvelor.facebook.FacebookInterface.OnFacebookGameShareListener;
import com.alvelor.facebook.FacebookInterface.OnFacebookLoginListener;
import com.alvelor.facebook.FacebookInterface.OnFacebookLogoutListener;
import com.alvelor.facebook.FacebookInterface.OnFacebookPermissionsListener;
import com.alvelor.facebook.FacebookInterface.OnFacebookUserInfoListener;

import java.lang.reflect.Method;

public class FBOpenApi{
	
	
	/**
	 * Package prefix joined with the class name in getInstance to form the fully qualified name
	 * passed to Class.forName.
	 */
	private final static String ImportClass = "com.alvelor.facebook.";

	private static FBOpenApi 	sInstance 	 = null;

	private static String TAG = FBOpenApi.class.getSimpleName();

	private Activity	 mAct = null;
	
	/**
	 * Stays null when the reflective lookup fails; every wrapper below checks it and then does
	 * nothing, or returns an empty string in AppLinksCallback.
	 */
	private static InterFBSdkManager FBSdkManager = null;
    
    public static FBOpenApi getInstance()
    {
        if (sInstance == null) 
        {
            // The singleton is stored before the lookup, so if the lookup throws, later calls
            // return the same instance without retrying and the manager stays null.
            sInstance = new FBOpenApi();
            try {          
            	Class FBClass = Class.forName(ImportClass+"FBSdkManager");
            	Method myMethod = FBClass.getMethod("getInstance");
            	// getInstance is static, so the object passed to invoke is ignored; the cast
            	// throws ClassCastException, caught below, if the loaded class does not implement
            	// InterFBSdkManager.
            	FBSdkManager = (InterFBSdkManager)myMethod.invoke(FBClass);
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
		}
        return sInstance;
    }
	
	//to activity: onCreate
	public void initSdk(Activity act){
		if (FBSdkManager!=null){
			// Stored only when the manager loaded; the UI-thread calls below need it, so they are
			// inert if initSdk was skipped or the load failed.
			mAct = act;
			FBSdkManager.initSdk(act);
		}
	}
	//to activity: onNewIntent
    public String AppLinksCallback(Activity act){
    	if (FBSdkManager==null){
    		return "";
    	}
    	return FBSdkManager.AppLinksCallback(act);
    }
    //to activity: onStart
    public void onStart(){
    	if (FBSdkManager!=null){
    		FBSdkManager.onStart();
    	}
    }
    //to activity: onDestroy
    public void onDestroy(){
    	if (FBSdkManager!=null){
    		FBSdkManager.onDestroy();
    	}
    } 
    //to activity: onStop
    public void onStop(){
    	if (FBSdkManager!=null){
    		FBSdkManager.onStop();
    	}
    } 
    //to activity: onResume 
    public void onResume(){
    	if (FBSdkManager!=null){
    		FBSdkManager.onResume();
    	}
    }
    //to activity: onPause
    public void onPause(){
    	if (FBSdkManager!=null){
    		FBSdkManager.onPause();
    	}
    }
    
    //to activity: onActivityResult
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		if (FBSdkManager!=null){
			FBSdkManager.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	//get FacebookKeyHash
	public void getKeyHash(Context appcontext){
		if (FBSdkManager!=null){
			FBSdkManager.getKeyHash(appcontext);
		}
	}
	
	//FB登陆
	public void FBlogin(final String strInfo, final OnFacebookLoginListener listener) {
		if (FBSdkManager!=null && mAct!=null){
			// Posted to the UI thread so the manager's login runs there whatever thread called
			// FBlogin; this method returns before the login runs.
			mAct.runOnUiThread(new Runnable() {    @Override		public void run() {
				FBSdkManager.login(strInfo, listener);
			}});
		}
	}
	//FB登出
	public void FBlogout(final String strInfo, final OnFacebookLogoutListener listener) {
		if (FBSdkManager!=null && mAct!=null){
			mAct.runOnUiThread(new Runnable() {    @Override		public void run() {
				FBSdkManager.logout(strInfo, listener);
			}});
		}
	}
	
	//当前权限
	public void FBpermissions(final String strInfo, final OnFacebookPermissionsListener listener)
	{
		if ((FBSdkManager!=null)&&(mAct!=null)){
			mAct.runOnUiThread(new Runnable() {    @Override		public void run() {
				FBSdkManager.FBpermissions(strInfo, listener);
			}});
		}
	}
	//当前accessToken
	public void FBcurrentAccessToken(final String strInfo, final OnFacebookAccessTokenListener listener){
		if (FBSdkManager!=null && mAct!=null){
			mAct.runOnUiThread(new Runnable() {    @Override		public void run() {
				FBSdkManager.FBcurrentAccessToken(strInfo, listener);
			}});
		}
	}
	//获取用户个人信息
	public void FBgetUserInfo(final String strInfo, final OnFacebookUserInfoListener listener){
		if (FBSdkManager!=null && mAct!=null){
			mAct.runOnUiThread(new Runnable() {    @Override		public void run() {
				FBSdkManager.getUserInfo(strInfo, listener);
			}});
		}
	}
	//分享
	public void FBGameShare(final String strInfo, final OnFacebookGameShareListener listener){
		if (FBSdkManager!=null && mAct!=null){
			mAct.runOnUiThread(new Runnable() {    @Override		public void run() {
				FBSdkManager.FBGameShare(strInfo, listener);
			}});
		}
	}
	//游戏邀请
	public void FBGameInvite(final String strInfo, final OnFacebookGameInviteListener listener){
		if (FBSdkManager!=null && mAct!=null){
			mAct.runOnUiThread(new Runnable() {    @Override		public void run() {
				FBSdkManager.FBGameInvite(strInfo, listener);
			}});
		}
	}
	//游戏请求
	public void FBGameRequest(final String strInfo, final OnFacebookGameRequestListener listener){
		if (FBSdkManager!=null && mAct!=null){
			mAct.runOnUiThread(new Runnable() {    @Override		public void run() {
				FBSdkManager.FBGameRequest(strInfo, listener);
			}});
		}
	}
	//http链接请求，直接在调用线程执行
	public void FBcallHttpLink(String strInfo, OnFacebookCallHttpLinkListener listener){
		// Unlike the other request methods it needs no stored activity, so it works even before
		// initSdk.
		if (FBSdkManager!=null){
			FBSdkManager.FBcallHttpLink(strInfo, listener);
		}
	}
	
	
}
