/*
 * Drives the game's web-view features through scripted commands and checks what the user would see
 * and what the game is told back. Each test starts the activity, sends RelayNative commands or
 * clicks buttons by label, and then reads views by resource name, the last started intent, or the
 * callbacks recorded by Calls. The runner gives every test a fresh process, so an open callboard
 * or page never carries over into the next test.
 */
package com.alvelor.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import launcher.Calls;
import launcher.FreshProcessRunner;
import launcher.Launcher;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(FreshProcessRunner.class)
public class WebviewMgrTest {
	/**
	 * Finds a view by its resource name through MResource rather than a generated id; findViewById
	 * gives null once the named view has left the activity, which the close checks rely on.
	 */
	private static View view(Activity activity, String name) {
		return activity.findViewById(MResource.getIdByName(activity, "id", name));
	}

	@Test
	public void urlOpensInTheBrowserOrFails() throws Exception {
		Launcher.start();
		Launcher.run("RelayNative.doOpenURL http://localhost/news.html");
		assertEquals(Intent.ACTION_VIEW, Launcher.lastStarted().getAction());
		assertEquals("http://localhost/news.html", Launcher.lastStarted().getDataString());
		assertEquals("OnOpenUrlRst(1)", Calls.last("OnOpenUrlRst"));
		// From here on, starting an activity checks that something can handle the intent. No
		// browser is registered, so the second open fails and the game gets 0 instead of 1.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Launcher.run("RelayNative.doOpenURL http://localhost/news.html");
		assertEquals("OnOpenUrlRst(0)", Calls.last("OnOpenUrlRst"));
	}

	@Test
	public void callboardShowsItsPageUntilConfirmOrClose() throws Exception {
		AppActivity activity = Launcher.start();
		Launcher.run("RelayNative.doCallBoard {\"url\":\"http://localhost/notice.html\"}");
		assertEquals(View.VISIBLE, view(activity, "callboard_mask").getVisibility());
		assertEquals("http://localhost/notice.html", shadowOf((WebView) view(activity, "callboard_webview")).getLastLoadedUrl());
		// Confirm removes the whole callboard and reports CloseCallboard once. The later native
		// close must do the same, which brings the count to 2.
		Launcher.run("click confirm");
		assertNull(view(activity, "callboard"));
		assertEquals(1, Calls.of("CloseCallboard").size());
		Launcher.run("RelayNative.doCallBoard {\"url\":\"http://localhost/notice.html\"}");
		Launcher.run("RelayNative.doCloseCallBoard");
		assertNull(view(activity, "callboard"));
		assertEquals(2, Calls.of("CloseCallboard").size());
	}

	@Test
	public void pageShowsInItsRectUntilClosed() throws Exception {
		AppActivity activity = Launcher.start();
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// Counts content's children first, so the page the open adds is found at the next index
		// and its removal shows as the count returning to this value.
		int views = content.getChildCount();
		Launcher.run("RelayNative.doOpenUrlInRect {\"url\":\"http://localhost/a.html\",\"x\":10,\"y\":20,\"width\":300,\"height\":200}");
		WebView page = (WebView) content.getChildAt(views);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) page.getLayoutParams();
		// The JSON x, y, width and height become the left margin, top margin, width and height of
		// the page's FrameLayout params, so 10, 20, 300 and 200 read back unchanged.
		assertArrayEquals(new int[] { 10, 20, 300, 200 }, new int[] { params.leftMargin, params.topMargin, params.width, params.height });
		assertEquals("http://localhost/a.html", shadowOf(page).getLastLoadedUrl());
		Launcher.run("RelayNative.doCloseCloseWebPage");
		assertEquals(views, content.getChildCount());
	}

	@Test
	public void fileInputGetsThePickedPictureOrNothing() throws Exception {
		AppActivity activity = Launcher.start();
		Launcher.run("RelayNative.doCallBoard {\"url\":\"http://localhost/upload.html\"}");
		WebView page = (WebView) view(activity, "callboard_webview");
		// Collects every value the page's file chooser receives, in order, so a picked file can be
		// told apart from a null answer.
		final List<Uri[]> given = new ArrayList<Uri[]>();
		ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>() {
			@Override
			public void onReceiveValue(Uri[] value) {
				given.add(value);
			}
		};
		File picture = new File(activity.getCacheDir(), "me.png");
		// Created empty. The test compares only its Uri with what the chooser receives.
		picture.createNewFile();
		// Calls the chooser hook that the page's WebChromeClient provides, as a file input on the
		// page would, and then answers the gallery pick with an OK result.
		shadowOf(page).getWebChromeClient().onShowFileChooser(page, callback, null);
		Launcher.run("click Choose from gallery");
		shadowOf(activity).receiveResult(Launcher.lastStarted(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertArrayEquals(new Uri[] { Uri.fromFile(picture) }, given.get(0));
		// A pick made for a web page goes to the chooser callback, not to the game's GetPicRst
		// callback.
		assertNull(Calls.last("GetPicRst"));
		shadowOf(page).getWebChromeClient().onShowFileChooser(page, callback, null);
		Launcher.run("click Take a photo");
		// A cancelled photo still answers the chooser, with null, so each chooser request gets
		// exactly one answer: two answers in all, the second one null.
		shadowOf(activity).receiveResult(Launcher.lastStarted(), Activity.RESULT_CANCELED, null);
		assertEquals(2, given.size());
		assertNull(given.get(1));
	}
}
