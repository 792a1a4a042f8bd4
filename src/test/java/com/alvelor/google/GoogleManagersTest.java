/*
 * Checks the Google payment and sign-in commands end to end through their JSON replies. Each
 * RelayNative command is run by script, and a button is clicked where a purchase or sign-in page
 * appears. The reply is then cut out of the last recorded call to the named callback. Sign-in
 * state lasts across commands within a test, and the last test shows that it is reread from the
 * "google" preferences when the activity starts again.
 */
package com.alvelor.google;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import launcher.Calls;
import launcher.FreshProcessRunner;
import launcher.Launcher;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

@RunWith(FreshProcessRunner.class)
public class GoogleManagersTest {
	/**
	 * Keeps only the text between the callback name's opening parenthesis and the final one. For
	 * example, "OnX(abc)" with the three-letter name OnX gives substring(4, 7), which is "abc".
	 * The callback must have been recorded, because a null call throws here.
	 */
	private static String last(String callback) {
		String call = Calls.last(callback);
		return call.substring(callback.length() + 1, call.length() - 1);
	}

	@Test
	public void getPriceGivesEachKnownProductsPrice() throws Exception {
		Launcher.start();
		Launcher.run("RelayNative.doGooglePayGetPrice {\"goodsIds\":[\"gold100\",\"gold500\",\"unknown\"]}");
		// Only known products appear in prices, and the unknown id is left out without failing the
		// request. A bare id that is not JSON gives code -1 with "bad goods info".
		assertEquals("{\"code\":1,\"prices\":{\"gold100\":\"$0.99\",\"gold500\":\"$4.99\"}}", last("OnGooglePayGetPriceRst"));
		Launcher.run("RelayNative.doGooglePayGetPrice gold100");
		assertEquals("{\"code\":-1,\"data\":\"bad goods info\"}", last("OnGooglePayGetPriceRst"));
	}

	@Test
	public void payGoesThroughThePurchasePageUnpaid() throws Exception {
		Launcher.start();
		Launcher.run("RelayNative.doGooglePay {\"goodsId\":\"gold100\",\"extend\":\"order-7\",\"goodsType\":\"inapp\",\"ConsumeType\":1}");
		// Buy on the purchase page still ends in a declined payment. Cancel gives its own message,
		// and an unknown id is rejected without any click, with the goodsId echoed back.
		Launcher.run("click Buy");
		assertEquals("{\"code\":-1,\"data\":\"payment declined\"}", last("OnGooglePayRst"));
		Launcher.run("RelayNative.doGooglePay {\"goodsId\":\"gold100\",\"goodsType\":\"inapp\"}");
		Launcher.run("click Cancel");
		assertEquals("{\"code\":-1,\"data\":\"canceled\"}", last("OnGooglePayRst"));
		Launcher.run("RelayNative.doGooglePay {\"goodsId\":\"unknown\"}");
		assertEquals("{\"code\":-1,\"goodsId\":\"unknown\",\"data\":\"unknown goods\"}", last("OnGooglePayRst"));
	}

	@Test
	public void inventoryHasNoOrdersAndConsumeFindsNone() throws Exception {
		Launcher.start();
		Launcher.run("RelayNative.doGooglePayGetInventory {}");
		assertEquals("{\"code\":1,\"orders\":[]}", last("OnGooglePayGetInventoryRst"));
		Launcher.run("RelayNative.doGooglePayConsume {\"token\":\"t1\"}");
		assertEquals("{\"code\":-1,\"token\":\"t1\",\"data\":\"item not owned\"}", last("OnGooglePayConsumeRst"));
	}

	@Test
	public void signInGivesTheAccountUntilLogout() throws Exception {
		Launcher.start();
		Launcher.run("RelayNative.doGooglePlusUserInfo {}");
		assertEquals("{\"code\":-1,\"data\":\"not signed in\"}", last("OnGooglePlusUserInfoRst"));
		Launcher.run("RelayNative.doGooglePlusLogin {}");
		Launcher.run("click Cancel");
		// A cancelled sign-in reports code -1 with the number 12501 as data, not a text message.
		assertEquals("{\"code\":-1,\"data\":12501}", last("OnGooglePlusLoginRst"));
		Launcher.run("RelayNative.doGooglePlusLogin {}");
		Launcher.run("click Sign in");
		JSONObject account = new JSONObject(last("OnGooglePlusLoginRst"));
		assertEquals(GoogleInterface.SUCCESS, account.getInt("code"));
		// The email is built from the account id, so the two fields are checked against each other
		// rather than against fixed values.
		assertEquals("player" + account.getString("id") + "@gmail.com", account.getString("email"));
		Launcher.run("RelayNative.doGooglePlusUserInfo {}");
		assertEquals(account.toString(), last("OnGooglePlusUserInfoRst"));
		Launcher.run("RelayNative.doGooglePLusLogout {}");
		assertEquals("{\"code\":1}", last("OnGooglePLusLogoutRst"));
		Launcher.run("RelayNative.doGooglePlusUserInfo {}");
		assertEquals("{\"code\":-1,\"data\":\"not signed in\"}", last("OnGooglePlusUserInfoRst"));
	}

	@Test
	public void startRereadsTheSignedInAccount() throws Exception {
		AppActivity activity = Launcher.start();
		Launcher.run("RelayNative.doGooglePlusLogin {}");
		Launcher.run("click Sign in");
		// Marks the stored account as signed out, then replays onStop and onStart. The user-info
		// reply that follows shows that start reads this preference again instead of keeping the
		// earlier sign-in.
		activity.getSharedPreferences("google", Context.MODE_PRIVATE).edit().putBoolean("signedIn", false).commit();
		ReflectionHelpers.callInstanceMethod(activity, "onStop");
		ReflectionHelpers.callInstanceMethod(activity, "onStart");
		Launcher.run("RelayNative.doGooglePlusUserInfo {}");
		assertEquals("{\"code\":-1,\"data\":\"not signed in\"}", last("OnGooglePlusUserInfoRst"));
	}
}
