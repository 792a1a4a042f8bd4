/*
 * Covers AppActivity's device-level jobs: copying shipped resources once per app version, storage
 * and memory reports, device ids, network changes, picture picking, clipboard and keychain, the
 * launcher shortcut, screen-on and market links, media playback and pinch scaling. Native graphics
 * mode makes bitmaps really encode and decode. Most tests start the activity, send RelayNative or
 * script commands, and read the recorded callbacks. A few call activity methods directly to reach
 * lifecycle or touch code.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.alvelor.base.LocationUtils;
import com.alvelor.game.MResource;
import com.alvelor.game.MediaPlayerMgr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import launcher.Calls;
import launcher.FreshProcessRunner;
import launcher.Launcher;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(FreshProcessRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceJobsTest {
	private static void write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	@Test
	public void resourcesAreCopiedOncePerVersion() throws Exception {
		AppActivity activity = Launcher.start();
		// Start copies resources to the external asset path. The shipped text is kept so it can be
		// compared after a version bump.
		String dest = Cocos2dxHelper.getExternalAssetPath();
		File ui = new File(dest, "res/ui.txt");
		String shipped = read(ui);
		write(ui, "abc");
		// Confirms that the edit reached disk: the file's MD5 must match the digest expected for
		// the text just written.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", LocationUtils.getFileMd5(ui.getPath()));
		// A second start at the same version must not copy again, so the edited text survives.
		Launcher.start();
		assertEquals("abc", read(ui));
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 2;
		// Raising versionCode to 2 makes JuageVersionAndProcess report a new version, and the next
		// start copies the shipped file back. After that, the same call returns false for version
		// 2.
		assertTrue(LocationUtils.JuageVersionAndProcess(dest, 2));
		Launcher.start();
		assertEquals(shipped, read(ui));
		assertFalse(LocationUtils.JuageVersionAndProcess(dest, 2));
	}

	@Test
	public void storageAndMemoryAreReported() throws Exception {
		AppActivity activity = Launcher.start();
		Launcher.run("RelayNative.doCheckAvaliableStorageSize");
		assertEquals("OnAvaliableStorageSize(1024)", Calls.last("OnAvaliableStorageSize"));
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		// onLowMemory alone does not reach the game. OnMemoryLow is sent only once the memory info
		// says lowMemory.
		activity.onLowMemory();
		assertNull(Calls.last("OnMemoryLow"));
		info.lowMemory = true;
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
		activity.onLowMemory();
		assertNotNull(Calls.last("OnMemoryLow"));
	}

	@Test
	public void storageShortageAtStartShowsItsDialog() throws Exception {
		// Scripts zero free storage before the start. Unpacking then fails, the renderer never
		// initializes, and the unzip-failure dialog appears.
		Launcher.run("storage 0");
		AppActivity activity = Launcher.start();
		assertNull(Calls.last("Cocos2dxRenderer.nativeInit"));
		assertEquals(activity.getString(MResource.getIdByName(activity, "string", "eyu_game_unzip_res_fail")),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		// Forces the external-storage path and removes the card. The check then runs on a separate
		// thread, which the test joins, and the wait lets the no-card dialog that follows be
		// shown.
		ReflectionHelpers.setStaticField(Cocos2dxHelper.class, "sUseExternalStorage", true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		final AppActivity starting = activity;
		final List<Boolean> passed = new ArrayList<Boolean>();
		Thread check = new Thread(new Runnable() {
			@Override
			public void run() {
				passed.add(starting.checkExternalStorageState());
			}
		});
		check.start();
		check.join();
		Launcher.run("wait 100");
		assertEquals("[false]", passed.toString());
		assertEquals(activity.getString(MResource.getIdByName(activity, "string", "eyu_game_no_sdcard")),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void deviceIdsAnswerTheirCallbacks() throws Exception {
		AppActivity activity = Launcher.start();
		for (String name : new String[] { "DeviceId", "AndroidId", "WiFiId", "WiFiIdEx", "AndUniqueId" }) {
			Launcher.run("RelayNative.doGet" + name);
		}
		// Each id is compared with what the platform service gives for the same query, not with
		// fixed values.
		assertEquals("GetDeviceIdRst(" + ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId() + ")", Calls.last("GetDeviceIdRst"));
		assertEquals("GetAndroidIdRst(" + Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID) + ")", Calls.last("GetAndroidIdRst"));
		assertEquals("GetWiFiIdRst(" + ((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress() + ")", Calls.last("GetWiFiIdRst"));
		File wlan = new File("/sys/class/net/wlan0/address");
		// The extended WiFi id comes from the wlan0 address file, and it is empty where that file
		// does not exist.
		assertEquals("GetWiFiIdExRst(" + (wlan.isFile() ? read(wlan).trim() : "") + ")", Calls.last("GetWiFiIdExRst"));
		Launcher.run("RelayNative.doGetAndUniqueId");
		List<String> ids = Calls.of("GetAndUniqueIdRst");
		// Asked twice, the unique id must come out the same.
		assertEquals(ids.get(0), ids.get(1));
	}

	@Test
	public void networkChangesReachTheGame() throws Exception {
		Launcher.start();
		Launcher.run("RelayNative.doProcCheckNetwork");
		// The callback carries the new network type and then the previous one. Starting from 2,
		// wifi gives 1 after 2, and none gives 0 after 1.
		assertEquals("OnNetworkStatusChanged(2, 2)", Calls.last("OnNetworkStatusChanged"));
		Launcher.run("network wifi");
		assertEquals("OnNetworkStatusChanged(1, 2)", Calls.last("OnNetworkStatusChanged"));
		Launcher.run("network none");
		assertEquals("OnNetworkStatusChanged(0, 1)", Calls.last("OnNetworkStatusChanged"));
	}

	@Test
	public void pickedPictureIsScaledAndCancelGivesEmptyPath() throws Exception {
		AppActivity activity = Launcher.start();
		File big = new File(activity.getCacheDir(), "big.png");
		FileOutputStream out = new FileOutputStream(big);
		// A 2000 by 1000 picture. The result must be halved to 1000 by 500, which keeps the 2:1
		// shape.
		Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Launcher.run("RelayNative.doGetPic");
		Launcher.run("click Choose from gallery");
		Intent pick = Launcher.lastStarted();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(big)));
		// Pulls the path out of GetPicRst(path). The scaled copy is saved as
		// alvelor_resizeImage.jpg.
		String path = Calls.last("GetPicRst").replaceAll("GetPicRst\\((.*)\\)", "$1");
		assertTrue(path.endsWith("/alvelor_resizeImage.jpg"));
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Reads only the saved file's size, without decoding its pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		assertEquals(1000, opts.outWidth);
		assertEquals(500, opts.outHeight);
		Launcher.run("RelayNative.doGetPic");
		Launcher.run("click Take a photo");
		Intent photo = Launcher.lastStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.getAction());
		// A cancelled photo still calls back, with an empty path.
		shadowOf(activity).receiveResult(photo, Activity.RESULT_CANCELED, null);
		assertEquals("GetPicRst()", Calls.last("GetPicRst"));
	}

	@Test
	public void clipboardAndKeychainGiveBackWhatWasSet() throws Exception {
		Launcher.start();
		// The spaces around the text do not reach the game, which gets back room 42.
		Launcher.run("RelayNative.doSetClipboardString  room 42 ");
		Launcher.run("RelayNative.doGetClipboardString");
		assertEquals("OnGetClipboardString(room 42)", Calls.last("OnGetClipboardString"));
		Launcher.run("RelayNative.doSetKeyChainItem {\"uid\":\"42\"}");
		Launcher.run("RelayNative.doGetKeyChainItem uid");
		assertEquals("OnGetKeychainItem(42)", Calls.last("OnGetKeychainItem"));
		Launcher.run("RelayNative.doGetKeyChainItem name");
		// An unset key gives an empty value.
		assertEquals("OnGetKeychainItem()", Calls.last("OnGetKeychainItem"));
	}

	@Test
	public void startSendsShortcutOnceAndKnowsItsAddress() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		// The WiFi address is set before the first start, so getLocalIpAddress returns it as
		// dotted text.
		shadowOf(wifi).setInetAddress(InetAddress.getByName("10.1.2.3"));
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		Launcher.start();
		assertEquals("10.1.2.3", AppActivity.getLocalIpAddress());
		// Start registers the uninstall monitor with the package name and an uninstall url. Only
		// this prefix of the call is checked.
		assertTrue(Calls.last("InitUninstallMonitor").startsWith("InitUninstallMonitor(com.alvelor.ow.yijie, http://127.0.0.1:8080/uninstall, "));
		// A second start must not send the install-shortcut broadcast again, which leaves one in
		// all.
		Launcher.start();
		int shortcuts = 0;
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			shortcuts += "com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction()) ? 1 : 0;
		}
		assertEquals(1, shortcuts);
	}

	@Test
	public void screenStaysOnAndMarketOpens() throws Exception {
		AppActivity activity = Launcher.start();
		Launcher.run("RelayNative.doProcKeepScreenOn true");
		// Keep-screen-on is a window flag. It is set for true and cleared for false, and the test
		// checks it by masking.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		Launcher.run("RelayNative.doProcKeepScreenOn false");
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Launcher.run("RelayNative.doOpenMarket");
		Intent market = Launcher.lastStarted();
		// The market link uses the app's own package name.
		assertEquals("market://details?id=com.alvelor.ow.yijie", market.getDataString());
	}

	@Test
	public void mediaPlaysAndClosesByButtonOrCall() throws Exception {
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Records each player the code creates, so the test can check that the first one is
		// playing.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				// Calls out of order throw, as on a phone.
				shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
				players.add(player);
			}
		});
		AppActivity activity = Launcher.start();
		File movie = new File(activity.getCacheDir(), "movie.mp4");
		write(movie, "movie");
		int layout = MResource.getIdByName(activity, "id", "mediaViewLayout");
		// With cancel true the close button works. Without it the button is invisible, so only the
		// native close ends the second play.
		Launcher.run("RelayNative.doPlayerMedia {\"path\":\"" + movie + "\",\"cancel\":true}");
		assertEquals(View.VISIBLE, activity.findViewById(layout).getVisibility());
		assertTrue(players.get(0).isPlaying());
		Launcher.run("click mediaClose");
		assertNull(activity.findViewById(layout));
		assertEquals(1, Calls.of("OnMediaClose").size());
		Launcher.run("RelayNative.doPlayerMedia {\"path\":\"" + movie + "\"}");
		assertEquals(View.INVISIBLE, activity.findViewById(MResource.getIdByName(activity, "id", "mediaClose")).getVisibility());
		Launcher.run("RelayNative.doCloseMeida");
		assertNull(activity.findViewById(layout));
		assertEquals(2, Calls.of("OnMediaClose").size());
		// Two plays in a row followed by two closes in a row must not throw, and together they add
		// exactly two OnMediaClose reports, taking the count from 2 to 4.
		MediaPlayerMgr.GetSingleton().playerMedia(movie.getPath(), true);
		MediaPlayerMgr.GetSingleton().playerMedia(movie.getPath(), false);
		Launcher.run("wait 100");
		MediaPlayerMgr.GetSingleton().closeMedia();
		MediaPlayerMgr.GetSingleton().closeMedia();
		Launcher.run("wait 100");
		assertNull(activity.findViewById(layout));
		assertEquals(4, Calls.of("OnMediaClose").size());
		File unreadable = new File(activity.getCacheDir(), "unreadable.mp4");
		// The shadow player throws IOException for this path, so a play that cannot open its file
		// closes at once and still reports OnMediaClose.
		ShadowMediaPlayer.addException(DataSource.toDataSource(activity, Uri.parse(unreadable.getPath())), new IOException("unreadable"));
		Launcher.run("RelayNative.doPlayerMedia {\"path\":\"" + unreadable + "\"}");
		assertNull(activity.findViewById(layout));
		assertEquals(5, Calls.of("OnMediaClose").size());
	}

	/**
	 * Builds a two-pointer event. The first finger stays at x 100 and the second is at secondX,
	 * both at y 100, with event time 50.
	 */
	private static MotionEvent touch(int action, float secondX) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = i == 0 ? 100 : secondX;
			coords[i].y = 100;
		}
		return MotionEvent.obtain(0, 50, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void pinchOnTheGameViewScales() throws Exception {
		AppActivity activity = Launcher.start();
		// Pointer index 1 is shifted into the action to mark the second finger going down or up.
		int pointer = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 300));
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | pointer, 300));
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 500));
		// Once both fingers are down, each move sends one nativeScale with the values shown. The
		// second finger at 500 and then 550 gives -2.0 and then -0.5.
		assertEquals("Cocos2dxRenderer.nativeScale(200.0, 100.0, 50, -2.0)", Calls.last("Cocos2dxRenderer.nativeScale"));
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 550));
		assertEquals("Cocos2dxRenderer.nativeScale(200.0, 100.0, 50, -0.5)", Calls.last("Cocos2dxRenderer.nativeScale"));
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | pointer, 550));
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 700));
		// After the second finger lifts, moves no longer scale, so the count stays at two.
		assertEquals(2, Calls.of("Cocos2dxRenderer.nativeScale").size());
	}
}
