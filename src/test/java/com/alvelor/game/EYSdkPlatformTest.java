/*
 * Checks the EYSdkPlatform wiring through launcher.Launcher. Each test starts the app, runs
 * RelayNative commands or dialog clicks, and asserts on the calls launcher.Calls recorded for
 * SFOnlineHelper and the native callbacks. The tests cover start and init, and login success,
 * cancel, account switch and logout. They also cover an offline login that must not hang, role and
 * level reports, payment with its parse failure, the SDK feature query, and the restart and exit
 * lifecycle.
 */
package com.alvelor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvelor.impt.RelayNative;

import launcher.Calls;
import launcher.FreshProcessRunner;
import launcher.Launcher;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

@RunWith(FreshProcessRunner.class)
public class EYSdkPlatformTest {
	/**
	 * Logs in by clicking button and returns the JSON from the first brace onward, minus the
	 * closing parenthesis, e.g. OnLogin(0, {"a":1}) gives {"a":1}.
	 */
	private static JSONObject login(String button) throws Exception {
		Launcher.run("RelayNative.doLogin {}");
		Launcher.run("click " + button);
		String call = Calls.last("OnLogin");
		return new JSONObject(call.substring(call.indexOf('{'), call.length() - 1));
	}

	@Test
	public void initsAndLogsIn() throws Exception {
		Launcher.start();
		assertNotNull(Calls.last("SFOnlineHelper.onCreate"));
		assertNull(Calls.last("LogMsg"));
		Launcher.run("RelayNative.doInitSdk {\"notifyUrl\":\"http://127.0.0.1/pay\"}");
		assertNotNull(Calls.last("SFOnlineHelper.setLoginListener"));
		JSONObject user = login("Log in");
		// Code 0 marks success here, and -1 marks failure, as the cancel case below shows.
		assertTrue(Calls.last("OnLogin").startsWith("OnLogin(0, "));
		JSONObject uid = user.getJSONObject("getUid");
		assertEquals(user.getString("userId"), uid.getString("uin"));
		assertEquals("com.alvelor.ow.yijie", uid.getString("app"));
		assertEquals("yijie-com.alvelor.ow.yijie", uid.getString("sdk"));
		assertTrue(uid.getString("sess").length() > 0);
	}

	@Test
	public void failedLoginAndSwitchedAccount() throws Exception {
		Launcher.start();
		Launcher.run("RelayNative.doInitSdk {}");
		Launcher.run("RelayNative.doLogin {}");
		Launcher.run("click Cancel");
		assertEquals("OnLogin(-1, login cancelled)", Calls.last("OnLogin"));
		String first = login("Log in").getString("userId");
		String second = login("Switch account").getString("userId");
		// Switching account sends one OnLogout and yields a different userId.
		assertEquals(1, Calls.of("OnLogout").size());
		assertTrue(!first.equals(second));
		Launcher.run("RelayNative.doLogout");
		assertNotNull(Calls.last("SFOnlineHelper.logout"));
		assertEquals(2, Calls.of("OnLogout").size());
		Launcher.run("network none");
		final EYSdkPlatform offline = new EYSdkPlatform();
		offline.onActivityCreate(Launcher.activity(), null);
		// Login runs on a daemon thread joined for at most 2000 ms, so a hang fails the assertion
		// below instead of blocking. The daemon flag keeps a stuck thread from holding the JVM
		// open.
		Thread login = new Thread(new Runnable() {
			@Override
			public void run() {
				offline.login("{}");
			}
		});
		login.setDaemon(true);
		login.start();
		login.join(2000);
		assertFalse(login.isAlive());
		assertEquals("OnLogin(-1, network unavailable)", Calls.last("OnLogin"));
	}

	@Test
	public void reportsRoleData() throws Exception {
		Launcher.start();
		Launcher.run("RelayNative.doInitSdk {}");
		Launcher.run("RelayNative.doLoginComplete {\"registerTime\":\"1500\",\"serverId\":\"7\",\"serverName\":\"S7\",\"playerName\":\"Ann\",\"accountId\":\"42\",\"isFirstLogin\":true,\"playerLevel\":\"3\"}");
		// The arguments are accountId, playerName, playerLevel, serverId and serverName.
		// isFirstLogin true adds a createrole report, making two setData calls.
		assertEquals("SFOnlineHelper.setRoleData(42, Ann, 3, 7, S7)", Calls.last("SFOnlineHelper.setRoleData"));
		assertEquals(2, Calls.of("SFOnlineHelper.setData").size());
		assertTrue(Calls.last("SFOnlineHelper.setData").startsWith("SFOnlineHelper.setData(createrole, "));
		RelayNative.doLoginComplete("{\"serverId\":\"8\",\"playerName\":\"Ann\",\"accountId\":\"42\"}");
		// Fields missing from the payload come through as empty strings.
		assertEquals("SFOnlineHelper.setRoleData(42, Ann, , 8, )", Calls.last("SFOnlineHelper.setRoleData"));
		Launcher.run("RelayNative.doSendPlayerInfo {\"data\":{\"level\":\"4\"}}");
		String levelup = Calls.last("SFOnlineHelper.setData");
		// The level-up report keeps the role name from the earlier login complete.
		assertTrue(levelup.contains("levelup") && levelup.contains("\"roleLevel\":\"4\"") && levelup.contains("\"roleName\":\"Ann\""));
		Launcher.run("RelayNative.doSendPlayerInfo not json");
		assertTrue(Calls.last("LogMsg").startsWith("LogMsg(Parse sendPlayerInfo param error:not json"));
	}

	@Test
	public void paysUnpaid() throws Exception {
		Launcher.start();
		Launcher.run("RelayNative.doInitSdk {\"notifyUrl\":\"http://127.0.0.1/pay\"}");
		Launcher.run("RelayNative.doProcPay {\"goodsPrice\":\"600\",\"goodsName\":\"Gold\",\"goodsCount\":\"2\",\"serverId\":\"7\",\"accountId\":\"42\"}");
		// The third argument joins serverId and accountId with colons, followed by two empty
		// fields: 7:42::.
		assertEquals("SFOnlineHelper.pay(600, Gold, 2, 7:42::, http://127.0.0.1/pay)", Calls.last("SFOnlineHelper.pay"));
		assertEquals("OnPay({\"ret\":false})", Calls.last("OnPay"));
		Launcher.run("RelayNative.doProcPay {bad");
		assertTrue(Calls.last("LogMsg").startsWith("LogMsg(Parse pay param failed!"));
		// A payload that fails to parse must not reach SFOnlineHelper.pay.
		assertEquals(1, Calls.of("SFOnlineHelper.pay").size());
	}

	@Test
	public void reportsSdkFunctions() throws Exception {
		Launcher.start();
		Launcher.run("RelayNative.doInitSdk {}");
		Launcher.run("RelayNative.doCheckSdkFunc combineLoginCompParam");
		assertEquals("SetSdkFuncStatus(combineLoginCompParam, false)", Calls.last("SetSdkFuncStatus"));
	}

	@Test
	public void lifecycleReachesSdk() throws Exception {
		ReflectionHelpers.callInstanceMethod(Launcher.start(), "onRestart");
		assertNotNull(Calls.last("SFOnlineHelper.onRestart"));
		assertNotNull(Calls.last("SFOnlineHelper.onResume"));
		Launcher.run("RelayNative.doExit");
		assertNotNull(Calls.last("SFOnlineHelper.onDestroy"));
		// Exit also passes the activity to the onKillProcess hook and kills this process.
		assertEquals("MobclickAgent.onKillProcess(AppActivity)", Calls.last("MobclickAgent.onKillProcess"));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
