/*
 * Checks that QQ and Weixin sharing pass the JSON fields to their share calls and report the
 * outcome to the game. Success gives an empty result, backing out gives cancel, and QQ reports a
 * message when the target url is missing.
 */
package com.alvelor.qq;

import static org.junit.Assert.assertEquals;

import launcher.Calls;
import launcher.FreshProcessRunner;
import launcher.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(FreshProcessRunner.class)
public class ShareTest {
	private static final String INFO = "{\"title\":\"Level 3\",\"text\":\"Beat it\",\"url\":\"http://localhost/g\",\"image\":\"http://localhost/g.png\"}";

	@Test
	public void qqShareCarriesTheJsonAndReportsTheResult() throws Exception {
		Launcher.start();
		Launcher.run("RelayNative.doQQShare " + INFO);
		// Besides the four JSON fields, the call carries a fixed app id, a share type and the app
		// name.
		assertEquals("Tencent.shareToQQ(1100000001, 1, Level 3, Beat it, http://localhost/g, http://localhost/g.png, Yijie)", Calls.last("Tencent.shareToQQ"));
		Launcher.run("click Share");
		assertEquals("OnQQShareRst()", Calls.last("OnQQShareRst"));
		Launcher.run("RelayNative.doQQShare " + INFO);
		Launcher.run("click Cancel");
		assertEquals("OnQQShareRst(cancel)", Calls.last("OnQQShareRst"));
		Launcher.run("RelayNative.doQQShare {\"title\":\"Level 3\"}");
		assertEquals("OnQQShareRst(target url is empty)", Calls.last("OnQQShareRst"));
	}

	@Test
	public void weixinShareCarriesTheJsonAndReportsTheResult() throws Exception {
		Launcher.start();
		Launcher.run("RelayNative.doWeixinShare " + INFO);
		assertEquals("IWXAPI.sendReq(wx10000000000000001, 0, Level 3, Beat it, http://localhost/g)", Calls.last("IWXAPI.sendReq"));
		Launcher.run("click Send");
		assertEquals("OnWeixinShareRst()", Calls.last("OnWeixinShareRst"));
		// doShareWeixin is a second command name for the same share, and it is answered through
		// OnWeixinShareRst.
		Launcher.run("RelayNative.doShareWeixin " + INFO);
		Launcher.run("click Cancel");
		assertEquals("OnWeixinShareRst(cancel)", Calls.last("OnWeixinShareRst"));
	}
}
