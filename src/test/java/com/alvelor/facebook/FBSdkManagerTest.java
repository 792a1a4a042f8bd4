/*
 * Drives the Facebook integration end to end through launcher.Launcher. Each test starts the app,
 * runs RelayNative commands and "click" steps on the dialogs, then checks the last call that
 * launcher.Calls recorded under a callback name. The tests cover login, token, user info,
 * permissions, sharing, game requests and invites, with cancels checked for login and invites.
 * They also check the app link written at start, the pause and resume hooks, and the logged key
 * hash.
 */
package com.alvelor.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.util.Base64;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

import launcher.Calls;
import launcher.FreshProcessRunner;
import launcher.Launcher;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

@RunWith(FreshProcessRunner.class)
public class FBSdkManagerTest {
	/**
	 * Strips the callback name and its parentheses from the recorded call, e.g.
	 * OnFBLoginRst({"a":1}) gives {"a":1}. It assumes the call is exactly name(json).
	 */
	private static JSONObject last(String callback) throws Exception {
		String call = Calls.last(callback);
		return new JSONObject(call.substring(callback.length() + 1, call.length() - 1));
	}

	private static String appLink() throws Exception {
		// Returns the link the app saved at start, read as UTF-8 from var/fbAppLink.dat under
		// Cocos2dxHelper's external document path.
		return new String(Files.readAllBytes(new File(Cocos2dxHelper.getExternalDocPath() + "/var/fbAppLink.dat").toPath()), "UTF-8");
	}

	@Test
	public void loginGivesTheTokenUntilLogout() throws Exception {
		Launcher.start();
		Launcher.run("RelayNative.doFBLogin {}");
		Launcher.run("click Cancel");
		assertEquals(FacebookInterface.FAIL, last("OnFBLoginRst").getInt("code"));
		Launcher.run("RelayNative.doFBLogin {}");
		Launcher.run("click Log in");
		JSONObject login = last("OnFBLoginRst");
		assertEquals(FacebookInterface.SUCCESS, login.getInt("code"));
		assertEquals(32, login.getString("token").length());
		Launcher.run("RelayNative.doFBcurrentAccessToken {}");
		// The current-token query must echo the login answer exactly, not just its code.
		assertEquals(login.toString(), last("OnFBcurrentAccessTokenRst").toString());
		Launcher.run("RelayNative.doFBLogout {}");
		assertEquals(FacebookInterface.SUCCESS, last("OnFBLogoutRst").getInt("code"));
		Launcher.run("RelayNative.doFBcurrentAccessToken {}");
		assertEquals(FacebookInterface.FAIL, last("OnFBcurrentAccessTokenRst").getInt("code"));
		Launcher.run("RelayNative.doFBLogin {}");
		Launcher.run("click Log in");
		// Logging in again after logout must give back the same userId.
		assertEquals(login.getString("userId"), last("OnFBLoginRst").getString("userId"));
	}

	@Test
	public void userInfoAndPermissionsAreTheLoggedInUsers() throws Exception {
		Launcher.start();
		Launcher.run("RelayNative.doFBgetUserInfo {}");
		assertEquals(FacebookInterface.FAIL, last("OnFBgetUserInfoRst").getInt("code"));
		Launcher.run("RelayNative.doFBLogin {\"permissions\":[\"public_profile\",\"user_friends\"]}");
		Launcher.run("click Log in");
		Launcher.run("RelayNative.doFBgetUserInfo {}");
		JSONObject info = last("OnFBgetUserInfoRst");
		assertEquals(last("OnFBLoginRst").getString("userId"), info.getString("id"));
		// The name is derived from the id, e.g. id 7 gives "Facebook user 7".
		assertEquals("Facebook user " + info.getString("id"), info.getString("name"));
		Launcher.run("RelayNative.doFBPermissions {}");
		String permissions = last("OnFBPermissionsRst").getJSONArray("permissions").toString();
		assertTrue(permissions, permissions.contains("\"public_profile\"") && permissions.contains("\"user_friends\""));
	}

	@Test
	public void shareRequestAndInviteGiveWhatWasSent() throws Exception {
		Launcher.start();
		Launcher.run("RelayNative.doShareFB {\"title\":\"Level 3\",\"text\":\"Beat it\",\"url\":\"http://localhost/g\"}");
		Launcher.run("click Share");
		JSONObject share = last("OnFBShareRst");
		assertEquals(FacebookInterface.SUCCESS, share.getInt("code"));
		assertEquals("http://localhost/g", new JSONObject(share.getString("data")).getString("url"));
		Launcher.run("RelayNative.doFBGameRequest {\"message\":\"Help me\",\"to\":[\"1001\",\"1002\"]}");
		Launcher.run("click Send");
		assertEquals("[\"1001\",\"1002\"]", new JSONObject(last("OnFBGameRequestRst").getString("data")).getJSONArray("to").toString());
		Launcher.run("RelayNative.doFBGameInvite {\"url\":\"http://localhost/app\"}");
		Launcher.run("click Cancel");
		// The cancelled invite is compared as raw text. The regex keeps only what sits between
		// OnFBGameInviteRst( and the final ), so the key order and the -1 code are both fixed.
		assertEquals("{\"code\":-1,\"data\":\"cancel\"}", Calls.last("OnFBGameInviteRst").replaceAll("^OnFBGameInviteRst\\((.*)\\)$", "$1"));
		Launcher.run("RelayNative.doFBGameInvite {\"url\":\"http://localhost/app\"}");
		Launcher.run("click Invite");
		assertEquals("http://localhost/app", new JSONObject(last("OnFBGameInviteRst").getString("data")).getString("url"));
		// Text that is not JSON must fail the share without any click.
		Launcher.run("RelayNative.doShareFB not json");
		assertEquals(FacebookInterface.FAIL, last("OnFBShareRst").getInt("code"));
	}

	@Test
	public void appLinkIsWrittenAtStart() throws Exception {
		// The property is cleared in finally, so the link cannot leak into later tests even when
		// start throws.
		System.setProperty("launcher.link", "https://localhost/app?level=3");
		try {
			Launcher.start();
		} finally {
			System.clearProperty("launcher.link");
		}
		assertEquals("https://localhost/app?level=3", appLink());
	}

	@Test
	public void lifecycleReachesTheManager() throws Exception {
		AppActivity activity = Launcher.start();
		// Without the property no link is set, yet the file is still written, empty.
		assertEquals("", appLink());
		Launcher.run("RelayNative.doFBLogout {}");
		ReflectionHelpers.callInstanceMethod(activity, "onPause");
		assertNotNull(Calls.last("AppEventsLogger.deactivateApp"));
		ReflectionHelpers.callInstanceMethod(activity, "onResume");
		assertNotNull(Calls.last("AppEventsLogger.activateApp"));
		PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
		// The hex string 30820101 is the signature. Its bytes are hashed with SHA-1 below and
		// Base64-encoded without line breaks to get the expected key hash.
		info.signatures = new Signature[] { new Signature("30820101") };
		FBOpenApi.getInstance().getKeyHash(activity);
		String hash = Base64.encodeToString(MessageDigest.getInstance("SHA").digest(new byte[] { 0x30, (byte) 0x82, 0x01, 0x01 }), Base64.NO_WRAP);
		// getKeyHash must log this as the first message under the FBSdkManager tag.
		assertEquals("KeyHash:" + hash, ShadowLog.getLogsForTag("FBSdkManager").get(0).msg);
	}
}
