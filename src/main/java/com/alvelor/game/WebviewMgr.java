package com.alvelor.game;

import android.content.Intent;

/**
 * SKELETON, to be written (issue: Web pages).
 */
public class WebviewMgr {
	private static WebviewMgr webviewMgr = null;

	public static WebviewMgr GetSingleton() {
		if (webviewMgr == null) {
			webviewMgr = new WebviewMgr();
		}
		return webviewMgr;
	}

	public void doOpenURL(String strURL) {
	}

	public void doCallBoard(String strInfo) {
	}

	public void doCloseCallboard() {
	}

	public void doOpenUrlInRect(String strInfo) {
	}

	public void doCloseCloseWebPage() {
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public boolean onBackPressed() {
		return false;
	}
}
