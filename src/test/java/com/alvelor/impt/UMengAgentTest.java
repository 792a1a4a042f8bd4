/*
 * Checks that UMengAgent's script commands reach MobclickAgent with the activity, the event name
 * and the data converted as expected. JSON data becomes a map, and plain text is passed on as a
 * label. The key-value begin call drops any data that is not JSON.
 */
package com.alvelor.impt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import launcher.Calls;
import launcher.FreshProcessRunner;
import launcher.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(FreshProcessRunner.class)
public class UMengAgentTest {
	@Test
	public void sendsEventsWithValues() throws Exception {
		Launcher.start();
		Launcher.run("UMengAgent.onEvent lvup {\"lv\":3,\"vip\":true}");
		// The JSON object arrives as a map, shown as {lv=3, vip=true}, and the key-value end call
		// is matched to its begin by the trailing a.
		assertEquals("MobclickAgent.onEvent(AppActivity, lvup, {lv=3, vip=true})", Calls.last("MobclickAgent.onEvent"));
		Launcher.run("UMengAgent.onEventDuration fight {\"boss\":\"x\"} 5000");
		assertEquals("MobclickAgent.onEventDuration(AppActivity, fight, {boss=x}, 5000)", Calls.last("MobclickAgent.onEventDuration"));
		Launcher.run("UMengAgent.onKVEventBegin shop {\"id\":7} a");
		Launcher.run("UMengAgent.onKVEventEnd shop a");
		assertEquals("MobclickAgent.onKVEventBegin(AppActivity, shop, {id=7}, a)", Calls.last("MobclickAgent.onKVEventBegin"));
		assertEquals("MobclickAgent.onKVEventEnd(AppActivity, shop, a)", Calls.last("MobclickAgent.onKVEventEnd"));
	}

	@Test
	public void plainDataIsLabelOrDropped() throws Exception {
		Launcher.start();
		Launcher.run("UMengAgent.onEvent lvup ten");
		assertEquals("MobclickAgent.onEvent(AppActivity, lvup, ten)", Calls.last("MobclickAgent.onEvent"));
		Launcher.run("UMengAgent.onEventDuration fight boss 5000");
		assertEquals("MobclickAgent.onEventDuration(AppActivity, fight, boss, 5000)", Calls.last("MobclickAgent.onEventDuration"));
		Launcher.run("UMengAgent.onKVEventBegin shop bad a");
		// Unlike onEvent and onEventDuration, onKVEventBegin sends nothing at all when its data is
		// not JSON.
		assertNull(Calls.last("MobclickAgent.onKVEventBegin"));
	}
}
