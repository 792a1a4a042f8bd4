package com.alvelor.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.alvelor.base.ImageUtil;
import com.alvelor.impt.RelayNative;

import java.io.File;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web pages over the game: a URL handed to the browser, the callboard (a notice page over a mask,
 * closed by confirm), a page in a rect of the screen, and the pictures a page's file input asks
 * for. All view changes run on the UI thread.
 */
public class WebviewMgr {
	private static final int REQUEST_CODE_PICK_IMAGE = 0x7701;
	private static final int REQUEST_CODE_IMAGE_CAPTURE = 0x7702;
	private static WebviewMgr webviewMgr = null;
	private View mCallboard = null;
	private WebView mRectWebView = null;
	private ValueCallback<Uri[]> mFileCallback = null;
	private Intent mSourceIntent = null;

	public static WebviewMgr GetSingleton() {
		if (webviewMgr == null) {
			webviewMgr = new WebviewMgr();
		}
		return webviewMgr;
	}

	/**
	 * The native side gets 1 when the browser opened the URL, 0 when no app can open it.
	 */
	public void doOpenURL(String strURL) {
		try {
			AppActivity.GetInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strURL)));
			RelayNative.OnOpenUrlRst(1);
		} catch (ActivityNotFoundException e) {
			RelayNative.OnOpenUrlRst(0);
		}
	}

	/** A page's file input: the player picks a picture or takes a photo, as for doGetPic. */
	private final WebChromeClient mChromeClient = new WebChromeClient() {
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
			final AppActivity activity = AppActivity.GetInstance();
			mFileCallback = callback;
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					onActivityResult(REQUEST_CODE_PICK_IMAGE, Activity.RESULT_CANCELED, null);
				}
			});
			builder.setItems(new String[] {
					activity.getString(MResource.getIdByName(activity, "string", "eyu_game_webview_uploadimage_pic")),
					activity.getString(MResource.getIdByName(activity, "string", "eyu_game_webview_uploadimage_pho")),
			}, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mSourceIntent = which == 0 ? ImageUtil.choosePicture() : ImageUtil.takeBigPicture();
					activity.startActivityForResult(mSourceIntent, which == 0 ? REQUEST_CODE_PICK_IMAGE : REQUEST_CODE_IMAGE_CAPTURE);
				}
			});
			builder.show();
			return true;
		}
	};

	private WebView setUpWebView(WebView webView, String strURL) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(mChromeClient);
		webView.loadUrl(strURL);
		return webView;
	}

	/** strInfo is JSON such as {"url":"http://host/notice.html"}. */
	public void doCallBoard(String strInfo) {
		final AppActivity activity = AppActivity.GetInstance();
		final String strURL;
		try {
			strURL = new JSONObject(strInfo).getString("url");
		} catch (JSONException e) {
			RelayNative.LogMsg("callboard error");
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				doCloseCallboard();
				mCallboard = LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, "layout", "eyu_game_callboard"), null);
				setUpWebView((WebView) mCallboard.findViewById(MResource.getIdByName(activity, "id", "callboard_webview")), strURL);
				View.OnClickListener close = new View.OnClickListener() {
					public void onClick(View v) {
						doCloseCallboard();
					}
				};
				mCallboard.findViewById(MResource.getIdByName(activity, "id", "confirm")).setOnClickListener(close);
				mCallboard.findViewById(MResource.getIdByName(activity, "id", "WebViewClose")).setOnClickListener(close);
				activity.addContentView(mCallboard, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		});
	}

	/** Closes the callboard, if shown, and tells the native side through CloseCallboard. */
	public void doCloseCallboard() {
		AppActivity.GetInstance().runOnUiThread(new Runnable() {
			public void run() {
				if (mCallboard != null) {
					((ViewGroup) mCallboard.getParent()).removeView(mCallboard);
					mCallboard = null;
					RelayNative.CloseCallboard();
				}
			}
		});
	}

	/** strInfo is JSON such as {"url":"http://host/a.html","x":10,"y":20,"width":300,"height":200}. */
	public void doOpenUrlInRect(String strInfo) {
		final AppActivity activity = AppActivity.GetInstance();
		final FrameLayout.LayoutParams params;
		final String strURL;
		try {
			JSONObject jsonRoot = new JSONObject(strInfo);
			strURL = jsonRoot.getString("url");
			params = new FrameLayout.LayoutParams(jsonRoot.getInt("width"), jsonRoot.getInt("height"));
			params.leftMargin = jsonRoot.getInt("x");
			params.topMargin = jsonRoot.getInt("y");
		} catch (JSONException e) {
			RelayNative.LogMsg("openUrlInRect error");
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				doCloseCloseWebPage();
				mRectWebView = setUpWebView(new WebView(activity), strURL);
				activity.addContentView(mRectWebView, params);
			}
		});
	}

	public void doCloseCloseWebPage() {
		AppActivity.GetInstance().runOnUiThread(new Runnable() {
			public void run() {
				if (mRectWebView != null) {
					((ViewGroup) mRectWebView.getParent()).removeView(mRectWebView);
					mRectWebView.destroy();
					mRectWebView = null;
				}
			}
		});
	}

	/**
	 * Takes the result of the file input's pick: the page gets the picture's file, or nothing when
	 * the pick was cancelled. False for any other result.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mFileCallback == null || (requestCode != REQUEST_CODE_PICK_IMAGE && requestCode != REQUEST_CODE_IMAGE_CAPTURE)) {
			return false;
		}
		String path = resultCode == Activity.RESULT_OK ? ImageUtil.retrievePath(AppActivity.GetInstance(), mSourceIntent, data) : null;
		mFileCallback.onReceiveValue(path == null ? null : new Uri[] { Uri.fromFile(new File(path)) });
		mFileCallback = null;
		mSourceIntent = null;
		return true;
	}

	/** A shown callboard, else a shown page, is closed by the back key. */
	public boolean onBackPressed() {
		if (mCallboard != null) {
			doCloseCallboard();
			return true;
		}
		if (mRectWebView != null) {
			doCloseCloseWebPage();
			return true;
		}
		return false;
	}
}
