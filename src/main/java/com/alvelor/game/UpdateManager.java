/*
 * Checks a server for a newer app package and, if there is one, takes the user through downloading
 * and installing it. checkUpdate parses a JSON settings string on the UI thread and passes it to
 * update, which stores the URLs, timeout and save folder and starts a background check thread.
 * That thread fetches a JSON version record into mHashMap, compares its version with the installed
 * versionCode, and posts the result to a UI handler. The handler then shows the update prompt, or
 * deletes the save folder and reports to the native side. Accepting starts a download thread that
 * resumes any partial file and posts progress and outcome codes to a second handler, which
 * installs after an MD5 check or shows a retry dialog; every cancel button ends the app through
 * RelayNative.doExit.
 */
package com.alvelor.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvelor.base.IPackageUpdate;
import com.alvelor.base.LocationUtils;
import com.alvelor.impt.RelayNative;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager implements IPackageUpdate {
	/**
	 * Message codes for mCheckHandler; their values overlap with the download codes below, which
	 * works only because each set is posted to its own handler.
	 */
	private static final int HAVE_UPDATE = 1;
	private static final int NONE_UPDATE = 2;

	/**
	 * Message codes for mDwonloadApkHandler, posted from DownloadApkThread and from installApk.
	 */
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int DOWNLOAD_FAIL_NO_SDCARD = 3;
	private static final int DOWNLOAD_FAIL_SDCARD_SHARE = 4;
	private static final int DOWNLOAD_FAIL_CHECK_MD5 = 5;
	private static final int DOWNLOAD_FAIL_NET = 6;
	private static final int DOWNLOAD_FAIL_WRITE = 7;
	private static final int DOWNLOAD_FAIL_SERVER = 8;

	private Context mContext;

	/**
	 * Percent written by the download thread and read by the handler on DOWNLOAD; it is passed as
	 * a field, not as a message argument, so the handler shows whatever value is current when the
	 * message is handled.
	 */
	private int progress;

	/**
	 * Set by the cancel button of the progress dialog; the download loop checks it after each
	 * chunk is written.
	 */
	private boolean cancelUpdate = false;
	private ProgressBar mProgressBar;
	private Dialog mDownloadDialog;
	private TextView mTextPrg;

	private String mVersionUrl;
	private String mPackageUrl;

	/**
	 * Version record from parseXml with keys url, version, md5, size and name; isUpdate fills it,
	 * and the download, install and browser paths read it, so they all rely on isUpdate having run
	 * first.
	 */
	HashMap<String, String> mHashMap;
	private String mSavePath;
	/**
	 * Static, so posts reach the handler of the most recent manager; update and downloadApk each
	 * replace their handler before starting a thread.
	 */
	private static CheckHandler mCheckHandler = null;
	private static DwonloadApkHandler mDwonloadApkHandler = null;

	/**
	 * Connect timeout in milliseconds for both the version request and the download; update
	 * overwrites it.
	 */
	private int mTimeOut = 3000;

	public UpdateManager(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Bound to the thread that creates it, which is the UI thread because checkUpdate calls update
	 * from runOnUiThread; the manager is held weakly so a pending message does not keep it alive.
	 */
	private static class CheckHandler extends Handler {
		private WeakReference<UpdateManager> mUpdateManager;

		public CheckHandler(UpdateManager manager) {
			this.mUpdateManager = new WeakReference<UpdateManager>(manager);
		}

		@Override
		public void handleMessage(Message msg) {
			UpdateManager manag = mUpdateManager.get();
			switch (msg.what) {
			case HAVE_UPDATE:
				manag.showNoticeDialog();
				break;
			case NONE_UPDATE:
				// No need to update application package
				// delete temporary files
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					LocationUtils.deleteDirectory(manag.mSavePath);
				}
				// Tells the native side that no package update is needed; checkUpdate sends the
				// same value when no version URL is configured.
				RelayNative.OnAutoPatch(1);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Created in downloadApk, which runs from a dialog click, so download posts are handled on the
	 * UI thread, where the views and dialogs can be touched.
	 */
	private static class DwonloadApkHandler extends Handler {
		private WeakReference<UpdateManager> mUpdateManager;

		public DwonloadApkHandler(UpdateManager manager) {
			this.mUpdateManager = new WeakReference<UpdateManager>(manager);
		}

		@Override
		public void handleMessage(Message msg) {
			UpdateManager manag = mUpdateManager.get();
			switch (msg.what) {
			case DOWNLOAD:
				// set progress
				String percent = String.format("%d%%", manag.progress);
				manag.mTextPrg.setText(percent);
				manag.mProgressBar.setProgress(manag.progress);
				break;
			case DOWNLOAD_FINISH:
				// Leads to the MD5 check and the installer; a mismatch posts
				// DOWNLOAD_FAIL_CHECK_MD5 back to this handler.
				manag.installApk();
				break;
			// Each failure code picks a string resource for the retry dialog; a missing SD card
			// instead offers a browser download.
			case DOWNLOAD_FAIL_CHECK_MD5:
				manag.showDownloadFailDlg(
						MResource.getIdByName(manag.mContext, "string", "eyu_game_download_fail"));
				break;
			case DOWNLOAD_FAIL_NET:
				manag.showDownloadFailDlg(
						MResource.getIdByName(manag.mContext, "string", "eyu_game_download_net"));
				break;
			case DOWNLOAD_FAIL_SDCARD_SHARE:
				manag.showDownloadFailDlg(
						MResource.getIdByName(manag.mContext, "string", "eyu_game_download_share"));
				break;
			case DOWNLOAD_FAIL_WRITE:
				manag.showDownloadFailDlg(
						MResource.getIdByName(manag.mContext, "string", "eyu_game_download_write"));
				break;
			case DOWNLOAD_FAIL_SERVER:
				manag.showDownloadFailDlg(
						MResource.getIdByName(manag.mContext, "string", "eyu_game_download_server"));
				break;
			case DOWNLOAD_FAIL_NO_SDCARD:
				manag.showBrowserDowloadDlg();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Check software version detection thread
	 *
	 */
	private class CheckThread extends Thread {
		@Override
		public void run() {
			// Any failure inside isUpdate counts as no update and ends in the NONE_UPDATE branch.
			int HandlerType = NONE_UPDATE;
			if (isUpdate()) {
				// Show prompted when version information
				HandlerType = HAVE_UPDATE;
			}
			mCheckHandler.sendEmptyMessage(HandlerType);
		}
	}

	/**
	 * Download APK thread
	 *
	 */
	private class DownloadApkThread extends Thread {
		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;

			// The package is saved to external storage, so a missing or shared card stops the
			// thread before any network work; the shared state gets a retry dialog and any other
			// state gets the browser option.
			String sdcardState = Environment.getExternalStorageState();
			if (!sdcardState.equals(Environment.MEDIA_MOUNTED)) {
				// Unable to perform file operations
				mDwonloadApkHandler.sendEmptyMessage(
						sdcardState.equals(Environment.MEDIA_SHARED) ? DOWNLOAD_FAIL_SDCARD_SHARE : DOWNLOAD_FAIL_NO_SDCARD);
				mDownloadDialog.dismiss();
				return;
			}

			try {
				// The download URL is the configured base plus the relative url from the version
				// record, joined with no separator.
				String apkUrl = mPackageUrl + mHashMap.get("url").toString();
				URL url = new URL(apkUrl);

				// Create connection
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(mTimeOut);

				// Create save directory
				File file = new File(mSavePath);
				if (!file.exists()) {
					LocationUtils.makeDirectory(mSavePath);
				}

				// The file name holds the version, so a file left by an earlier attempt at the
				// same version is found again here.
				File apkFile = new File(mSavePath, mHashMap.get("name"));

				long downloaded_bytes = 0;
				// A file longer than the advertised size is deleted and the download restarts; a
				// file of exactly that size skips the network; a shorter one is kept and a range
				// request asks for the rest. Example: with a size of 5000 and 1200 bytes on disk,
				// the request sends bytes=1200-.
				if (apkFile.isFile() && apkFile.exists()) {
					downloaded_bytes = apkFile.length();

					int file_size = Integer.valueOf(mHashMap.get("size").toString());
					if (downloaded_bytes > file_size) {
						apkFile.delete();
						downloaded_bytes = 0;
	                } else if (downloaded_bytes == file_size) {
	                	// File already fully downloaded, go straight to installation
				    	mDwonloadApkHandler.sendEmptyMessage(DOWNLOAD_FINISH);
				    	mDownloadDialog.dismiss();
	                	return;
	                }

					// Resume the partial download
					conn.setRequestProperty("User-Agent","NetFox"); 
					conn.setRequestProperty("RANGE", String.format("bytes=%d-", downloaded_bytes)); 
				}
				// Append mode keeps the bytes already on disk, so resumed data lands after them.
				fos = new FileOutputStream(apkFile, true);

				byte buf[] = new byte[1024];

				conn.connect();

				// Without a content length the whole size from the version info is the end.
				long fileLenth = conn.getContentLength() < 0 ? Long.valueOf(mHashMap.get("size")) : downloaded_bytes + conn.getContentLength();
				is = conn.getInputStream();

				// Each pass reports progress for the bytes written so far, then stops at end of
				// stream or once the expected length is reached. The finish message is posted only
				// from this check, so a cancel or an exception never leads to installation.
				// Example: 2500 of 5000 bytes gives progress 50.
				do {
					int numread = is.read(buf);
					// Calculate the reading the progress
					progress = (int) (((float) downloaded_bytes / fileLenth) * 100);
					// Update the progress
					mDwonloadApkHandler.sendEmptyMessage(DOWNLOAD);
					if (numread <= 0 || downloaded_bytes >= fileLenth) {
						// Download completed
						mDwonloadApkHandler.sendEmptyMessage(DOWNLOAD_FINISH);
						break;
					}
					// Write to file
					fos.write(buf, 0, numread);
					downloaded_bytes += numread;
				} while (!cancelUpdate); // Click CANCEL stop download
			} catch (MalformedURLException e) {
				mDwonloadApkHandler.sendEmptyMessage(DOWNLOAD_FAIL_SERVER);
			} catch (SocketException e) {
				mDwonloadApkHandler.sendEmptyMessage(DOWNLOAD_FAIL_NET);
			} catch (UnknownHostException e) {
				mDwonloadApkHandler.sendEmptyMessage(DOWNLOAD_FAIL_NET);
			} catch (IOException e) {
				mDwonloadApkHandler.sendEmptyMessage(DOWNLOAD_FAIL_WRITE);
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}

					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Cancel the Download Dialog box display
			mDownloadDialog.dismiss();
		}
	};

	/**
	 * The download of the dialog
	 */
	private void showDownloadDialog() {
		// Build download progress Dialog box 
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(MResource.getIdByName(mContext, "string", "eyu_game_update_title_ing"));
		// Given layout file
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(MResource.getIdByName(mContext, "layout", "eyu_game_update_progress"), null);
		// Progress Bar
		mProgressBar = (ProgressBar) v.findViewById(MResource.getIdByName(mContext, "id", "update_progress"));
		mTextPrg = (TextView) v.findViewById(MResource.getIdByName(mContext, "id", "text_prg"));
		builder.setView(v);
		// Cancel updating
		builder.setNegativeButton(MResource.getIdByName(mContext, "string", "eyu_game_update_cancel"), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Set this identifies the cancellation status
				cancelUpdate = true;
				// Cancelling the download also ends the app.
				RelayNative.doExit();
			}
		});
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		// Once it is not cancelable, the dialog closes only through the download thread's dismiss
		// or the cancel button.
		mDownloadDialog.setCancelable(false);
		// Downloading apk files
		downloadApk();
	}

	/**
	 * The dialog to install
	 */
	private void installApk() {
		// The MD5 from the version record is compared with the file's digest, ignoring case. A
		// mismatch deletes the file, so a retry starts from zero; a missing file returns without
		// posting anything.
		File apkFile = new File(mSavePath, mHashMap.get("name"));
		if (apkFile.isFile() && apkFile.exists()) {
        	if (mHashMap.get("md5").compareToIgnoreCase(LocationUtils.getFileMd5(mSavePath + "/" + mHashMap.get("name"))) != 0) {
        		apkFile.delete();
        		mDwonloadApkHandler.sendEmptyMessage(DOWNLOAD_FAIL_CHECK_MD5);
        		return;
        	}
        } else {
        	return;
        }

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
		mContext.startActivity(intent);
		RelayNative.doExit();
	}

	/**
	 * The download APK
	 */
	private void downloadApk() {
		// A new handler is made on the calling thread for each download and replaces the static
		// one before the thread starts, so the thread's first post has a receiver.
		mDwonloadApkHandler = new DwonloadApkHandler(this);
		new DownloadApkThread().start();
	}

	/**
	 * Notify package download manner
	 */
	private void showBrowserDowloadDlg() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(MResource.getIdByName(mContext, "string", "eyu_game_tip"));
		builder.setMessage(MResource.getIdByName(mContext, "string", "eyu_game_download_nosdcard"));
		// Update
		builder.setNegativeButton(MResource.getIdByName(mContext, "string", "eyu_game_confirm"), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Open the package url in the browser
				Intent startinstall = new Intent();
	            startinstall.setAction(Intent.ACTION_VIEW);
	            // Uses the same base-plus-relative URL that the download thread uses.
	            startinstall.setData(Uri.parse(mPackageUrl + mHashMap.get("url").toString()));
	            startinstall.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
	            try {
	            	mContext.startActivity(startinstall);
	            } catch (ActivityNotFoundException e) {
	            	// No stock browser: any app that views the link opens it.
	            	startinstall.setComponent(null);
	            	mContext.startActivity(startinstall);
	            }
	            // The app exits once the link has been handed off.
	            RelayNative.doExit();
			}
		});
		builder.setPositiveButton(MResource.getIdByName(mContext, "string", "eyu_game_cancel"), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				RelayNative.doExit();
			}
		});
		AlertDialog noticeDialog = builder.create();
		noticeDialog.show();
		noticeDialog.setCancelable(false);
	}

	/**
	 * Download failure dialog box
	 */
	private void showDownloadFailDlg(int nReasonResId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(MResource.getIdByName(mContext, "string", "eyu_game_tip"));
		builder.setMessage(nReasonResId);
		// Try again
		builder.setNegativeButton(MResource.getIdByName(mContext, "string", "eyu_game_confirm"), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Retrying builds a new progress dialog and download thread; a partial file left
				// on disk is resumed.
				dialog.dismiss();
				// Show download dialog box
				showDownloadDialog();
			}
		});
		builder.setPositiveButton(MResource.getIdByName(mContext, "string", "eyu_game_cancel"), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				RelayNative.doExit();
			}
		});
		AlertDialog noticeDialog = builder.create();
		noticeDialog.show();
		noticeDialog.setCancelable(false);
	}

	/**
	 * Notify package updates
	 */
	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(MResource.getIdByName(mContext, "string", "eyu_game_update_title"));
		builder.setMessage(MResource.getIdByName(mContext, "string", "eyu_game_update_content"));
		// The negative button is the accept choice here; it opens the progress dialog, which
		// starts the download.
		builder.setNegativeButton(MResource.getIdByName(mContext, "string", "eyu_game_update_btn_yes"), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Show download dialog box
				showDownloadDialog();
			}
		});
		// Declining the update exits the app.
		builder.setPositiveButton(MResource.getIdByName(mContext, "string", "eyu_game_update_btn_no"), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				RelayNative.doExit();
			}
		});
		AlertDialog noticeDialog = builder.create();
		noticeDialog.show();
		noticeDialog.setCancelable(false);
	}

	@Override
	public boolean checkUpdate(final String strInfo, Activity activity) {
		// Returns false only when there is no activity; the parsing and the update check run later
		// on the UI thread, so their outcome does not affect the return value.
		boolean bRun = true;
		if (null == activity) {
			bRun = false;
		} else {
			final UpdateManager pkgUpdate = this;
			activity.runOnUiThread(new Runnable() {
				public void run() {
					try {
						JSONObject pkgInfo = new JSONObject(strInfo);

						String versionUrl = "";
						if (pkgInfo.has("versionUrl")) {
							versionUrl = pkgInfo.getString("versionUrl");
						}

						String downUrl = "";
						if (pkgInfo.has("downUrl")) {
							downUrl = pkgInfo.getString("downUrl");
						}

						// Missing keys fall back to empty URLs and a 3000 ms timeout; timeOut is
						// read as a string and parsed to an int.
						String timeOut = "3000";
						if (pkgInfo.has("timeOut")) {
							timeOut = pkgInfo.getString("timeOut");
						}

						int nTimeOut = Integer.valueOf(timeOut);
						// With no version URL the check is skipped and the native side gets the
						// same OnAutoPatch(1) as the no-update path.
						if (versionUrl.equalsIgnoreCase("")) {
							RelayNative.LogMsg("version config is null, not check package update");
							RelayNative.OnAutoPatch(1);
						} else {
							pkgUpdate.update(versionUrl, downUrl, nTimeOut);
						}
					} catch (JSONException e) {
						RelayNative.LogMsg(String.format("Parse update param failed!\n %s", e.getLocalizedMessage()));
						e.printStackTrace();
					}
				}
			});
		}
		return bRun;
	}

	private int getVersionCode(Context context) {
		// Stays 0 if the package lookup fails, so any server version above 0 then counts as newer.
		int versionCode = 0;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Runs on CheckThread because the request blocks, and stores the parsed record in mHashMap for
	 * the later steps. Example: installed 12 and server 13 returns true; an equal or lower
	 * version, or any exception such as a missing or non-numeric version, returns false.
	 */
	public boolean isUpdate() {
		// Current version
		int currentVersionCode = getVersionCode(mContext);
		try {
			URL url = new URL(mVersionUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(mTimeOut);
			// Get version info from server
			InputStream is = conn.getInputStream();
			mHashMap = parseXml(is);
			is.close();
			conn.disconnect();

			if (null != mHashMap) {
				int newerVersionCode = Integer.valueOf(mHashMap.get("version").toString());
				if (newerVersionCode > currentVersionCode) {
					return true;
				}
			} else {
				RelayNative.LogMsg(String.format("parseXml url %s fail", mVersionUrl));
			}
		} catch (Exception e) {
			RelayNative.LogMsg(String.format("func: check package isUpdate, url is %s\nerror msg: %s", mVersionUrl, e.getMessage()));
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Parse the server version information
	 */
	public HashMap<String, String> parseXml(InputStream is) {
		// Reads the whole stream into memory one byte at a time, then copies five fields from the
		// JSON; on a read or parse failure the map comes back with only the keys added before the
		// error, possibly none.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int i = -1;
			while ((i = is.read()) != -1) {
				baos.write(i);
			}
			JSONObject jObj = new JSONObject(baos.toString());
			hashMap.put("url", jObj.getString("url"));
			hashMap.put("version", jObj.getString("version"));
			hashMap.put("md5", jObj.getString("md5"));
			hashMap.put("size", jObj.getString("size"));
			// The saved file name is the package name, then the version, then .apk.
			hashMap.put("name", Cocos2dxHelper.getCocos2dxPackageName() + jObj.getString("version") + ".apk");
		} catch (JSONException e) {
			RelayNative.LogMsg(String.format("get package version info fail msg: %s", e.getMessage()));
			e.printStackTrace();
		} catch (IOException e) {
			RelayNative.LogMsg(String.format("get package version info fail msg: %s", e.getMessage()));
			e.printStackTrace();
		}
		return hashMap;
	}

	/**
	 * An empty version URL does nothing. Otherwise the settings are stored, and the handler is
	 * created on the calling thread before the check thread starts, so it can receive that
	 * thread's post.
	 */
	public void update(String versionUrl, String downUrl, int nTimeOut) {
		if (!versionUrl.equalsIgnoreCase("")) {
			mVersionUrl = versionUrl;
			mPackageUrl = downUrl;
			mTimeOut = nTimeOut;

			// The save folder is a package-named subfolder under external storage; the no-update
			// branch deletes it.
			mSavePath = Environment.getExternalStorageDirectory() + "/alvelor/" + Cocos2dxHelper.getCocos2dxPackageName();
			mCheckHandler = new CheckHandler(this);
			new CheckThread().start();
		}
	}
};
