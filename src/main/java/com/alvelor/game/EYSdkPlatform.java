/*
 * Connects the game's ISdkPlatform contract to the SFOnlineHelper channel SDK, forwarding
 * lifecycle events, login, logout, payment and role reports and turning SDK callbacks into
 * ISdkPlatform and RelayNative results. onActivityCreate must run first: it stores sContext, which
 * the SDK calls use, and starts SDK initialisation, whose outcome lands in mInit or mInitFail.
 * login waits on those fields before posting the SDK login. The listener registered in init then
 * keeps mbLogined in step with the SDK.
 */
package com.alvelor.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.alvelor.base.ISdkPlatform;
import com.alvelor.impt.RelayNative;
import com.snowfish.cn.ganga.base.IUtils;
import com.snowfish.cn.ganga.helper.SFOnlineExitListener;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineInitListener;
import com.snowfish.cn.ganga.helper.SFOnlineLoginListener;
import com.snowfish.cn.ganga.helper.SFOnlinePayResultListener;
import com.snowfish.cn.ganga.helper.SFOnlineUser;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class EYSdkPlatform extends ISdkPlatform {
	public static final String TAG = "ALVELOR";

	/**
	 * Written from the SDK init callback and read by the polling loop in login, hence volatile;
	 * mInitFail holds the failure message and stays null while init is pending or has succeeded.
	 */
	private volatile boolean mInit = false;
	private volatile String mInitFail = null;
    private boolean mbLogined = false;
    
    /**
     * Payment notification address read from the initSDK params; stays empty when the key is
     * missing.
     */
    private String mNotifyUrl = "";
    
	/**
	 * Wraps the result as a JSON object with a single boolean ret, e.g. {"ret":false}, and passes
	 * it to the onPay(String) overload.
	 */
	private void onPay(boolean ret) {
        try {
	        JSONObject jsonObj = new JSONObject();
	        jsonObj.put("ret", ret);
	        onPay(jsonObj.toString());
        } catch (JSONException e) {
			e.printStackTrace();
		} 
	}

    /**
     * Reports the role in mLoginInfo to the SDK under the given event type. An empty union name is
     * sent as a fixed placeholder text and times are sent as strings. Any exception, such as one
     * from a null mLoginInfo, is swallowed.
     */
    private void submitExtendData(String type) 
    {
        try 
        {
			JSONObject extendparam = new JSONObject();
			extendparam.put("roleId",this.mLoginInfo.strAccountId);
			extendparam.put("roleName",this.mLoginInfo.strUserName);
			extendparam.put("roleLevel",this.mLoginInfo.strUserLevel);
			extendparam.put("zoneId",this.mLoginInfo.strServerId);
			extendparam.put("zoneName",this.mLoginInfo.strServerName);
			extendparam.put("balance",this.mLoginInfo.strGold);
			extendparam.put("vip",this.mLoginInfo.strVipLevel);
			extendparam.put("partyName", "".equals(this.mLoginInfo.strUnionName) ? "无帮派" : this.mLoginInfo.strUnionName);
			extendparam.put("roleCTime",String.valueOf(this.mLoginInfo.lTime));
			extendparam.put("roleLevelMTime",String.valueOf(System.currentTimeMillis() / 1000));
		    SFOnlineHelper.setData(sContext, type, extendparam.toString());
		} catch (Exception e) {
		}
	}
	
	@Override
	public void attachBaseContext(Context base){
		
	}
	
    @Override
    public void initSDK(Activity act, String params, Bundle savedInstanceState) {
		super.initSDK(act, params, savedInstanceState);
    	
		readConfig(params);
		
		this.init(act);
    }
    
    protected void init(Activity act)
    {
        if (act == null){
            return;
        }
        SFOnlineHelper.setLoginListener(act, new SFOnlineLoginListener() {
            @Override
            public void onLoginFailed(String desc, Object extra)
            {
                RelayNative.OnLogin(-1, desc);
            }

            @Override
            public void onLoginSuccess(SFOnlineUser userInfo, Object extra)
            {
                JSONObject json = new JSONObject();
                try
                {
		  			String uid = userInfo.getChannelUserId();
                    JSONObject logininfo = new JSONObject();
                    logininfo.put("app", userInfo.getProductCode());
                    logininfo.put("sdk", userInfo.getChannelId());
                    logininfo.put("uin", uid);
                    logininfo.put("sess", userInfo.getToken());
                    // The result nests the channel login details under getUid and repeats the
                    // channel user id as userId; if building fails, whatever was put so far is
                    // still sent.
                    json.put("getUid", logininfo);
                    json.put("userId", uid);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                // A login success that arrives while already logged in is treated as a logout: the
                // flag is cleared and onLogout fires instead of onLogin.
                if (mbLogined) {
                    mbLogined = false;
                    ISdkPlatform.onLogout();
                } else {
                    mbLogined = true;
                    onLogin(0, json.toString());
                }
            }

            @Override
            public void onLogout(Object extra)
            {
                mbLogined = false;
                ISdkPlatform.onLogout();
            }
        });
    }
    
    public boolean isLogined() {
        return mbLogined;
    }
    
    @Override
    public int login(String param) {
        
        // 等待初始化完成
        while (!mInit) {
        	// A failed init never completes, so the login fails at once.
        	if (mInitFail != null) {
        		RelayNative.OnLogin(-1, mInitFail);
        		return -1;
        	}
        	try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }
        
        sContext.runOnUiThread(new Runnable() { 
            @Override 
            public void run() 
            {
                SFOnlineHelper.login(sContext,"Login");
            }
        });
        
        return 0;
    }

    @Override
    public void loginComplete(String param) {
		super.loginComplete(param);
		//角色信息上报
        SFOnlineHelper.setRoleData(sContext, this.mLoginInfo.strAccountId, this.mLoginInfo.strUserName,
                this.mLoginInfo.strUserLevel, this.mLoginInfo.strServerId, this.mLoginInfo.strServerName);
	    submitExtendData("enterServer");          /**用户进入游戏*/
        // createrole is reported only for a first login, after enterServer, so a new role produces
        // both events.
        if (this.mLoginInfo.bIsFirstLogin)
        {
  		    submitExtendData("createrole");       /**创建角色*/
        }
	}
    
    @Override
    public int logout () {
        if (mbLogined) {
            SFOnlineHelper.logout(sContext,"LoginOut");
        }
        return 0;
    }
    
	@Override
	public boolean onActivityCreate(Activity act, Bundle savedInstance) {
		
		// Stored before anything else, since the lifecycle, login, logout, pay and exit calls all
		// use it.
		sContext = act;
    	SFOnlineHelper.onCreate(act, new SFOnlineInitListener() {
            @Override
            public void onResponse(String state, String msg)
            {
                if (state.equalsIgnoreCase("success"))
                {
                    mInit = true;
                }
                else if (state.equalsIgnoreCase("fail"))
                {
                	// Recorded so a waiting or later login fails at once with this message instead
                	// of continuing to poll.
                	mInitFail = msg;
                	RelayNative.LogMsg(msg);
                }
            }
        });
		proxyId = "yijie";
		// The platform id sent to native code is proxyId and the channel id joined by a colon,
		// e.g. yijie:42 for channel 42.
		Cocos2dxHelper.nativeSetPlatfromId(proxyId + ":"
				+ IUtils.getChannelId(sContext));
		return true;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
				
	}
	
	@Override
	public void onStart(){
				
	}
	
	@Override
	public void onRestart(){
        SFOnlineHelper.onRestart(sContext);
	}
	
	@Override
	public void onResume(){
        SFOnlineHelper.onResume(sContext);
	}
	
	@Override
	public void onPause(){
        SFOnlineHelper.onPause(sContext);
	}
	
	@Override
	public void onDestroy(){
		sContext.runOnUiThread(new Runnable() {    @Override		public void run() 
		{
			SFOnlineHelper.onDestroy(sContext);
		}});
	}
	
	@Override
	public void onStop(){
		SFOnlineHelper.onStop(sContext);
	}
	
	@Override
	public void onNewIntent(Intent intent){
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	
	@Override
	public boolean onBackPressed() {
		sContext.runOnUiThread(new Runnable() {    @Override		public void run() 
		{
            // If the SDK offers no exit UI, the game's own exit dialog is shown; otherwise onExit
            // runs only when the user confirms in the SDK's dialog.
            SFOnlineHelper.exit(sContext, new SFOnlineExitListener() {
                @Override
                public void onNoExiterProvide()
                {
                    AppActivity.showExitDialg();
                }

                @Override
                public void onSDKExit(boolean isExit)
                {
                    if (isExit) {
                        onExit();
                    }
                }
            });
		}});
        return true;
	}

	@Override
	public int pay(String param) {
		if (super.pay(param) < 0){
			return -1;
		}		
		
		// Integer.valueOf throws NumberFormatException for non-numeric text; a negative price
		// becomes 1, e.g. "-5" gives 1, while "0" stays 0.
		int price = Integer.valueOf(mPayDescInfo.strGoodsPrice);
		if(price < 0)
		{
			price = 1;
		}
		
		String serverInfo = "";
		try {
			JSONObject jsonObj = new JSONObject(param);
			String sign = jsonObj.optString("payloadsign");
			String payloadext = jsonObj.optString("googleext");
			// Server, account, googleext and payloadsign joined by colons, e.g. "3:100:x:s"; if
			// param is not JSON it stays empty and the payment still goes ahead.
			serverInfo = mPayDescInfo.strServerId + ":"+mPayDescInfo.strAccountId+":"+payloadext+":"+sign;
			
		} catch (Exception  e) {
			RelayNative.LogMsg(String.format("Parse mCustomData param failed!\n %s",
					e.getLocalizedMessage()));
			e.printStackTrace();
		}

		
		//充值
		SFOnlineHelper.pay(sContext, 
				price, 
				mPayDescInfo.strGoodName, 
				Integer.valueOf(mPayDescInfo.strGoodsCount), 
				serverInfo, 
				mNotifyUrl, 
				new SFOnlinePayResultListener() {

					@Override
					public void onFailed(String msg) {
						onPay(false);
					}

					@Override
					public void onOderNo(String orderNo) {
						onPay(false);
					}

					@Override
					public void onSuccess(String msg) {
						onPay(true);
					}
			
		
				});
        return 0;
	}
	
    public void readConfig(String param){
    	try{
    		JSONObject jsonObj = new JSONObject(param);	
			mNotifyUrl = jsonObj.optString("notifyUrl");    		
    	} catch (Exception e)
    	{
    	}
    }
	
	@Override
	public void sendPlayerInfo(String param) {
		Log.d(TAG, param);
		super.sendPlayerInfo(param);
		// Each player-info update is reported as a levelup event using the current mLoginInfo
		// fields.
		submitExtendData("levelup");         	    /**角色升级*/
	}

}
