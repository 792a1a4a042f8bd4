/*
 * Stand-in for the two natives of AppActivity that the game's native library answers: this build
 * is a release build in landscape.
 */
package org.cocos2dx.lua;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(value = AppActivity.class, isInAndroidSdk = false)
public class ShadowAppActivity extends ShadowActivity {
	@Implementation
	protected static boolean nativeIsDebug() {
		return false;
	}

	@Implementation
	protected static boolean nativeIsLandScape() {
		return true;
	}
}
