/*
 * Stand-in for the cocos2d-x renderer. setCanInit starts it on a thread of its own, as the GL
 * thread; its first frame initialises the native side, marks init completed and asks the
 * activity to clear its background.
 */
package org.cocos2dx.lib;

import com.alvelor.impt.ShadowRelayNative;

public class Cocos2dxRenderer {
	private static volatile boolean sInitCompleted = false;

	public static void setCanInit() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
				ShadowRelayNative.record("Cocos2dxRenderer.nativeInit", activity.mFrameLayout.getWidth(), activity.mFrameLayout.getHeight());
				sInitCompleted = true;
				activity.ClearBackground();
			}
		}, "GLThread").start();
	}

	public static boolean isInitCompleted() {
		return sInitCompleted;
	}
}
