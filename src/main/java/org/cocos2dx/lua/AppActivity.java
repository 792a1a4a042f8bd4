/*
 * Starts and hosts a cocos2d-x Lua game on Android. onCreate records whether this is a first
 * launch, builds a splash view, resolves the operator SDK platform from manifest meta-data and, if
 * that platform accepts creation, starts InitThread. InitThread checks storage, copies packed
 * resources and checks connectivity; only after all three pass does it register the activity with
 * the native relay and let the renderer initialise. A failed storage check, resource copy or
 * network check instead shows a non-cancelable dialog whose buttons end the game through
 * RelayNative.doExit. Lifecycle, result, back-key and intent callbacks are forwarded to the
 * platform object and the two open-API singletons. Most answers to native code go back through
 * RelayNative callbacks rather than return values, and static fields let native code reach the
 * single activity through GetInstance.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvelor.base.IPackageUpdate;
import com.alvelor.base.ISdkPlatform;
import com.alvelor.base.ImageUtil;
import com.alvelor.base.LocationUtils;
import com.alvelor.base.NetworkStatus;
import com.alvelor.base.SdkPlatformFactory;
import com.alvelor.facebook.FBOpenApi;
import com.alvelor.game.MResource;
import com.alvelor.game.UpdateManager;
import com.alvelor.game.WebviewMgr;
import com.alvelor.google.GoogleOpenApi;
import com.alvelor.impt.RelayNative;
import com.alvelor.impt.UMengAgent;
import com.alvelor.pushmsg.PushMsgMgr;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passed to LocationUtils.CopyAssets as its CopyStatus listener, so copy progress reaches
 * OnCopyProgressChanged and is shown in the splash tip text.
 */
public class AppActivity extends Cocos2dxActivity implements LocationUtils.CopyStatus
{
	private static final String TAG = "ActivityMain";
	/**
	 * Assigned in the constructor, so it holds the most recently constructed activity; it is null
	 * until then, and the static dialog helpers depend on it.
	 */
	private static AppActivity sContext = null;
	static String hostIPAdress = "0.0.0.0";
	/**
	 * Set to true right after super.onCreate returns.
	 */
	static boolean mSoLoaded = false;
    /**
     * Comma-separated directory list from the EY_RES_COPY_DIR meta-data; onInitResPath splits it
     * for CopyAssets, and it stays empty if the meta-data read fails.
     */
    private static String ResCopyDir = "";
    /**
     * Operator type from EY_OPERATOR_TYPE; filled by whichever of GetSdkPlatform or onInitResPath
     * runs first, and used as the key for the platform factory.
     */
    private static String strSdkTypeName = "";
    /**
     * A size in megabytes; the copy-failure dialog multiplies it by 1024*1024 to decide between
     * the low-space message and the generic failure message.
     */
    private static int needSize = 0;
    /**
     * Created once by GetSdkPlatform and shared by every lifecycle forwarder.
     */
    private static ISdkPlatform sdkPlatform = null;
    /**
     * Created lazily by GetPackageUpdate unless setPackageUpdate installed another implementation
     * first.
     */
    private static IPackageUpdate packageUpdate = null;
    /**
     * True only on the launch that finds no "NewUser" entry in the "SP" preferences; onCreate
     * writes false straight after reading it.
     */
    public static boolean IsNewUser = false;
	public AppActivity()
	{
		sContext = this;
	}
	
	public static AppActivity GetInstance()
	{
		return sContext;
	}

    /**
     * Reads the named entry from the package with getStringFromPack and decrypts its bytes
     * natively; getBytes uses the platform default charset.
     */
    public static String GetItemFromSDKIniConfig(String itemName)
    {
        return RelayNative.DecryptData(LocationUtils.getStringFromPack(itemName, GetInstance()).getBytes());
    }

	public static String getLocalIpAddress()
    {
         return hostIPAdress;
    }

    /**
     * Reaches Process.myUserHandle and the user service's getSerialNumberForUser through
     * reflection and returns the serial as a decimal string. It returns null when the "user"
     * service is absent or when any caught reflection exception is thrown; onCreate passes the
     * result to the uninstall monitor on API 17 and later.
     */
    private String getUserSerial() {
        String serial = null;
        Object userManager = getSystemService("user");
        if (null == userManager) {

            Log.e(TAG, "userManager not exsit !!!");
            return null;
        }


        try {
            // A null parameter-type array selects the no-argument overload, and the static method
            // ignores the receiver passed to invoke.
            Method myUserHandleMethod = android.os.Process.class.getMethod("myUserHandle", (Class<?>[]) null);
            Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class, (Object[]) null);

            Method getSerialNumberForUser = userManager.getClass().getMethod("getSerialNumberForUser", myUserHandle.getClass());
            // The returned Long is unboxed, so a null result would throw an uncaught
            // NullPointerException here.
            long userSerial = (Long) getSerialNumberForUser.invoke(userManager, myUserHandle);

            return String.valueOf(userSerial);

        } catch (NoSuchMethodException e) {
            Log.e(TAG, "", e);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "", e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "", e);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "", e);
        }


        return serial;
    }

    public static boolean isSoLoaded()
    {
        return mSoLoaded;
    }
	/**
	 * Runs start-up work that can be slow off the UI thread, so every dialog it raises is posted
	 * with runOnUiThread. The netType it records becomes the baseline that procUpdateNetworkStatus
	 * compares against later.
	 */
	private class InitThread extends Thread
	{
	    @Override
	    public void run()
	    {
            // Short-circuit order matters: resources are not copied unless storage is usable, and
            // each check shows its own dialog before returning false.
            if (checkExternalStorageState() && onInitResPath()) {
                NetworkStatus networkStatus = new NetworkStatus(sContext);
                netType = networkStatus.getNetworkStatus();
                // With no network, setCanInit is never called, so the engine stays uninitialised
                // until the player picks a button that exits.
                if (NetworkStatus.EYNetType.EY_NONE == netType)
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Builder builder = new Builder(sContext);
                            builder.setTitle(MResource.getIdByName(getApplicationContext(), "string", "eyu_game_tip"));
                            builder.setMessage(MResource.getIdByName(getApplicationContext(), "string", "eyu_game_network_none"));
                            builder.setNegativeButton(MResource.getIdByName(getApplicationContext(), "string", "eyu_game_confirm"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = null;
                                    // Above API 10 the public Wi-Fi settings action is used; older
                                    // systems open the settings app through its explicit
                                    // component.
                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                                        intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                    } else {
                                        intent = new Intent();
                                        ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.Settings");
                                        intent.setComponent(comp);
                                        intent.setAction(Intent.ACTION_VIEW);
                                    }
                                    // Settings is opened first and the game then exits, so the
                                    // player comes back to a fresh launch.
                                    sContext.startActivity(intent);
                                    RelayNative.doExit();
                                }
                            });
                            builder.setPositiveButton(MResource.getIdByName(getApplicationContext(), "string", "eyu_game_cancel"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    RelayNative.doExit();
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                            // Made non-cancelable so the back key cannot close it; both buttons
                            // end the game.
                            dialog.setCancelable(false);
                        }
                    });
                else {
                    // The activity is handed to the relays before setCanInit, so native code can
                    // reach it as soon as the renderer is allowed to start.
                    RelayNative.setActivityMain(AppActivity.this);
                    UMengAgent.setActivityMain(AppActivity.this);
                    Cocos2dxRenderer.setCanInit();
                    // Stores the result of the app-links callback in fbAppLink.dat under the
                    // "/var" subpath through wirteLocalInfo.
                    LocationUtils.wirteLocalInfo(FBOpenApi.getInstance().AppLinksCallback(AppActivity.this), "/var", "fbAppLink.dat");
                }
            }
		}
	}
    /**
     * Checks the storage state only when the helper is set to use external storage, and otherwise
     * returns true. When the state is not MEDIA_MOUNTED it queues an exit dialog and returns
     * false, and a MEDIA_SHARED state selects the shared-card message instead of the no-card
     * message.
     */
    protected boolean checkExternalStorageState() {
    	if (Cocos2dxHelper.isUseExternalStorage()) {
    		final String storgeState = Environment.getExternalStorageState();
			if(!storgeState.equals(Environment.MEDIA_MOUNTED)){
				// The start-up thread has no looper, so the dialog is made on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Builder builder = new Builder(AppActivity.this);
						builder.setTitle(MResource.getIdByName(getApplicationContext(), "string", "eyu_game_tip"));
						builder.setMessage(MResource.getIdByName(getApplicationContext(), "string",
								(storgeState.equals(Environment.MEDIA_SHARED) ? "eyu_game_sdcard_shared":  "eyu_game_no_sdcard")));
						// Both buttons call doExit, so the only outcome of this dialog is leaving
						// the game.
						builder.setPositiveButton(MResource.getIdByName(getApplicationContext(), "string", "eyu_game_confirm"),
								new DialogInterface.OnClickListener() {
					
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								RelayNative.doExit();
							}
						});
						builder.setNegativeButton(MResource.getIdByName(getApplicationContext(), "string", "eyu_game_cancel"),
								new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								RelayNative.doExit();
							}
						});
						AlertDialog dialog = builder.create();
						dialog.show();
						dialog.setCancelable(false);
					}
				});
	    		return false;
			}
    	}
    	return true;
    }
	/**
	 * Posts to the main looper, so it may be called from any thread. The button labelled cancel
	 * only dismisses the dialog, the one labelled confirm exits, and this dialog stays cancelable
	 * by the back key.
	 */
	public static void showExitDialg()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Builder builder = new AlertDialog.Builder(AppActivity.sContext);
				builder.setMessage(MResource.getIdByName(sContext.getApplicationContext(), "string", "eyu_game_exit_tip"));
				builder.setTitle(MResource.getIdByName(sContext.getApplicationContext(), "string", "eyu_game_tip"));
			    builder.setPositiveButton(MResource.getIdByName(sContext.getApplicationContext(), "string", "eyu_game_cancel"),
			    		new android.content.DialogInterface.OnClickListener() {
					@Override
			        public void onClick(DialogInterface dialog, int which) {
			            dialog.dismiss();
			        }
			    });
			    builder.setNegativeButton(MResource.getIdByName(sContext.getApplicationContext(), "string", "eyu_game_confirm"),
			    		new android.content.DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			            dialog.dismiss();
			            RelayNative.doExit();
			        }
			    });
			    AlertDialog dlg = builder.create();
			    dlg.show();
			}
		});
	}

	/**
	 * The window is changed on the UI thread. true adds both keyguard-dismiss and keep-screen-on,
	 * and false clears both.
	 */
	public void doProcKeepScreenOn(final boolean bState)
	{
		sContext.runOnUiThread(new Runnable() {
			public void run() {
				if (bState) {
					// Passing the same value as the mask sets only that bit and leaves the other
					// window flags alone.
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
						WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				} 
				else 
				{
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}
		});
	}
	
	private NetworkStatus.EYNetType netType = NetworkStatus.EYNetType.EY_NONE;
    public Bundle mSavedInstanceState = null;
    private JSONObject jsonSdkConfig = null;
	/**
	 * Called by the connectivity receiver registered in onCreate. It reports the new and the
	 * previous type to native code, then stores the new one; a switch from Wi-Fi to none passes
	 * (none, Wi-Fi).
	 */
	public void procUpdateNetworkStatus()
	{
		NetworkStatus networkStatus = new NetworkStatus(sContext);
		NetworkStatus.EYNetType now = networkStatus.getNetworkStatus();
		RelayNative.OnNetworkStatusChanged(now.value(), netType.value());
		netType = now;
	}

	/**
	 * Notifies native code only when the system reports the device as low on memory, not on every
	 * call.
	 */
	public void procUpdateMemoryInfo() {
		ActivityManager mgr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		mgr.getMemoryInfo(memInfo);
		if (memInfo.lowMemory)
			RelayNative.OnMemoryLow();
	}
	
	/**
	 * Reports free space in whole megabytes, using the same storage choice as resource copying.
	 * Long division truncates, so 3,222,000,000 bytes / 1,048,576 gives 3072.
	 */
	public void doCheckAvaliableStorageSize(){
		int storageSize = 0;
		if (Cocos2dxHelper.isUseExternalStorage()) {
			storageSize = (int) (LocationUtils.getAvailableExternalMemorySize() / (1024 * 1024));
		}
		else {
			storageSize = (int) (LocationUtils.getAvailableInternalMemorySize() / (1024 * 1024));
		}
		RelayNative.OnAvaliableStorageSize(storageSize);
	}

    public String getHostIpAddress() {
        WifiManager mgr = (WifiManager)getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = mgr.getConnectionInfo();
        int ip = info.getIpAddress();
        return ((ip) & 0xFF)+ "." + 
                ((ip >>>= 8) & 0xFF) + "." + 
                ((ip >>>= 8) & 0xFF) + "." + 
                ( ip >>>= 8);   
    }
	
	/**
	 * Acts only after initView showed the unzip tip; the flag is cleared, so later calls do
	 * nothing.
	 */
	@Override
	public void ClearBackground(){
		if (isNeedClearBackGround){
			RelayNative.doClearBackground("2000");
			isNeedClearBackGround = false;
		}
	}

	public ImageView getBgView() {
		return mBgView;
	}

	public TextView getTipText() {
		return mTipText;
	}

	protected long splashDelayTime = 1500;
	/**
	 * Set by initView when the resource-copy tip is shown; read and reset by ClearBackground.
	 */
	private boolean isNeedClearBackGround = false;

	private Cocos2dxEditText mEditText = null;
	private ImageView mBgView = null;
	protected TextView mTipText = null;
    /**
     * The two request codes are the only ones OnGetPicResult claims; any other code falls through
     * to the other result handlers.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 0;
    private static final int REQUEST_CODE_IMAGE_CAPTURE = 1;
    /**
     * Non-null while a gallery or camera request from doGetPic is pending; ImageUtil.retrievePath
     * also needs it to find the image.
     */
    private Intent mSourceIntent = null;
    /**
     * Directory prefix from EY_OPERATOR_PATH; GetItemFromSdkConfig appends "config.dat" to it.
     */
    private String strOperatorPath = null;


	/**
	 * Keyboard events that arrive before the renderer reports init complete are dropped rather
	 * than queued.
	 */
	@Override
	public void OnKeyboardShow(final boolean bShow, final int iHeight) {
		if (Cocos2dxRenderer.isInitCompleted())
			RelayNative.OnKeyboardShow(bShow, iHeight);
	}

    /**
     * Can be called from the copying thread, so the text update is posted to the UI thread;
     * nProgress fills the format placeholder of the unzip string.
     */
    @Override
	public void OnCopyProgressChanged(final int nProgress) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String strTextHint = String.format(getResources().getString(MResource.getIdByName(getApplicationContext(), "string", "eyu_game_unzip_res")), nProgress);
				mTipText.setText(strTextHint);
			}
		});
	}
	
	/**
	 * A zero resource id is treated as missing. When the "_ex" splash exists it is shown first and
	 * swapped for the plain splash after 1500 ms; otherwise the plain splash is shown at once. The
	 * tip text is always created, but it is added to the layout only when JuageVersionAndProcess
	 * says this version needs resource processing.
	 */
	public void initView(){
		mBgView = new ImageView(this);
		int drableId = MResource.getIdByName(getApplicationContext(), "drawable", "eyu_game_splash_ex");
		final int drawable = MResource.getIdByName(getApplicationContext(), "drawable", "eyu_game_splash");
		mBgView.setImageResource((drableId == 0) ? drawable : drableId);
		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		mBgView.setLayoutParams(relativeLayoutParams);
		mFrameLayout.addView(mBgView);
		if (drableId != 0){
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mBgView.setImageResource(drawable);
				}
			}, 1500L);
		}
		
		mTipText = new TextView(this);
		try {
			int versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_META_DATA).versionCode;
			if (LocationUtils.JuageVersionAndProcess(Cocos2dxHelper.getExternalAssetPath(), versionCode)){
				String strTextHint = String.format(getResources().getString(MResource.getIdByName(getApplicationContext(), "string", "eyu_game_unzip_res")), 0);
				mTipText.setText(strTextHint);
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				mTipText.setLayoutParams(layoutParams);
				mFrameLayout.addView(mTipText);
				// Marks that the tip and background must be cleared once, through ClearBackground.
				isNeedClearBackGround = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}

	}
	
	/**
	 * Order matters here. The first-launch flag is read and then overwritten before anything else,
	 * the resource path is set up before super.onCreate, and the view, crash reporting and
	 * shortcut (which needs IsNewUser) follow. The rest of start-up runs only when the platform's
	 * onActivityCreate returns true.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mSavedInstanceState = savedInstanceState;
		SharedPreferences preferences = getSharedPreferences("SP", MODE_PRIVATE);
		IsNewUser = preferences.getBoolean("NewUser", true);
		// commit writes synchronously, so a crash later in start-up still counts this launch as
		// not new.
		preferences.edit().putBoolean("NewUser", false).commit();
        Cocos2dxHelper.initResPath(this);
		super.onCreate(savedInstanceState);
		mSoLoaded = true;
		PushMsgMgr.GetSingleton().onCreate();
		// Clears this app's pending notifications at launch; any failure here is ignored.
		try {
			NotificationManager m = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			m.cancelAll();
		} catch (Exception ex) {
		}
		
		initView();
		InitCrashReport();
		onCreatShortCut();
		hostIPAdress = getHostIpAddress();
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				procUpdateNetworkStatus();
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // screen orientation follows the native build setting
        if(nativeIsLandScape())
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
		// When the platform refuses creation, InitThread never starts and the renderer is never
		// allowed to initialise.
		if (GetSdkPlatform().onActivityCreate(this, savedInstanceState)) {
			String useLowFormatAndroid = GetItemFromMiscIniConfig("useLowFormatAndroid");
			try {
				// Expects a JSON object with integer totalMem and availMem. An empty value, a
				// missing key or bad JSON throws JSONException, which is caught, and the default
				// pixel format is then left unchanged.
				JSONObject jsonObject = new JSONObject(useLowFormatAndroid);
				RelayNative.SetDefaultAlphaPixelFormat(jsonObject.getInt("totalMem"), jsonObject.getInt("availMem"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			 try 
			{
				 String strUninstallUrl = GetItemFromMiscIniConfig("uninstallUrl");
				 boolean bUninstall = getPackageManager().getApplicationInfo(
						getPackageName(), PackageManager.GET_META_DATA).metaData .getBoolean("CHECK_UNINSTALL");

				 // The monitor starts only when CHECK_UNINSTALL is true and a non-empty URL is
				 // configured; a missing boolean reads as false. Below API 17 no user serial is
				 // passed.
				 if(bUninstall == true)
					 if(strUninstallUrl != null && !strUninstallUrl.equals(""))
						 if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
							 RelayNative.InitUninstallMonitor(Cocos2dxHelper.getCocos2dxPackageName(),strUninstallUrl,null);
						 else
							 RelayNative.InitUninstallMonitor(Cocos2dxHelper.getCocos2dxPackageName(),strUninstallUrl,getUserSerial());						

			}
			 catch (PackageManager.NameNotFoundException e)
			 {
			 	e.printStackTrace();
			 }
			 
			InitThread initThread = new InitThread();
			initThread.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The platform is notified before the two open-API singletons, and notifications are
		// cleared again when the game leaves the foreground.
		GetSdkPlatform().onPause();
		FBOpenApi.getInstance().onPause();
		GoogleOpenApi.getInstance().onPause();
		try {
			NotificationManager m = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			m.cancelAll();
		} catch (Exception ex) {
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result handlers are tried in order: the web view, then the picture picker. Only when
		// neither consumes the result does it go to the platform and both open APIs.
		if (WebviewMgr.GetSingleton().onActivityResult(requestCode, resultCode, data)){
			return;
		}
        if (OnGetPicResult(requestCode, resultCode, data)){
            return;
        }
		GetSdkPlatform().onActivityResult(requestCode, resultCode, data);
		/*facebook callback*/
		FBOpenApi.getInstance().onActivityResult(requestCode, resultCode, data);
		/*Google callback*/
		GoogleOpenApi.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		GetSdkPlatform().onResume();
		FBOpenApi.getInstance().onResume();
		GoogleOpenApi.getInstance().onResume();
		try {
			NotificationManager m = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			m.cancelAll();
		} catch (Exception ex) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		/* facebook callback */
		FBOpenApi.getInstance().onDestroy();

		PushMsgMgr.GetSingleton().onDestroy();
		GetSdkPlatform().onDestroy();
		GoogleOpenApi.getInstance().onDestroy();

		try {
			NotificationManager m = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			m.cancelAll();
		} catch (Exception ex) {
		}
		// Terminates the whole process after the callbacks, so no state outlives this activity.
		System.exit(0);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Only the platform's onStart is guarded; an exception there is logged and the other two
		// still start.
		try {
			GetSdkPlatform().onStart();
		} catch (Exception e) {
			e.printStackTrace();
		}
		FBOpenApi.getInstance().onStart();
		GoogleOpenApi.getInstance().onStart();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState){
        // Holds on to the latest bundle before the super call and the platform see it.
        mSavedInstanceState = savedInstanceState;
	    super.onSaveInstanceState(savedInstanceState);
		GetSdkPlatform().onSaveInstanceState(savedInstanceState);
		GoogleOpenApi.getInstance().onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState){
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		GetSdkPlatform().onStop();
		FBOpenApi.getInstance().onStop();
		GoogleOpenApi.getInstance().onStop();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		GetSdkPlatform().onRestart();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		procUpdateMemoryInfo();
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		// Uses the static field directly; attachBaseContext has already called GetSdkPlatform
		// before any configuration change can arrive.
		sdkPlatform.onConfigurationChanged(configuration);
	}

	@Override
	public void onBackPressed(){
		// Deferred to the main looper. The platform gets the key first and returns true when it
		// has used it. The web view is tried next, and the exit dialog appears only when neither
		// acts.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (GetSdkPlatform().onBackPressed()) {
					return;
				}
				if (!WebviewMgr.GetSingleton().onBackPressed()){
					showExitDialg();
				}
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		GetSdkPlatform().onNewIntent(intent);
		
	}

    native private static boolean nativeIsDebug();
    native private static boolean nativeIsLandScape();

	/**
	 * Runs before onCreate, so this is where GetSdkPlatform first creates the platform, reading
	 * the operator type from meta-data itself because strSdkTypeName is still empty.
	 */
	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		GetSdkPlatform().attachBaseContext(base);
	}

    /**
     * Sends the Wi-Fi adapter's MAC address to native code, or an empty string when Wi-Fi is
     * disabled.
     */
    public void GetWiFiId(String szCallback)
    {
        WifiManager wifiMan = (WifiManager)this.getSystemService(Context.WIFI_SERVICE);
        String wifiId = "";
        if (wifiMan.isWifiEnabled())
        {
            WifiInfo wifiInfo = wifiMan.getConnectionInfo();
            wifiId = wifiInfo.getMacAddress();
        }
        RelayNative.GetWiFiIdRst(wifiId);
    }
    /**
     * Reads the first line of the wlan0 address file through a shell "cat". A null line makes the
     * loop condition fail and end the loop, so the result is the trimmed first line, or "" when
     * there is no output or an IOException occurs.
     */
    public void GetWiFiIdEx(String szCallback)
    {
        String wifiId = "";
        try {
            Runtime runtime = Runtime.getRuntime();
            Process proc = runtime.exec("cat /sys/class/net/wlan0/address ");
            InputStream inStream = proc.getInputStream();
            LineNumberReader lnr = new LineNumberReader(new InputStreamReader(inStream));

            String line = "";
            while (null != line) {
                line = lnr.readLine();
                if (null == line)
                    continue;
                wifiId = line.trim();
                break;
            }
            lnr.close();
            proc.destroy();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
            RelayNative.GetWiFiIdExRst(wifiId);
    }

    /**
     * Result is delivered through GetDeviceIdRst; the telephony value may be null.
     */
    public void GetDeviceId(String szCallback)
    {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        RelayNative.GetDeviceIdRst(tm.getDeviceId());
    }

    public void GetAndroidId(String szCallback)
    {
        RelayNative.GetAndroidIdRst(Settings.Secure.getString(getContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
    }

    public void GetAndUniqueId(String szCallback)
    {
        RelayNative.GetAndUniqueIdRst(LocationUtils.UniquePsuedoId());
    }

    /**
     * Runs only on the first launch. It asks the launcher, through the INSTALL_SHORTCUT broadcast,
     * for a shortcut named after app_name with the "icon" drawable that opens this activity;
     * "duplicate" false asks it not to add a second copy.
     */
    public void onCreatShortCut()
    {
        if (IsNewUser) 
        {
            Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            String title = getResources().getString(MResource.getIdByName(getApplicationContext(), "string", "app_name")) ;
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
            shortcut.putExtra("duplicate", false);
            Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(this, MResource.getIdByName(getApplicationContext(), "drawable", "icon"));
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            ComponentName name = new ComponentName(getPackageName(), "org.cocos2dx.lua.AppActivity");
            intent.setComponent(name);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

            sendBroadcast(shortcut);
        }
    }

    /**
     * Decrypts and parses the whole ini/misc.ini pack entry on every call. It returns "" when the
     * key is absent or the content is not valid JSON.
     */
    public String GetItemFromMiscIniConfig(String itemKey) {
        String strReturn = "";
        try {
            JSONObject jsonObject = new JSONObject(RelayNative.DecryptData(LocationUtils.getStringFromPack("ini/misc.ini", this).getBytes()));
            if(jsonObject.has(itemKey) == true)
                strReturn = jsonObject.getString(itemKey);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return strReturn;
    }

    /**
     * Returns "" until the renderer reports init complete. Lookup order is the section for the
     * current proxy id, then the "default" section, then a top-level key. For example,
     * {"default":{"GetPicSize":"1024"}} with no channel section yields "1024".
     */
    public String GetItemFromSdkConfig(String key) {
        if (!Cocos2dxRenderer.isInitCompleted()) {
            return "";
        }
        try {
            // The parsed file is cached after the first successful parse; a failed parse leaves it
            // null, so the next call tries again.
            if (null == jsonSdkConfig) {
                String fullName = strOperatorPath + "config.dat";
                jsonSdkConfig = new JSONObject(RelayNative.DecryptFile(fullName));
            }
            String channelId = ISdkPlatform.getProxyId();
            if (jsonSdkConfig.has(channelId)) {
                JSONObject js = jsonSdkConfig.getJSONObject(channelId);
                if (js.has(key)) {
                    return js.getString(key);
                }
            }
            if (jsonSdkConfig.has("default")) {
                JSONObject js = jsonSdkConfig.getJSONObject("default");
                if (js.has(key)) {
                    return js.getString(key);
                }
            }

            if(jsonSdkConfig.has(key) == true)
                return jsonSdkConfig.getString(key);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public void InitCrashReport()
    {
        // Native code fills these two boxed values, which are then passed with the private files
        // directory and the external doc path with a trailing slash.
        Integer arryFd = new Integer(0);
        Integer arryDumpFd = new Integer(0);
        RelayNative.GetCrashReportFd(arryFd,arryDumpFd);
        RelayNative.InitCrashReport(getDir("files", MODE_PRIVATE).getPath(),
		Cocos2dxHelper.getExternalDocPath()+"/",arryFd,arryDumpFd);
    }

    /**
     * Shows a two-item chooser on the UI thread. Cancelling it reports an empty path at once.
     * Either choice stores its intent in mSourceIntent before starting the activity, which lets
     * OnGetPicResult recognise the result.
     */
    public void doGetPic() {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                Builder builder = new Builder(AppActivity.GetInstance());
                builder.setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    public void onCancel(DialogInterface dialog)
                    {
                        RelayNative.GetPicRst("");
                    }
                });
                builder.setItems(new String[]{
                        getResources().getString(MResource.getIdByName(getApplicationContext(), "string", "eyu_game_webview_uploadimage_pic")),
                        getResources().getString(MResource.getIdByName(getApplicationContext(), "string", "eyu_game_webview_uploadimage_pho")),
                }, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) { // "Choose from Gallery"
                            mSourceIntent = ImageUtil.choosePicture();
                            startActivityForResult(mSourceIntent, REQUEST_CODE_PICK_IMAGE);
                        } else { // "Take Picture"
                            mSourceIntent = ImageUtil.takeBigPicture();
                            startActivityForResult(mSourceIntent, REQUEST_CODE_IMAGE_CAPTURE);
                        }
                    }
                });
                builder.show();

            }
        });
    }

    /**
     * Returns true only when it consumed the result. With no pending request it returns false at
     * once. A non-OK result reports an empty path and clears the pending intent, but still returns
     * false, so the later handlers also see it.
     */
    protected boolean OnGetPicResult(int requestCode, int resultCode, Intent data) {
        boolean bReturn = false;
        if (mSourceIntent == null)
        {
            return bReturn;
        }

        if (resultCode != Activity.RESULT_OK) {
            RelayNative.GetPicRst("");
            mSourceIntent = null;
            return bReturn;
        }

        switch (requestCode) {
            case REQUEST_CODE_PICK_IMAGE:
            case REQUEST_CODE_IMAGE_CAPTURE:
                try {
                    String sourcePath = ImageUtil.retrievePath(this, mSourceIntent, data);
                    if (!TextUtils.isEmpty(sourcePath) && new File(sourcePath).exists()) {

                        BitmapFactory.Options opts= new BitmapFactory.Options();
                        // The first decode reads only the image size and does not allocate pixels.
                        opts.inJustDecodeBounds = true;

                        BitmapFactory.decodeFile(sourcePath, opts);
                        String szMax = GetItemFromSdkConfig("GetPicSize");
                        // The maximum side defaults to 2048. A negative or NaN config value fails
                        // the >= 0 test and falls back to 2048, while text that is not a number
                        // throws and is reported as an empty path by the outer catch.
                        double dMax = TextUtils.isEmpty(szMax) ? 2048.0 : Double.valueOf(szMax);
                        if (!(dMax >= 0))
                        {
                            dMax = 2048.0;
                        }
                        
                        if (opts.outWidth > dMax || opts.outHeight > dMax)
                        {
                            opts.inDither = false;
                            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            // The larger width or height ratio decides the sample size. For
                            // 4000x3000 with a maximum of 2048, 4000/2048 is about 1.95 and rounds
                            // up to 2, so the image decodes at about 2000x1500; BitmapFactory uses
                            // powers of two for this value.
                            opts.inSampleSize = opts.outWidth/dMax > opts.outHeight/dMax ? (int)Math.ceil(opts.outWidth/dMax) : (int)Math.ceil(opts.outHeight/dMax);
                            opts.inJustDecodeBounds = false;
                            Bitmap bm = BitmapFactory.decodeFile(sourcePath, opts);
                            
                            String dir_path = ImageUtil.getDirPath();
                            File dir_file = new File(dir_path);
                            if (dir_file.exists() == false)
                            {
                                dir_file.mkdirs();
                            }
                            
                            // The scaled copy always has the same file name, so each resize
                            // overwrites the last one, and native code gets this path instead of
                            // the original.
                            sourcePath = dir_path + "/alvelor_resizeImage.jpg";                            
                            File file = new File(sourcePath);
                            
                            try
                            {
                                // 保存缩小后的jpg文件
                                FileOutputStream out = new FileOutputStream(file);
                                // Quality 100 keeps as much detail as JPEG allows; the stream is
                                // flushed only when compress reports success.
                                if (bm.compress(Bitmap.CompressFormat.JPEG, 100, out))
                                {
                                    out.flush();
                                }
                                out.close();
                            }
                            catch (FileNotFoundException e) 
                            {
                                e.printStackTrace();
                            } 
                            catch (IOException e) 
                            {
                                e.printStackTrace();
                            }
                        }

                        RelayNative.GetPicRst(new String(sourcePath.getBytes("UTF8")));
                    }
                    else
                    {
                        Log.w("webviewmgr", "sourcePath empty or not exists.");
                        RelayNative.GetPicRst("");
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    RelayNative.GetPicRst("");
                }
                // Every path through a matched request code clears the pending request, so a later
                // unrelated result is not claimed.
                mSourceIntent = null;
                /*已经处理完.*/
                bReturn = true;
                break;
            default:
                break;
        }
        return bReturn;
    }

    /**
     * Reads the copy list, operator type and operator path from manifest meta-data, gives the path
     * to the helper, and copies the listed asset directories out of the APK for this versionCode.
     * For example, "res,src" yields ["res","src"]. It returns true only when CopyAssets succeeds;
     * a copy failure also queues an exit dialog, and a missing package returns false with no
     * dialog.
     */
    public boolean onInitResPath() {
        boolean bReturn = false;
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            ResCopyDir = appInfo.metaData.getString("EY_RES_COPY_DIR");
            strSdkTypeName = appInfo.metaData.getString("EY_OPERATOR_TYPE");
            strOperatorPath = appInfo.metaData.getString("EY_OPERATOR_PATH");
            Cocos2dxHelper.setExternalOperatorPath(strOperatorPath);

        } catch (PackageManager.NameNotFoundException e) {
        }

        try {
            String[] arr = ResCopyDir.split(",");

            int versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_META_DATA).versionCode;
            if (false == LocationUtils.CopyAssets(getPackageResourcePath(), Cocos2dxHelper.getExternalAssetPath(), arr, versionCode, this)) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        Builder builder = new Builder(sContext);
                        builder.setTitle(MResource.getIdByName(getApplicationContext(), "string", "eyu_game_tip"));
                        long availableMemory;
                        if (Cocos2dxHelper.isUseExternalStorage() == true) availableMemory = LocationUtils.getAvailableExternalMemorySize();
                        else availableMemory = LocationUtils.getAvailableInternalMemorySize();
                        // needSize is converted to bytes with int arithmetic; 200 gives
                        // 209,715,200. Less free space than that selects the low-memory message,
                        // and otherwise the generic unzip-failure message is used.
                        if (availableMemory < (needSize * 1024 * 1024))
                            builder.setMessage(MResource.getIdByName(getApplicationContext(), "string", Cocos2dxHelper.isUseExternalStorage() ? "eyu_game_sd_memory_lower" : "eyu_game_memory_lower"));
                        else
                            builder.setMessage(MResource.getIdByName(getApplicationContext(), "string", Cocos2dxHelper.isUseExternalStorage() ? "eyu_game_unzip_res_sd_fail" : "eyu_game_unzip_res_fail"));
                        builder.setNegativeButton(MResource.getIdByName(getApplicationContext(), "string", "eyu_game_confirm"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                RelayNative.doExit();
                            }
                        });

                        builder.setPositiveButton(MResource.getIdByName(getApplicationContext(), "string", "eyu_game_cancel"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                RelayNative.doExit();
                            }
                        });

                       AlertDialog dialog = builder.create();
                        dialog.show();
                        dialog.setCancelable(false);
                    }
                });
            } else {
                bReturn = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return bReturn;
    }

    /**
     * Creates the default UpdateManager the first time it is needed; passing null to
     * setPackageUpdate makes the next call create a new one.
     */
    public IPackageUpdate GetPackageUpdate()
    {
        if(null == packageUpdate)
            packageUpdate = new UpdateManager(this);
        return packageUpdate;
    }

    public void setPackageUpdate(IPackageUpdate packageUpdateObj)
    {
        packageUpdate = packageUpdateObj;
    }

    /**
     * The operator type is read lazily when still empty, and the platform is built once from it. A
     * later change to strSdkTypeName does not replace an existing platform, while a null from the
     * factory is retried on the next call.
     */
    public  ISdkPlatform GetSdkPlatform() {
        if (strSdkTypeName == null || strSdkTypeName.equalsIgnoreCase("")) {
            try {
                ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                strSdkTypeName = appInfo.metaData.getString("EY_OPERATOR_TYPE");
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        if (null == sdkPlatform)
            sdkPlatform = SdkPlatformFactory.getSingleton().createSdkPlatform(strSdkTypeName);

        return sdkPlatform;
    }	
}
