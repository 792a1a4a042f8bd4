/*
 * Stand-in for the cocos2d-x engine's helper: the game's storage paths and the two natives that
 * hand the platform id and the push token to the native side.
 */
package org.cocos2dx.lib;

import android.app.Activity;

import com.alvelor.impt.ShadowRelayNative;

import java.io.File;

public class Cocos2dxHelper {
	private static boolean sUseExternalStorage = false;
	private static String sPackageName = "";
	private static String sBasePath = "";
	private static String sOperatorPath = "";

	public static boolean isUseExternalStorage() {
		return sUseExternalStorage;
	}

	public static void initResPath(Activity activity) {
		sPackageName = activity.getPackageName();
		File base = sUseExternalStorage ? activity.getExternalFilesDir(null) : activity.getFilesDir();
		sBasePath = base.getAbsolutePath();
	}

	/** Where the resource dirs are copied to; the game's files are looked up here first. */
	public static String getExternalAssetPath() {
		return sBasePath + "/assets/";
	}

	public static String getExternalDocPath() {
		return sBasePath + "/doc";
	}

	public static void setExternalOperatorPath(String path) {
		sOperatorPath = path;
	}

	public static String getCocos2dxPackageName() {
		return sPackageName;
	}

	public static void nativeSetPlatfromId(String platformId) {
		ShadowRelayNative.record("Cocos2dxHelper.nativeSetPlatfromId", platformId);
	}

	public static void nativeSetPushToken(String token) {
		ShadowRelayNative.record("Cocos2dxHelper.nativeSetPushToken", token);
	}
}
