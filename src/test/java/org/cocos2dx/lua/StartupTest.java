package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import launcher.Calls;
import launcher.FreshProcessRunner;
import launcher.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(FreshProcessRunner.class)
public class StartupTest {
	@Test
	public void startsWithNetwork() throws Exception {
		AppActivity activity = Launcher.start();
		assertNotNull(Calls.last("Cocos2dxRenderer.nativeInit"));
		Launcher.run("RelayNative.doClearBackground 800");
		assertEquals(View.VISIBLE, activity.getBgView().getVisibility());
		Launcher.run("wait 800");
		assertEquals(View.INVISIBLE, activity.getBgView().getVisibility());
	}

	@Test
	public void startsAgain() throws Exception {
		assertFalse(org.cocos2dx.lib.Cocos2dxRenderer.isInitCompleted());
		assertFalse(AppActivity.isSoLoaded());
		Launcher.start();
		assertTrue(AppActivity.isSoLoaded());
	}
}
