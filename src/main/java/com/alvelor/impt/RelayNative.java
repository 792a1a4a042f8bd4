/*
 * Bridges the game's native layer and Android services through static entry points that mostly
 * forward a string argument, often JSON, to the platform SDK object obtained from the main
 * activity, or to media, webview, push, speech, share, Facebook and Google Play managers. Results
 * come back asynchronously through listeners and are handed to native code by calling the native
 * methods declared near the end. The shared state is the activity reference set by
 * setActivityMain; until that call, most entry points do nothing. Google Play and Facebook calls
 * re-initialise their SDK on every request and send the actual request only after initialisation.
 */
package com.alvelor.impt;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvelor.facebook.FBOpenApi;
import com.alvelor.facebook.FacebookInterface;
import com.alvelor.game.MediaPlayerMgr;
import com.alvelor.game.WebviewMgr;
import com.alvelor.google.GoogleInterface;
import com.alvelor.google.GoogleOpenApi;
import com.alvelor.pushmsg.PushMsgMgr;
import com.alvelor.qq.QQMgr;
import com.alvelor.stt.STTMgr;
import com.alvelor.weixin.WeixinMgr;
import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class RelayNative {
	private static String TAG = RelayNative.class.getSimpleName();
	/**
	 * Set once by setActivityMain and read by almost every entry point; while it is null, guarded
	 * calls silently return without producing any native callback.
	 */
	private static AppActivity mActivityMain = null;
	/**
	 * Must be called before any entry point that touches the activity, since no method here sets
	 * the field otherwise.
	 */
	public static void setActivityMain(AppActivity mainActivity)
	{
		mActivityMain = mainActivity;
	}
	/**
	 * Posts SDK initialisation to the UI thread so the platform SDK runs there whatever thread the
	 * caller is on, passing along the activity's saved instance state for restore handling.
	 */
	public static void doInitSdk(final String strInfo)
	{
		if(null != mActivityMain)
		{
			mActivityMain.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mActivityMain.GetSdkPlatform().initSDK(mActivityMain, strInfo,mActivityMain.mSavedInstanceState);
				}
			});
		}
	}
	public static void doInitAnalysis(String strInfo)
    {
		if (null == mActivityMain)
		{
		}
    }
	public static void doOpenAnalysis(String strInfo)
    {
		if (null == mActivityMain)
		{
		}
    }
	
		public static void doInitAds(String strInfo)
		{
			if (null != mActivityMain)
		    {
			  mActivityMain.GetSdkPlatform().adsInit(mActivityMain,strInfo,null);
		    }
		}
		
		public static void doShowAds(String strInfo)
		{
			if (null != mActivityMain)
		    {
		      mActivityMain.GetSdkPlatform().adsActive(mActivityMain,strInfo);
		    }
		}
		public static void doPopAdvert(String strInfo)
		{
			if (null != mActivityMain)
		    {
			  mActivityMain.GetSdkPlatform().popAdvert(strInfo);
		    }
		}
	
		public static void doLogin(String strInfo)
		{
			if (null != mActivityMain)
		    {
			  mActivityMain.GetSdkPlatform().login(strInfo);
		    }
		}

		/**
		 * Forwards to the platform SDK first, then passes the login time to the push manager.
		 * strInfo must be a JSON object, for example {"time":"1500"} gives lTime = 1500. If the
		 * JSON is unreadable or has no time, the exception is swallowed and the push manager is not
		 * told.
		 */
		public static void doLoginComplete(String strInfo)
		{
			if(null != mActivityMain)
			{
				mActivityMain.GetSdkPlatform().loginComplete(strInfo);
				
				try {
					JSONObject jsonRoot = new JSONObject(strInfo);
					String strTime = jsonRoot.has("time") ? jsonRoot.getString("time") : strInfo;
					long lTime = Long.valueOf(strTime);
					PushMsgMgr.GetSingleton().loginComplete(lTime);
					
				} catch (JSONException | NumberFormatException e1) {
				}
			}
		}
		public static void doEnterPlatform(String strInfo)
		{
		  if  (null != mActivityMain)
			 mActivityMain.GetSdkPlatform().enter(strInfo);
		}
		public static void doQueryServerLst(String strInfo)
		{
			if  (null != mActivityMain)
				mActivityMain.GetSdkPlatform().queryServerLst(strInfo);
		
		}
		public static void doLogout()
		{
			if  (null != mActivityMain)
		    {
			  mActivityMain.GetSdkPlatform().logout();
		    }
		}
		public static void doProcPay(String strInfo)
		{
			if  (null != mActivityMain)
		    {
			  mActivityMain.GetSdkPlatform().pay(strInfo);
		    }
		}
		/**
		 * Lets the platform SDK tear down, tells the analytics agent the process is ending, then
		 * kills the current process, so nothing queued after this call runs.
		 */
		public static void doExit()
		{
			if  (null != mActivityMain)
		    {
			  mActivityMain.GetSdkPlatform().onDestroy();
		    }
		    MobclickAgent.onKillProcess(mActivityMain);

		    android.os.Process.killProcess(android.os.Process.myPid()); 
		}
		/**
		 * Asks the platform SDK synchronously whether a function is supported and immediately
		 * reports the boolean back to native code under the same function name.
		 */
		public static void doCheckSdkFunc(String strFunc)
	    {
			if  (null != mActivityMain)
		    {
			  RelayNative.SetSdkFuncStatus(strFunc, mActivityMain.GetSdkPlatform().checkSdkFunc(strFunc));
		    }
	    }
		public static void doGetDeviceId() 
		{
			mActivityMain.GetDeviceId("");
		}
		public static void doGetAndroidId() 
		{
			mActivityMain.GetAndroidId("");
		}
		public static void doGetWiFiId() 
		{
			mActivityMain.GetWiFiId("");
		}
		
		public static void doGetAndUniqueId() 
		{
			mActivityMain.GetAndUniqueId("");
		}
		public static void doGetWiFiIdEx() 
		{
			mActivityMain.GetWiFiIdEx("");
		}
		public static void doKeyCodeBack() 
		{
			if(null != mActivityMain)
			{
				mActivityMain.onBackPressed();
			}
		}
		/**
		 * Hides the launch background and resets the tip text after a delay in milliseconds taken
		 * from strInfo, for example "3000" waits three seconds; a null or empty strInfo keeps the
		 * 1500 ms default.
		 */
		public static void doClearBackground(String strInfo)
		{
			if(null != mActivityMain)
			{
				final ImageView view = mActivityMain.getBgView();
				final TextView tipTxtView = mActivityMain.getTipText();
				long duration = 1500;
		        if (strInfo != null && strInfo.length() != 0) {
		        	duration = Integer.valueOf(strInfo);
		        }
		        
		        // A handler on the main looper makes the view changes run on the UI thread even
		        // when this method is called from another thread.
		        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if(null != view)
							view.setVisibility(View.INVISIBLE);
				        if(null != tipTxtView)
				        {
				            // The tip text is emptied and then made visible, so the tip view is
				            // left showing with no text.
				            tipTxtView.setText("");
				            tipTxtView.setVisibility(View.VISIBLE);
				        }
					}
				}, duration);
			}
		}

		/**
		 * Without an activity, an empty path is reported straight to GetPicRst so native code
		 * still gets an answer; otherwise the activity handles the pick and the reply.
		 */
		public static void doGetPic() 
	    {
			if(null == mActivityMain)
			{
				GetPicRst("");
			}
			else
			{
				mActivityMain.doGetPic();
			}
	    }
		
		public static void doDelLocalNotification(String strInfo)
		{
			PushMsgMgr.GetSingleton().delLocalNotification(strInfo);
		}
		
		public static void doAddLocalNotification(String strInfo)
		{
			PushMsgMgr.GetSingleton().addLocalNotification(strInfo);
		}
		
		public static void doOpenURL(String strURL)
		{
			WebviewMgr.GetSingleton().doOpenURL(strURL);
		}
		public static void doEditChgPos(final int top, final int bottom, final int left, final int right)
		{
			if(null == mActivityMain)
			{
				
			}
		}
		public static void doCallBoard(final String strInfo)
		{
			WebviewMgr.GetSingleton().doCallBoard(strInfo);
		}
		public static void doCloseCallBoard()
		{
			WebviewMgr.GetSingleton().doCloseCallboard();
		}
		public static void doOpenUrlInRect(String strURL) 
		{
			WebviewMgr.GetSingleton().doOpenUrlInRect(strURL);
		}
		public static void doCloseCloseWebPage() 
		{
			WebviewMgr.GetSingleton().doCloseCloseWebPage();
		}
		
		public static void doEditFocusChg(String currentText, int isFocus, int selStart, int selEnd)
		{
			if(null == mActivityMain)
			{
				
			}
		}
		public static void doOpenMarket(String strURL)
		{
			if(null != mActivityMain)
			{
				mActivityMain.GetSdkPlatform().OpenMarket(strURL, mActivityMain);
			}
		}
		
		public static void doProcCheckUpdate(String strURL)
		{
			if(null != mActivityMain)
				mActivityMain.GetSdkPlatform().checkUpdate(strURL, mActivityMain);
		}
		public static void doCloseMeida() 
	    {
			MediaPlayerMgr.GetSingleton().closeMedia();
	    }
		/**
		 * strURL is a JSON object such as {"path":"a.mp4","cancel":true}; a missing key falls back
		 * to "" or false, and a parse failure keeps whatever was read before it, so unreadable
		 * JSON plays ("", false).
		 */
		public static void doPlayerMedia(final String strURL)
		{
			String strPath = "";
	        boolean cancelable = false;
	        try {
	            JSONObject jsonRoot = new JSONObject(strURL);
	            strPath = jsonRoot.has("path") ? jsonRoot.getString("path") : "";
	            cancelable = jsonRoot.has("cancel") ? jsonRoot.getBoolean("cancel") : false;
	        } catch (JSONException e1) {
	        }
	        MediaPlayerMgr.GetSingleton().playerMedia(strPath, cancelable);
		}

	  /**
	   * Volatile so the thread waiting in doGetClipboardString sees the write made on the UI
	   * thread.
	   */
	  private static volatile boolean mOnGetClipboardStringFinish = false;
	  
	
	/**
	 * Clipboard writes are done on the UI thread; null is stored as an empty string and other text
	 * is trimmed first.
	 */
	@SuppressLint("NewApi")
	public static void doSetClipboardString(final String str) {
		if (null != mActivityMain) {
			mActivityMain.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ClipboardManager cmb = (ClipboardManager) mActivityMain
							.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(str == null ? "" : str.trim());
				}
			});
		}
	}

	/**
	 * Reads the clipboard on the UI thread, delivers the trimmed text to native code through
	 * OnGetClipboardString, and keeps the calling thread waiting until that has happened, so the
	 * result is available when this method returns.
	 */
	@SuppressLint("NewApi")
	public static void doGetClipboardString() {
		if (null != mActivityMain) {
			// Cleared before posting so that a true left over from an earlier call cannot end the
			// wait below early.
			mOnGetClipboardStringFinish = false;
			mActivityMain.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ClipboardManager cmb = (ClipboardManager) mActivityMain
							.getSystemService(Context.CLIPBOARD_SERVICE);
					String ret = cmb.getText() == null ? "" : cmb.getText().toString();
					// The native callback runs before the flag is set, so the waiting caller
					// resumes only after the text has been delivered.
					OnGetClipboardString(ret == null ? "" : ret.trim());
					mOnGetClipboardStringFinish = true;
				}
			});

			// block the caller until the UI thread has delivered the clipboard text
			while (!mOnGetClipboardStringFinish) {
				// The loop polls about once per millisecond; an interrupt is swallowed and the
				// loop keeps waiting.
				try {
					Thread.sleep(1);
				} catch (Exception e) {
				}
			}
		}
	}

	  
	  public static void doCallHttpLink(String strInfo)
	  {
		  // Only the message reaches native code; the result code from the Facebook listener is
		  // dropped.
		  FBOpenApi.getInstance().FBcallHttpLink(strInfo, new FacebookInterface.OnFacebookCallHttpLinkListener() {
			
			@Override
			public void onFacebookCallHttpLinkFinished(int code, String messgae) {
				OnCallHttpLinkRst(messgae);
			}
		});
	  }

	  /**
	   * Unlike the other Facebook entry points, login is skipped entirely when no activity is set.
	   */
	  public static  void  doFBLogin(String strInfo)
	  {
		  if (null != mActivityMain)
		    {
			  FBOpenApi.getInstance().initSdk(mActivityMain);
		      FBOpenApi.getInstance().FBlogin(strInfo,new FacebookInterface.OnFacebookLoginListener() {
				
				@Override
				public void onFacebookLoginFinished(int code, String message) {
					OnFBLoginRst(message);
				}
			});
		    }
	  }
	  
	  public static  void  doFBLogout(String strInfo)
	  {
		  // Each Facebook entry point calls initSdk with the current activity before making its
		  // request.
		  FBOpenApi.getInstance().initSdk(mActivityMain);
		  FBOpenApi.getInstance().FBlogout(strInfo,new FacebookInterface.OnFacebookLogoutListener() {
			
			@Override
			public void onFacebookLogoutFinished(int code, String message) {
				OnFBLogoutRst(message);
			}
		});
	  }
	  
	  public static  void  doFBgetUserInfo(String strInfo)
	  {
		  FBOpenApi.getInstance().initSdk(mActivityMain);
		  FBOpenApi.getInstance().FBgetUserInfo(strInfo,new FacebookInterface.OnFacebookUserInfoListener() {
			
			@Override
			public void onFacebookUserInfoFinished(int code, String message) {
				OnFBgetUserInfoRst(message);
			}
		});
	  }
	  
	  public static  void  doFBcurrentAccessToken(String strInfo)
	  {
		  FBOpenApi.getInstance().initSdk(mActivityMain);
		  FBOpenApi.getInstance().FBcurrentAccessToken(strInfo,new FacebookInterface.OnFacebookAccessTokenListener() {
			
			@Override
			public void onFacebookAccessTokenFinished(int code, String message) {
				OnFBcurrentAccessTokenRst(message);
			}
		});
	  }
	  
	  public static  void  doShareFB(String strInfo)
	  {
		  FBOpenApi.getInstance().initSdk(mActivityMain);
		  FBOpenApi.getInstance().FBGameShare(strInfo,new FacebookInterface.OnFacebookGameShareListener() {
			
			@Override
			public void onFacebookGameShareFinished(int code, String message) {
				// Share, game request and invite results are wrapped with their code by
				// getErrorCode; the other Facebook results forward only the message.
				OnFBShareRst(getErrorCode(code,message));
			}
		});
	  }
	  
	  public static  void  doFBPermissions(String strInfo)
	  {
		  FBOpenApi.getInstance().initSdk(mActivityMain);
		  FBOpenApi.getInstance().FBpermissions(strInfo,new FacebookInterface.OnFacebookPermissionsListener() {
			
			@Override
			public void onFacebookPermissionsFinished(int code, String message) {
				OnFBPermissionsRst(message);
			}
		});
	  }
	 
	  public static  void  doFBGameRequest(String strInfo)
	  {
		  FBOpenApi.getInstance().initSdk(mActivityMain);
		  FBOpenApi.getInstance().FBGameRequest(strInfo,new FacebookInterface.OnFacebookGameRequestListener() {
			
			@Override
			public void onFacebookGameRequestFinished(int code, String message) {
				OnFBGameRequestRst(getErrorCode(code,message));
			}
		});
	  }
	  
	  public static  void  doFBGameInvite(String strInfo)
	  {
		  FBOpenApi.getInstance().initSdk(mActivityMain);
		  FBOpenApi.getInstance().FBGameInvite(strInfo,new FacebookInterface.OnFacebookGameInviteListener() {
			
			@Override
			public void onFacebookGameInviteFinished(int code, String message) {
				OnFBGameInviteRst(getErrorCode(code,message));
			}
		});
	  }
	  
	  public static  void  doGameCenterLogin(String strInfo)
	  {
	  }
	  
	  
	 /**
	  * Initialises the pay SDK with the shared pay, consume and restore listeners, then queries
	  * prices only if initialisation reports SUCCESS; on failure the init message is logged and no
	  * price result is sent.
	  */
	 public static  void  doGooglePayGetPrice(final String strInfo)
	  {
		 if (null != mActivityMain)
		    {
			      GoogleOpenApi.getInstance().initGooglePaySdk(mActivityMain, 
			    		  new GoogleInterface.OnGoogleInitListener() {
					
					@Override
					public void onGoogleInitFinished(int code, String message) {
						Log.e(TAG,message);
						if(code == GoogleInterface.SUCCESS)
						{
							GoogleOpenApi.getInstance().googleGetPrice(strInfo, "", new GoogleInterface.OnGoogleGetPriceListener() {
								
								@Override
								public void onGoogleGetPriceFinished(int code,
										String message) {
									Log.e(TAG+"googleGetPrice",message);
									OnGooglePayGetPriceRst(message);
								}
							});
						}
					}
				}, googlePayListener, googlePayConsumeListener,mRestoreOrderListener);
		    }
	  }
	  
	 /**
	  * Re-initialises the pay SDK on every purchase; the purchase itself starts only after
	  * SUCCESS, and its outcome arrives later through googlePayListener rather than from this
	  * method.
	  */
	 public static  void  doGooglePay(final String strInfo)
	  {
		 if (null != mActivityMain)
		    {
			      GoogleOpenApi.getInstance().initGooglePaySdk(mActivityMain, 
			    		  new GoogleInterface.OnGoogleInitListener() {
					
					@Override
					public void onGoogleInitFinished(int code, String message) {
						Log.e(TAG,message);
						if(code == GoogleInterface.SUCCESS)
						{
						    String goodsId = "";
						    String extend = "";
						    String goodsType = "";
						    int consumeType = 0;
				            try {
					            // Expected shape, for example {"goodsId":"g1","ConsumeType":1},
					            // which leads to googlePay("g1", "", "", 1); missing keys keep ""
					            // or 0.
					            JSONObject jsonRoot = new JSONObject(strInfo);
					            goodsId = jsonRoot.has("goodsId") ? jsonRoot.getString("goodsId") : "";
					            extend = jsonRoot.has("extend") ?jsonRoot.getString("extend") : "";
					            goodsType = jsonRoot.has("goodsType") ?jsonRoot.getString("goodsType") : "";
					            // The key is read as "ConsumeType" with a capital C, unlike the
					            // other keys.
					            consumeType = jsonRoot.has("ConsumeType") ?jsonRoot.getInt("ConsumeType") : 0;
					            
				            }catch (Exception e) {
                                e.printStackTrace();
                            }
				            
							// Runs even when parsing threw, using whatever values were read before
							// the failure.
							GoogleOpenApi.getInstance().googlePay(goodsId,extend,goodsType,consumeType);
						}
					}
				}, googlePayListener, googlePayConsumeListener,mRestoreOrderListener);
		    }
	  }

	  /**
	   * Initialises the Plus SDK with an inline listener that requests user info only on SUCCESS;
	   * the info result is delivered through PlusInfolistener.
	   */
	  public static  void  doGooglePlusUserInfo(final String strInfo)
	  {
		  if (null != mActivityMain)
		    {
			  GoogleOpenApi.getInstance().initGooglePlusSdk(mActivityMain, new GoogleInterface.OnGooglePlusInitListener() {
				
				@Override
				public void onGooglePlusInitListener(int code, String message) {
					if(code == GoogleInterface.SUCCESS)
					{
						GoogleOpenApi.getInstance().googlePlusInfo(strInfo);
					}
				}
			}, PlusInfolistener, PlusLoginlistener);
		    }
	  }
	  
	  /**
	   * Same pattern as doGooglePlusUserInfo, but requests logout after a successful
	   * initialisation.
	   */
	  public static  void  doGooglePLusLogout(final String strInfo)
	  {
		  if (null != mActivityMain)
		    {
			  GoogleOpenApi.getInstance().initGooglePlusSdk(mActivityMain, new GoogleInterface.OnGooglePlusInitListener() {
				
				@Override
				public void onGooglePlusInitListener(int code, String message) {
					if(code == GoogleInterface.SUCCESS)
					{
						GoogleOpenApi.getInstance().googlePlusLogout(strInfo);
					}
				}
			}, PlusInfolistener, PlusLoginlistener);
		    }
	  }
	  /**
	   * Asks the pay SDK to restore order ids; the answer comes back through
	   * mRestoreOrderListener, which reports it as the inventory result.
	   */
	  public static  void  doGooglePayGetInventory(final String strInfo)
	  {
		  if (null != mActivityMain)
		    {
			      GoogleOpenApi.getInstance().initGooglePaySdk(mActivityMain, 
			    		  new GoogleInterface.OnGoogleInitListener() {
					
					@Override
					public void onGoogleInitFinished(int code, String message) {
						Log.e(TAG,message);
						if(code == GoogleInterface.SUCCESS)
						{
							GoogleOpenApi.getInstance().googleRestoreOrderId(strInfo);
						}
					}
				}, googlePayListener, googlePayConsumeListener,mRestoreOrderListener);
		    }	  
	  }
	  /**
	   * Consumption starts only after a successful init, and its outcome arrives through
	   * googlePayConsumeListener.
	   */
	  public static  void  doGooglePayConsume(final String strInfo)
	  {
		 if (null != mActivityMain)
		    {
			      GoogleOpenApi.getInstance().initGooglePaySdk(mActivityMain, 
			    		  new GoogleInterface.OnGoogleInitListener() {
					
					@Override
					public void onGoogleInitFinished(int code, String message) {
						Log.e(TAG,message);
						if(code == GoogleInterface.SUCCESS)
						{
							GoogleOpenApi.getInstance().googleConsumeAsync(strInfo);
						}
					}
				}, googlePayListener, googlePayConsumeListener,mRestoreOrderListener);
		    }
	  }
	  
	  /**
	   * Uses the shared PlusInitlistener, which starts a login with an empty argument once
	   * initialisation succeeds.
	   */
	  public static  void  doGooglePlusLogin(String strInfo)
	  {
		  if (null != mActivityMain)
		    {
			  GoogleOpenApi.getInstance().initGooglePlusSdk(mActivityMain, PlusInitlistener, PlusInfolistener,PlusLoginlistener);
		    }
	  }

	  public static void doProcKeepScreenOn(final boolean bOn)
	  {
		  
		  if (null != mActivityMain)
		    {
			  mActivityMain.doProcKeepScreenOn(bOn);
		    }
	  }

	  public static void doProcCheckNetwork()
	  {
		  if (null != mActivityMain)
		    {
			  mActivityMain.procUpdateNetworkStatus();
		    }
	  }
	  public static void doCheckAvaliableStorageSize() 
	  {
		  if (null != mActivityMain)
		    {
			  mActivityMain.doCheckAvaliableStorageSize();
		    }
	  }

		public static void doBindAccount(String strInfo)
		{ 
			if (null != mActivityMain)
		    {
			  mActivityMain.GetSdkPlatform().bindAccount(strInfo);
		    }
		}


		public static void doDelAccount(String strInfo)
		{
			if (null != mActivityMain)
		    {
			  mActivityMain.GetSdkPlatform().delAccount(strInfo);
		    }
		}

		public static void doSendPlayerInfo(String strInfo)
		{
			if (null != mActivityMain)
		    {
			  mActivityMain.GetSdkPlatform().sendPlayerInfo(strInfo);
		    }
		}
		
		public static void doQQShare(String strInfo)
		{
		  QQMgr.GetInstance().shareQQ(strInfo);
		}

		/**
		 * Both this method and doShareWeixin call the same share method with the same argument.
		 */
		public static void doWeixinShare(String strInfo)
		{
		  WeixinMgr.GetInstance().doShareContext(strInfo);
		}

		public static void doShareWeixin(String strInfo)
		{
		  WeixinMgr.GetInstance().doShareContext(strInfo);
		}

		public static void doWeiboLogin(String strInfo)
		{
		}

		public static void doProcWeiboShare(String strInfo)
		{
		}

		/**
		 * Reads from the "SP" preferences file that doSetKeyChainItem writes; a missing key is
		 * reported to native code as an empty string.
		 */
		public static void doGetKeyChainItem(String strKey)
		{
			if (null != mActivityMain)
		    {
			  OnGetKeychainItem(mActivityMain.getSharedPreferences("SP", Context.MODE_PRIVATE).getString(strKey, ""));
		    }
		}

		/**
		 * strInfo is a JSON object whose entries are each stored as strings, for example
		 * {"uid":"42","lang":"en"} stores two keys in the "SP" preferences file.
		 */
		public static void doSetKeyChainItem(String strInfo)
		{
			if (null != mActivityMain)
		    {
			  SharedPreferences.Editor editor = mActivityMain.getSharedPreferences("SP", Context.MODE_PRIVATE).edit();
			  try {
				  JSONObject jsonRoot = new JSONObject(strInfo);
				  Iterator<String> keys = jsonRoot.keys();
				  while (keys.hasNext()) {
					  String strKey = keys.next();
					  editor.putString(strKey, jsonRoot.getString(strKey));
				  }
			  } catch (JSONException e1) {
				  // A JSON error is only logged; the entries put before it was thrown are still
				  // committed below.
				  LogMsg("setKeyChainItem error");
			  }
			  // commit writes synchronously, so a following doGetKeyChainItem reads the new
			  // values.
			  editor.commit();
		    }
		}

		public static void doSTTInit()
		{
			STTMgr.GetSingleton().init();
		}

		public static void doSTTStart()
		{
			STTMgr.GetSingleton().start();
		}

		public static void doSTTStop()
		{
			STTMgr.GetSingleton().stop();
		}

		public static void doSTTCancel()
		{
			STTMgr.GetSingleton().cancel();
		}

	/**
	 * Methods from here on are implemented in native code and are called from this class to
	 * deliver results.
	 */
	public static native void Transmit(int nType, int nParamA, String strParamB);
	 
	 public static native void	   	SetDefaultAlphaPixelFormat(int nType, int nPackedPixelFormat);
	 
	 public static native void	   	SetSdkFuncStatus(String strFuncName, boolean bStatus);
	 
	 public static native void 		OnInitAdsRst(String strErr); 
	 
	 public static native void 		OnShowAdsRst(String strErr); 
	 
	 public static native void        OnOpenUrlRst(int nStyle);
	 
	 public static native void		OnLogin(int nCode, String strUserInfo);

	 public static native void		OnLogout();
	 
	 public static native void		OnQQShareRst(String strErr);
	 
	 public static native void		OnWeixinShareRst(String strErr);

	 public static native void		OnPay(String strErr);
	 
	 public static native void        OnServerLst(String strErr);
	 
	 public static native void        OnKeyboardShow(boolean bShow,int nKeyHeight );

	 public static native void        OnInputString(String str);
	 
	 public static native void        OnAutoPatch(int nState);
	 
	 public static native void        OnMemoryLow();
	 
	 public static native void        OnNetworkStatusChanged(int nType, int nStatus);
	 
	 public static native void  	OnSTTStart();	
	 
	 public static native void  	OnSTTUpdateVolume(int volumeId);
	 
	 public static native void  	OnSTTEnd(String text, int errid);
	 
	 public static native void 		OnSTTRecord(byte[] strRecord);
	 
	 public static native void 		OnMediaClose();

	 public static native void 		CloseCallboard();

	 public static native void 		GetPicRst(String strPatch);
	 
	 public static native void 		OnGetClipboardString(String strContent);
	 
	 public static native void 		OnSetOperatorInfo(String strInfo);
	 
	 public static native void 		OnGetKeychainItem(String strValue);
	 
	 public static native int 		InitCrashReport(String channel, String versionName, int versionCode, int api);
	 
	 public static native int 		GetCrashReportFd(Integer pid, Integer arch);
	 
	 public static native int 		InitUninstallMonitor(String strServer, String strReportArgs, String strPkg);
 
	 public static native void 		StopIndicatorView();
	 
	 public static native void 		StartIndicatorView();
	 
	 public static native void 		OnAvaliableStorageSize(int maxSize);
	 
	 public static native void 		GetDeviceIdRst(String strInfo);
	 
	 public static native void 		GetAndroidIdRst(String strInfo);
	 
	 public static native void 		GetWiFiIdRst(String strInfo);
	 
	 public static native void 		GetAndUniqueIdRst(String strInfo);
	 
	 public static native void 		GetWiFiIdExRst(String strInfo);
	 
	 public static native void OnGooglePlusLoginRst(String strInfo);
	 
	 public static native void OnGooglePlusUserInfoRst(String strInfo);
	 
	 public static native void OnGooglePLusLogoutRst(String strInfo);
	
	 public static native void OnGooglePayRst(String strInfo);
	 
	 public static native void OnGooglePayGetInventoryRst(String strInfo);
	 
	 public static native void OnGooglePayConsumeRst(String strInfo);
	 
	 public static native void OnGooglePayGetPriceRst(String strInfo);
	 
	 public static native void OnCallHttpLinkRst(String strInfo);
	 
	 public static native void OnFBLoginRst(String strInfo);
	 
	 public static native void OnFBLogoutRst(String strInfo);
	 
	 public static native void OnFBgetUserInfoRst(String strInfo);
	 
	 public static native void OnFBcurrentAccessTokenRst(String strInfo);
	 
	 public static native void OnFBShareRst(String strInfo);
	 
	 public static native void OnFBPermissionsRst(String strInfo);
	 
	 public static native void OnFBGameRequestRst(String strInfo);
	 
	 public static native void OnFBGameInviteRst(String strInfo);
	 
	 public static native void OnWeiboLoginRst(String strInfo);
	 
	 public static native void OnGameCenterLoginRst(String strInfo);
	 
		public static native String		DecryptData(byte[] data);
		public static native String		OpenFile(String strFile);
		public static native String 	DecryptFile(String filename);
		
		public static native void       LogMsg(String strMsg);
	
	
	/**
	 * Shared init listener for doGooglePlusLogin: once the Plus SDK reports SUCCESS it starts a
	 * login, whose result goes to PlusLoginlistener.
	 */
	private static GoogleInterface.OnGooglePlusInitListener PlusInitlistener = new GoogleInterface.OnGooglePlusInitListener() {
		
		@Override
		public void onGooglePlusInitListener(int code, String message) {
			if(code == GoogleInterface.SUCCESS)
			{
				GoogleOpenApi.getInstance().googlePlusLogin("");
			}
		}
	};
	
	/**
	 * Passed to every Plus SDK initialisation here, so user info results always reach
	 * OnGooglePlusUserInfoRst.
	 */
	private static GoogleInterface.OnGooglePlusInfoListener PlusInfolistener = new GoogleInterface.OnGooglePlusInfoListener() {
		
		@Override
		public void onGooglePlusInfoFinished(int code, String message) {
			OnGooglePlusUserInfoRst(message);
		}
	};
	
	/**
	 * Also passed to every Plus SDK initialisation; login results are forwarded to native code as
	 * the message only.
	 */
	private static GoogleInterface.OnGooglePlusLoginListener PlusLoginlistener = new GoogleInterface.OnGooglePlusLoginListener() {
		
		@Override
		public void onGooglePlusLoginFinished(int code, String message) {
			OnGooglePlusLoginRst(message);
		}
	};
	
	/**
	 * One instance is registered by every pay SDK initialisation, so all purchase results reach
	 * OnGooglePayRst regardless of which entry point started them.
	 */
	private static GoogleInterface.OnGooglePayListener googlePayListener = new GoogleInterface.OnGooglePayListener() {
		
		@Override
		public void onGooglePayFinished(int code, String message) {
			Log.e(TAG,message);
			OnGooglePayRst(message);
		}
	};
	
	/**
	 * Shared across pay SDK initialisations; every consume result is logged and forwarded to
	 * OnGooglePayConsumeRst.
	 */
	private static GoogleInterface.OnGooglePayConsumeListener googlePayConsumeListener = new GoogleInterface.OnGooglePayConsumeListener() {
		
		@Override
		public void onGooglePayConsumeFinished(int code, String message) {
			Log.e(TAG,message);
			OnGooglePayConsumeRst(message);
		}
	};
	
	/**
	 * Restore results are forwarded to the inventory callback, which is how
	 * doGooglePayGetInventory gets its answer.
	 */
	private static GoogleInterface.OnGoogleRestoreOrderListener mRestoreOrderListener = new GoogleInterface.OnGoogleRestoreOrderListener() {
		
		@Override
		public void onGoogleRestoreOrderFinished(int code, String message) {
			Log.e(TAG+"RestoreOrderId",message);
			OnGooglePayGetInventoryRst(message);
		}
	};
	
	/**
	 * Packs a result into a JSON string, for example code 0 and message "ok" give
	 * {"code":0,"data":"ok"}; a null message leaves out the "data" key, because org.json's put
	 * removes a key given a null value, and a JSONException returns an empty string.
	 */
	private static String getErrorCode(int resultCode,String message)
    {
        JSONObject result = new JSONObject();
        try {
            result.put("code", resultCode);
            result.put("data", message);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return result.toString();
    } 
}
