/*
 * Tests the HTTP fetch, the POST runnable and the self-update flow against a small local server
 * that is started before each test and stopped after it. The server answers /hello, /version and
 * /pkg/game.apk with fixed bodies, and any other path with status 500 and no body. Each test sets
 * the version body through mVersion. Update checks go through RelayNative.doProcCheckUpdate, and
 * their dialogs are then read and clicked by button label. Outcomes are judged by the dialog
 * messages, the install or browser intent that was started, and whether the process was killed.
 */
package com.alvelor.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.widget.TextView;

import com.alvelor.base.LocationUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import launcher.Calls;
import launcher.FreshProcessRunner;
import launcher.Launcher;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(FreshProcessRunner.class)
public class HttpJobsTest {
	/**
	 * The served package, 5000 bytes long. The install test also writes it to disk, so the
	 * download can be compared with a known copy.
	 */
	private static final byte[] APK = new byte[5000];

	private HttpServer mServer;
	/**
	 * Body for /version. It stays empty until checkUpdate fills it, and an empty body makes the
	 * server answer 500.
	 */
	private String mVersion = "";

	@Before
	public void serve() throws Exception {
		// Port 0 lets the system pick a free port, and url() reads it back, so repeated runs do
		// not collide on a fixed port.
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				String path = exchange.getRequestURI().getPath();
				byte[] body = path.equals("/hello") ? "hi there".getBytes() : path.equals("/version") ? mVersion.getBytes()
						: path.equals("/pkg/game.apk") ? APK : new byte[0];
				// An empty body becomes status 500 with length -1, which HttpServer takes to mean
				// no body at all. A non-empty body is sent with its exact length.
				exchange.sendResponseHeaders(body.length == 0 ? 500 : 200, body.length == 0 ? -1 : body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		mServer.start();
	}

	@After
	public void stop() {
		mServer.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
	}

	private void checkUpdate(String version, String md5, String downUrl) throws Exception {
		mVersion = "{\"url\":\"game.apk\",\"version\":\"" + version + "\",\"md5\":\"" + md5 + "\",\"size\":\"" + APK.length + "\"}";
		Launcher.run("RelayNative.doProcCheckUpdate {\"versionUrl\":\"" + url("/version") + "\",\"downUrl\":\"" + downUrl + "\",\"timeOut\":\"3000\"}");
		// Gives the check time to reply or show its dialog before the caller asserts.
		Launcher.run("wait 500");
	}

	private static String dialogMessage() {
		// Reads the message of the most recent dialog. String.valueOf turns a null message into
		// the text "null" instead of throwing.
		return String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
	}

	private static boolean killed() {
		// True once the code has killed its own process. Each update ending checked here does
		// this, except the plain patch path.
		return ShadowProcess.wasKilled(android.os.Process.myPid());
	}

	@Test
	public void callHttpLinkGivesTheBodyOrNothing() throws Exception {
		Launcher.start();
		Launcher.run("RelayNative.doCallHttpLink " + url("/hello"));
		Launcher.run("wait 500");
		assertEquals("OnCallHttpLinkRst(hi there)", Calls.last("OnCallHttpLinkRst"));
		Launcher.run("RelayNative.doCallHttpLink " + url("/broken"));
		Launcher.run("wait 500");
		assertEquals("OnCallHttpLinkRst()", Calls.last("OnCallHttpLinkRst"));
		// A failed request followed by a good one shows that the failure leaves nothing behind
		// that blocks the next fetch.
		Launcher.run("RelayNative.doCallHttpLink " + url("/broken"));
		Launcher.run("wait 500");
		Launcher.run("RelayNative.doCallHttpLink " + url("/hello"));
		Launcher.run("wait 500");
		assertEquals("OnCallHttpLinkRst(hi there)", Calls.last("OnCallHttpLinkRst"));
		List<String> replies = Collections.synchronizedList(new ArrayList<String>());
		// Two direct calls run at once, so the replies can arrive in either order. They go into a
		// synchronized list that is sorted before comparing. Success gives status 1 with the body,
		// and failure gives -1 with an empty message.
		connectHttp.httpLink(Launcher.activity(), url("/hello"), replyTo("a", replies));
		connectHttp.httpLink(Launcher.activity(), url("/broken"), replyTo("b", replies));
		Launcher.run("wait 500");
		Collections.sort(replies);
		assertEquals("[a 1 hi there, b -1 ]", replies.toString());
	}

	private static connectHttp.OnCallHttpLinkListener replyTo(final String name, final List<String> replies) {
		return new connectHttp.OnCallHttpLinkListener() {
			@Override
			public void OnCallHttpLinkFinished(int status, String message) {
				replies.add(name + " " + status + " " + message);
			}
		};
	}

	@Test
	public void postWithoutParametersIsSentAndAnsweredOnce() throws Exception {
		Launcher.start();
		final List<String> results = new ArrayList<String>();
		// The callback throws after recording its result, so run() must not let that escape and
		// must still answer only once. A retry or a second answer would give two results.
		new MyRunnable(1, null, Launcher.activity(), new ObserverCallBack() {
			@Override
			public void back(String result, int intUrl) {
				results.add(result);
				throw new IllegalStateException("the game failed on " + result);
			}
		}, url("/hello"), 0).run();
		assertEquals("[hi there]", results.toString());
	}

	@Test
	public void newerVersionIsDownloadedCheckedAndInstalled() throws Exception {
		Launcher.start();
		// Saves a copy of the served bytes, so its MD5 can be passed to the check as the expected
		// digest and compared with the downloaded file afterwards.
		File saved = new File(Cocos2dxHelper.getExternalDocPath(), "saved.apk");
		Files.write(saved.toPath(), APK);
		checkUpdate("2", LocationUtils.getFileMd5(saved.getPath()), url("/pkg/"));
		assertEquals("A new version is out. Update now?", dialogMessage());
		Launcher.run("click Update");
		Launcher.run("wait 500");
		// The progress text is in the newest shown dialog and must read 100% once the download has
		// finished.
		TextView progress = (TextView) ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 1)
				.findViewById(com.alvelor.ow.yijie.R.id.text_prg);
		assertEquals("100%", progress.getText().toString());
		Intent install = Launcher.lastStarted();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer's file must hash the same as the saved copy, which shows that the whole
		// download reached the installer.
		assertEquals(LocationUtils.getFileMd5(saved.getPath()), LocationUtils.getFileMd5(install.getData().getPath()));
		assertTrue(killed());
	}

	@Test
	public void wrongMd5IsRefused() throws Exception {
		Launcher.start();
		// A digest that does not match the download. The file must not be left in the download
		// folder, and declining the retry ends the process.
		checkUpdate("2", "0123456789abcdef0123456789abcdef", url("/pkg/"));
		Launcher.run("click Update");
		Launcher.run("wait 500");
		assertEquals("The download is damaged. Try again?", dialogMessage());
		assertFalse(new File(Environment.getExternalStorageDirectory() + "/alvelor/" + Cocos2dxHelper.getCocos2dxPackageName(),
				Cocos2dxHelper.getCocos2dxPackageName() + "2.apk").exists());
		Launcher.run("click Cancel");
		assertTrue(killed());
	}

	@Test
	public void noNewerVersionPatchesAndLaterExits() throws Exception {
		Launcher.start();
		// Version 1 is not newer, so the game is told OnAutoPatch(1). An empty versionUrl also
		// goes straight to patching, which makes two calls.
		checkUpdate("1", "", url("/pkg/"));
		assertEquals("[OnAutoPatch(1)]", Calls.of("OnAutoPatch").toString());
		Launcher.run("RelayNative.doProcCheckUpdate {\"versionUrl\":\"\"}");
		assertEquals(2, Calls.of("OnAutoPatch").size());
		// A newer version offers Later. Declining kills the process, and no further patch call is
		// made.
		checkUpdate("2", "", url("/pkg/"));
		assertFalse(killed());
		Launcher.run("click Later");
		assertTrue(killed());
		assertEquals(2, Calls.of("OnAutoPatch").size());
	}

	@Test
	public void failedDownloadShowsItsMessage() throws Exception {
		Launcher.start();
		// Nothing answers on port 1, so the download fails with the network error. Each OK
		// retries, and the storage state set before it decides the next message.
		checkUpdate("2", "", "http://127.0.0.1:1/");
		Launcher.run("click Update");
		Launcher.run("wait 500");
		assertEquals("Network error. Try again?", dialogMessage());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_SHARED);
		Launcher.run("click OK");
		assertEquals("The SD card is shared over USB. Try again?", dialogMessage());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Launcher.run("click OK");
		assertEquals("No SD card. Download in the browser?", dialogMessage());
		// With activity checks on, the browser fallback starts only if some activity handles http
		// views, so a viewer with a matching filter is registered first.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.Viewer");
		IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
		links.addCategory(Intent.CATEGORY_DEFAULT);
		links.addDataScheme("http");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, links);
		Launcher.run("click OK");
		// The browser gets downUrl joined with the version's url, and then the process ends.
		assertEquals("http://127.0.0.1:1/game.apk", Launcher.lastStarted().getDataString());
		assertTrue(killed());
	}
}
