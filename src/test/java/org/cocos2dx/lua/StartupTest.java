/*
 * Checks the app's startup end to end, driven through launcher.Launcher and observed through
 * launcher.Calls, the activity's views and Robolectric's process and dialog shadows. It covers a
 * start with network, a start without network that can only end in exit, and the back key's exit
 * prompt. The no-network test clears the recorded kills itself after each button, so its Cancel
 * pass is not fooled by the kill from the OK pass.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.alvelor.game.EYSdkPlatform;

import java.io.File;

import launcher.Calls;
import launcher.FreshProcessRunner;
import launcher.Launcher;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(FreshProcessRunner.class)
public class StartupTest {
	/**
	 * True once Robolectric's process shadow has recorded a kill of this test's own pid.
	 */
	private static boolean killed() {
		return ShadowProcess.wasKilled(android.os.Process.myPid());
	}

	@Test
	public void startsWithNetwork() throws Exception {
		AppActivity activity = Launcher.start();
		assertTrue(AppActivity.IsNewUser);
		// The static flag still reports a new user for this run, while the saved NewUser
		// preference must already read false.
		assertFalse(activity.getSharedPreferences("SP", Context.MODE_PRIVATE).getBoolean("NewUser", true));
		assertNotNull(Calls.last("InitCrashReport"));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
		assertTrue(activity.GetSdkPlatform() instanceof EYSdkPlatform);
		assertTrue(new File(Cocos2dxHelper.getExternalAssetPath(), "src/main.lua").isFile());
		assertEquals("Unpacking resources 100%", activity.getTipText().getText().toString());
		assertNotNull(Calls.last("Cocos2dxRenderer.nativeInit"));
		assertTrue(new File(Cocos2dxHelper.getExternalDocPath() + "/var/fbAppLink.dat").isFile());
		assertEquals(View.VISIBLE, activity.getBgView().getVisibility());
		// The background must stay visible right after doClearBackground and turn invisible only
		// after a further wait.
		Launcher.run("RelayNative.doClearBackground 800");
		assertEquals(View.VISIBLE, activity.getBgView().getVisibility());
		Launcher.run("wait 800");
		assertEquals(View.INVISIBLE, activity.getBgView().getVisibility());
		assertEquals("", activity.getTipText().getText().toString());
	}

	@Test
	public void startsWithoutNetworkOnlyToExit() throws Exception {
		for (String button : new String[] { "OK", "Cancel" }) {
			Launcher.run("network none");
			Launcher.start();
			assertNull(Calls.last("Cocos2dxRenderer.nativeInit"));
			// Gives null when no dialog was shown, so the assertion fails rather than throwing.
			assertEquals("Tip", ShadowDialog.getLatestDialog() == null ? null : org.robolectric.Shadows.shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
			Launcher.run("click " + button);
			assertTrue(killed());
			ShadowProcess.clearKilledProcesses();
		}
	}

	@Test
	public void backKeyAsksBeforeExit() throws Exception {
		Launcher.start();
		Launcher.run("back");
		assertNotNull(Calls.last("SFOnlineHelper.exit"));
		// Cancel on the exit prompt must leave the process alive; only OK after a second back
		// press kills it.
		Launcher.run("click Cancel");
		assertFalse(killed());
		Launcher.run("back");
		Launcher.run("click OK");
		assertTrue(killed());
	}
}
