/*
 * Stand-in for the game's native library (the part of libgame that RelayNative binds to).
 * Robolectric instruments RelayNative (robolectric.properties) and routes each native method
 * here: callbacks are recorded in launcher.Calls and printed, the decrypt calls hand the bytes back
 * unchanged and GetCrashReportFd opens the crash-report file.
 */
package com.alvelor.impt;

import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import launcher.Calls;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = RelayNative.class, isInAndroidSdk = false)
public class ShadowRelayNative {
	private static ParcelFileDescriptor sCrashFd = null;

	public static void record(String name, Object... args) {
		Calls.record("native", name, args);
	}

	/** Reads a game file as cocos2d-x does: the copied resources first, then the apk's assets. */
	static String readGameFile(String filename) {
		try {
			File file = new File(filename).isAbsolute() ? new File(filename) : new File(Cocos2dxHelper.getExternalAssetPath(), filename);
			if (file.isFile()) {
				return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			}
			InputStream in = Cocos2dxActivity.getContext().getAssets().open(filename);
			try {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return "";
		}
	}

	@Implementation
	protected static String DecryptData(byte[] data) {
		return new String(data, StandardCharsets.UTF_8);
	}

	@Implementation
	protected static String OpenFile(String strFile) {
		return readGameFile(strFile);
	}

	@Implementation
	protected static String DecryptFile(String filename) {
		return readGameFile(filename);
	}

	@Implementation
	protected static int GetCrashReportFd(Integer pid, Integer arch) {
		try {
			if (sCrashFd == null) {
				File file = new File(Cocos2dxActivity.getContext().getFilesDir(), "crash.report");
				sCrashFd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE);
			}
			record("GetCrashReportFd", pid, arch);
			return sCrashFd.getFd();
		} catch (Exception e) {
			return -1;
		}
	}

	@Implementation
	protected static void Transmit(int nType, int nParamA, String strParamB) {
		record("Transmit", nType, nParamA, strParamB);
	}

	@Implementation
	protected static void SetDefaultAlphaPixelFormat(int nType, int nPaCkedPixelFormat) {
		record("SetDefaultAlphaPixelFormat", nType, nPaCkedPixelFormat);
	}

	@Implementation
	protected static void SetSdkFuncStatus(String strFuncName, boolean bStatus) {
		record("SetSdkFuncStatus", strFuncName, bStatus);
	}

	@Implementation
	protected static void OnInitAdsRst(String strErr) {
		record("OnInitAdsRst", strErr);
	}

	@Implementation
	protected static void OnShowAdsRst(String strErr) {
		record("OnShowAdsRst", strErr);
	}

	@Implementation
	protected static void OnOpenUrlRst(int nStyle) {
		record("OnOpenUrlRst", nStyle);
	}

	@Implementation
	protected static void OnLogin(int nCode, String strUserInfo) {
		record("OnLogin", nCode, strUserInfo);
	}

	@Implementation
	protected static void OnLogout() {
		record("OnLogout");
	}

	@Implementation
	protected static void OnQQShareRst(String strErr) {
		record("OnQQShareRst", strErr);
	}

	@Implementation
	protected static void OnWeixinShareRst(String strErr) {
		record("OnWeixinShareRst", strErr);
	}

	@Implementation
	protected static void OnPay(String strErr) {
		record("OnPay", strErr);
	}

	@Implementation
	protected static void OnServerLst(String strErr) {
		record("OnServerLst", strErr);
	}

	@Implementation
	protected static void OnKeyboardShow(boolean bShow, int nKeyHeight) {
		record("OnKeyboardShow", bShow, nKeyHeight);
	}

	@Implementation
	protected static void OnInputString(String str) {
		record("OnInputString", str);
	}

	@Implementation
	protected static void OnAutoPatch(int nState) {
		record("OnAutoPatch", nState);
	}

	@Implementation
	protected static void OnMemoryLow() {
		record("OnMemoryLow");
	}

	@Implementation
	protected static void OnNetworkStatusChanged(int nType, int nStatus) {
		record("OnNetworkStatusChanged", nType, nStatus);
	}

	@Implementation
	protected static void OnSTTStart() {
		record("OnSTTStart");
	}

	@Implementation
	protected static void OnSTTUpdateVolume(int volumeId) {
		record("OnSTTUpdateVolume", volumeId);
	}

	@Implementation
	protected static void OnSTTEnd(String text, int errid) {
		record("OnSTTEnd", text, errid);
	}

	@Implementation
	protected static void OnSTTRecord(byte[] strRecord) {
		record("OnSTTRecord", strRecord);
	}

	@Implementation
	protected static void OnMediaClose() {
		record("OnMediaClose");
	}

	@Implementation
	protected static void CloseCallboard() {
		record("CloseCallboard");
	}

	@Implementation
	protected static void GetPicRst(String strPatch) {
		record("GetPicRst", strPatch);
	}

	@Implementation
	protected static void OnGetClipboardString(String strContent) {
		record("OnGetClipboardString", strContent);
	}

	@Implementation
	protected static void OnSetOperatorInfo(String strInfo) {
		record("OnSetOperatorInfo", strInfo);
	}

	@Implementation
	protected static void OnGetKeychainItem(String strValue) {
		record("OnGetKeychainItem", strValue);
	}

	@Implementation
	protected static int InitCrashReport(String channel, String versionName, int versionCode, int api) {
		record("InitCrashReport", channel, versionName, versionCode, api);
		return 0;
	}

	@Implementation
	protected static int InitUninstallMonitor(String strServer, String strReportArgs, String strPkg) {
		record("InitUninstallMonitor", strServer, strReportArgs, strPkg);
		return 0;
	}

	@Implementation
	protected static void StopIndicatorView() {
		record("StopIndicatorView");
	}

	@Implementation
	protected static void StartIndicatorView() {
		record("StartIndicatorView");
	}

	@Implementation
	protected static void OnAvaliableStorageSize(int maxSize) {
		record("OnAvaliableStorageSize", maxSize);
	}

	@Implementation
	protected static void GetDeviceIdRst(String strInfo) {
		record("GetDeviceIdRst", strInfo);
	}

	@Implementation
	protected static void GetAndroidIdRst(String strInfo) {
		record("GetAndroidIdRst", strInfo);
	}

	@Implementation
	protected static void GetWiFiIdRst(String strInfo) {
		record("GetWiFiIdRst", strInfo);
	}

	@Implementation
	protected static void GetAndUniqueIdRst(String strInfo) {
		record("GetAndUniqueIdRst", strInfo);
	}

	@Implementation
	protected static void GetWiFiIdExRst(String strInfo) {
		record("GetWiFiIdExRst", strInfo);
	}

	@Implementation
	protected static void OnGooglePlusLoginRst(String strInfo) {
		record("OnGooglePlusLoginRst", strInfo);
	}

	@Implementation
	protected static void OnGooglePlusUserInfoRst(String strInfo) {
		record("OnGooglePlusUserInfoRst", strInfo);
	}

	@Implementation
	protected static void OnGooglePLusLogoutRst(String strInfo) {
		record("OnGooglePLusLogoutRst", strInfo);
	}

	@Implementation
	protected static void OnGooglePayRst(String strInfo) {
		record("OnGooglePayRst", strInfo);
	}

	@Implementation
	protected static void OnGooglePayGetInventoryRst(String strInfo) {
		record("OnGooglePayGetInventoryRst", strInfo);
	}

	@Implementation
	protected static void OnGooglePayConsumeRst(String strInfo) {
		record("OnGooglePayConsumeRst", strInfo);
	}

	@Implementation
	protected static void OnGooglePayGetPriceRst(String strInfo) {
		record("OnGooglePayGetPriceRst", strInfo);
	}

	@Implementation
	protected static void OnCallHttpLinkRst(String strInfo) {
		record("OnCallHttpLinkRst", strInfo);
	}

	@Implementation
	protected static void OnFBLoginRst(String strInfo) {
		record("OnFBLoginRst", strInfo);
	}

	@Implementation
	protected static void OnFBLogoutRst(String strInfo) {
		record("OnFBLogoutRst", strInfo);
	}

	@Implementation
	protected static void OnFBgetUserInfoRst(String strInfo) {
		record("OnFBgetUserInfoRst", strInfo);
	}

	@Implementation
	protected static void OnFBcurrentAccessTokenRst(String strInfo) {
		record("OnFBcurrentAccessTokenRst", strInfo);
	}

	@Implementation
	protected static void OnFBShareRst(String strInfo) {
		record("OnFBShareRst", strInfo);
	}

	@Implementation
	protected static void OnFBPermissionsRst(String strInfo) {
		record("OnFBPermissionsRst", strInfo);
	}

	@Implementation
	protected static void OnFBGameRequestRst(String strInfo) {
		record("OnFBGameRequestRst", strInfo);
	}

	@Implementation
	protected static void OnFBGameInviteRst(String strInfo) {
		record("OnFBGameInviteRst", strInfo);
	}

	@Implementation
	protected static void OnWeiboLoginRst(String strInfo) {
		record("OnWeiboLoginRst", strInfo);
	}

	@Implementation
	protected static void OnGameCenterLoginRst(String strInfo) {
		record("OnGameCenterLoginRst", strInfo);
	}

	@Implementation
	protected static void LogMsg(String strMsg) {
		record("LogMsg", strMsg);
	}
}
