/*
 * Stand-in for the phone. It installs the app under Robolectric (the manifest's permissions
 * granted, the built resource apk as its package file), launches AppActivity and lets its whole
 * start-up run, then plays a script of what the game's native side does, one line each:
 *   RelayNative.doLogin {"a":1}   a static method (class from com.alvelor.impt, org.cocos2dx.lua
 *                                 or written in full), run on a worker thread like the GL thread
 *                                 while the main looper turns; further arguments split on spaces
 *   back                          presses the back key
 *   click TEXT                    presses the dialog button, list item or view with that text
 *                                 (or that view id name)
 *   wait MS                       lets MS milliseconds pass
 *   network wifi|mobile|none      switches the connection (before the first other line: at start)
 *   storage MIB                   sets the free space of every volume (before the first other
 *                                 line: at start)
 *   screenshot FILE.png           writes what the screen shows
 *   say WORDS                     the phone's user says WORDS into the microphone
 * A second argument, when not empty, is a link the app is opened with (-Dlink=URL).
 * The phone has the device id 353918050000017 and the Android id 5c1e0a9d2b7f4e31.
 * Its SD card is mounted. The phone has 1 GiB free on every volume and a mobile connection unless the script says other.
 * Its microphone hears a tone that swells and fades, and the speech recognizer stand-in hears the
 * words last said. It plays each media file as three seconds long, makes the surface of each shown SurfaceView, and
 * its media store takes the camera's output files without adding them.
 * It prints each native callback and SDK call (launcher.Calls), the title, message and buttons of
 * each dialog, the text of each toast and notification shown, and each activity started; the
 * app's own activities other than AppActivity are launched. Services
 * the app starts are created and given their intents, and alarms go off, as the system would.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.media.MediaPlayer;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxRenderer;
import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class Launcher {
	private static final String[] PACKAGES = { "com.alvelor.impt.", "org.cocos2dx.lua." };
	private static AppActivity sActivity = null;
	private static int sFreeBlocks = 262144;
	private static String sHeard = "";
	private static int sDialogsShown = 0;
	private static int sToastsShown = 0;
	private static final Set<Notification> sNotificationsShown = new HashSet<Notification>();
	private static final Set<SurfaceHolder.Callback> sSurfacesCreated = new HashSet<SurfaceHolder.Callback>();
	private static final Map<Class<?>, Service> sServices = new HashMap<Class<?>, Service>();
	/** Every activity intent the app started, oldest first. */
	public static final List<Intent> startedActivities = new ArrayList<Intent>();

	public static void main(String[] args) throws Exception {
		System.setProperty("launcher.script", args[0]);
		System.setProperty("launcher.link", args.length > 1 ? args[1] : "");
		Result result = new JUnitCore().run(Script.class);
		for (Failure failure : result.getFailures()) {
			System.out.println("failed: " + failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Script {
		@Test
		public void play() throws Exception {
			for (String line : Files.readAllLines(Paths.get(System.getProperty("launcher.script")))) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				System.out.println("> " + line);
				if (!line.startsWith("network ") && !line.startsWith("storage ") && sActivity == null) {
					start();
				}
				run(line);
				if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
					System.out.println("process killed");
					return;
				}
			}
		}
	}

	/** The phone's media store: files handed to the camera are scanned into no entry. */
	public static class MediaStoreProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			return new Bundle();
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** The activity intent the app started last. */
	public static Intent lastStarted() {
		return startedActivities.get(startedActivities.size() - 1);
	}

	/** The words the phone's user said last, "" when none. */
	public static String heard() {
		return sHeard;
	}

	public static AppActivity activity() {
		return sActivity;
	}

	/** Installs and launches the app, and returns once its start-up has settled. */
	public static AppActivity start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		shadowOf(app).grantPermissions(info.requestedPermissions);
		Properties config = new Properties();
		InputStream in = Launcher.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties");
		config.load(in);
		in.close();
		app.getApplicationInfo().sourceDir = config.getProperty("android_resource_apk");
		app.getApplicationInfo().publicSourceDir = app.getApplicationInfo().sourceDir;
		ShadowStatFs.registerStats("/", 262144, sFreeBlocks, sFreeBlocks);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf((TelephonyManager) app.getSystemService(Application.TELEPHONY_SERVICE)).setDeviceId("353918050000017");
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5c1e0a9d2b7f4e31");
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
				double loudness = 1000 * (1 + System.currentTimeMillis() / 50 % 8);
				for (int i = 0; i < sizeInShorts; i++) {
					audioData[offsetInShorts + i] = (short) (loudness * Math.sin(i * 0.17));
				}
				return sizeInShorts;
			}
		});
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public MediaInfo get(DataSource source) {
				MediaInfo info = new MediaInfo(3000, 0);
				if (!new File(Uri.parse((String) ReflectionHelpers.getField(source, "dataSource")).getPath()).isFile()) {
					info.scheduleErrorAtOffset(0, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
				}
				return info;
			}
		});
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (!System.getProperty("launcher.link", "").isEmpty()) {
			intent.setData(Uri.parse(System.getProperty("launcher.link")));
		}
		sActivity = Robolectric.buildActivity(AppActivity.class, intent).setup().get();
		for (int i = 0; i < 200 && !Cocos2dxRenderer.isInitCompleted() && ShadowDialog.getShownDialogs().size() == sDialogsShown; i++) {
			pump(50);
		}
		pump(100);
		return sActivity;
	}

	/** Runs one script line. */
	public static void run(String line) throws Exception {
		String[] words = line.split("\\s+", 2);
		String rest = words.length > 1 ? words[1] : "";
		if (words[0].equals("back")) {
			sActivity.onBackPressed();
		} else if (words[0].equals("click")) {
			click(rest);
		} else if (words[0].equals("wait")) {
			pump(Long.parseLong(rest));
			return;
		} else if (words[0].equals("network")) {
			setNetwork(rest);
		} else if (words[0].equals("storage")) {
			sFreeBlocks = Integer.parseInt(rest) * 256;
			ShadowStatFs.registerStats("/", 262144, sFreeBlocks, sFreeBlocks);
		} else if (words[0].equals("say")) {
			sHeard = rest;
		} else if (words[0].equals("screenshot")) {
			screenshot(rest);
		} else {
			call(words[0], rest);
		}
		pump(100);
	}

	private static void setNetwork(String kind) {
		ConnectivityManager mgr = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = kind.equals("none") ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				kind.equals("wifi") ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(mgr).setActiveNetworkInfo(info);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private static Class<?> findClass(String name) throws ClassNotFoundException {
		for (String pkg : PACKAGES) {
			try {
				return Class.forName(pkg + name);
			} catch (ClassNotFoundException e) {
			}
		}
		return Class.forName(name);
	}

	/** Calls a static method as the native side does, on a thread of its own. */
	private static void call(String target, String rest) throws Exception {
		int dot = target.lastIndexOf('.');
		Class<?> cls = findClass(target.substring(0, dot));
		String name = target.substring(dot + 1);
		Method method = null;
		for (Method m : cls.getMethods()) {
			if (m.getName().equals(name) && (method == null || m.getParameterCount() == (rest.isEmpty() ? 0 : rest.split("\\s+").length))) {
				method = m;
			}
		}
		if (method == null) {
			throw new NoSuchMethodException(target);
		}
		Class<?>[] types = method.getParameterTypes();
		String[] texts = types.length == 1 ? new String[] { rest } : rest.split("\\s+", Math.max(types.length, 1));
		final Object[] args = new Object[types.length];
		for (int i = 0; i < types.length; i++) {
			String text = i < texts.length ? texts[i] : "";
			args[i] = types[i] == int.class ? Integer.valueOf(text) : types[i] == long.class ? Long.valueOf(text)
					: types[i] == boolean.class ? Boolean.valueOf(text) : text;
		}
		final Method toCall = method;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					toCall.invoke(null, args);
				} catch (InvocationTargetException e) {
					System.out.println("exception: " + e.getCause());
				} catch (IllegalAccessException e) {
					System.out.println("exception: " + e);
				}
			}
		}, "GLThread");
		thread.start();
		while (thread.isAlive()) {
			pump(10);
		}
	}

	/** Lets ms pass on the main looper and in real time, handing the app's service starts on. */
	public static void pump(long ms) throws Exception {
		for (long passed = 0; passed < ms; passed += 10) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
			report();
		}
	}

	private static void report() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent started;
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			Class<?> cls = Class.forName(started.getComponent() != null ? started.getComponent().getClassName()
					: app.getPackageManager().resolveService(started, 0).serviceInfo.name);
			Service service = sServices.get(cls);
			if (service == null) {
				service = Robolectric.buildService(cls.asSubclass(Service.class), started).create().get();
				sServices.put(cls, service);
			}
			service.onStartCommand(started, 0, 1);
		}
		while ((started = shadowOf(app).getNextStartedActivity()) != null) {
			startedActivities.add(started);
			System.out.println("activity: " + started);
			if (started.getComponent() != null && started.getComponent().getPackageName().equals(app.getPackageName())
					&& !started.getComponent().getClassName().equals(AppActivity.class.getName())) {
				Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
			}
		}
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (; sDialogsShown < dialogs.size(); sDialogsShown++) {
			Dialog dialog = dialogs.get(sDialogsShown);
			StringBuilder sb = new StringBuilder("dialog: ").append(shadowOf(dialog).getTitle());
			if (dialog instanceof AlertDialog) {
				AlertDialog alert = (AlertDialog) dialog;
				sb.append(" | ").append(shadowOf(alert).getMessage());
				CharSequence[] items = items(alert);
				for (int i = 0; items != null && i < items.length; i++) {
					sb.append(" | item ").append(items[i]);
				}
				for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE }) {
					if (alert.getButton(which) != null && alert.getButton(which).getVisibility() == View.VISIBLE) {
						sb.append(" | [").append(alert.getButton(which).getText()).append("]");
					}
				}
			}
			System.out.println(sb);
		}
		for (; sToastsShown < ShadowToast.shownToastCount(); sToastsShown++) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		AlarmManager alarms = (AlarmManager) app.getSystemService(Application.ALARM_SERVICE);
		for (ScheduledAlarm alarm : new ArrayList<ScheduledAlarm>(shadowOf(alarms).getScheduledAlarms())) {
			long now = alarm.getType() <= AlarmManager.RTC ? System.currentTimeMillis() : SystemClock.elapsedRealtime();
			if (alarm.getTriggerAtMs() <= now) {
				shadowOf(alarms).fireAlarm(alarm);
				report();
			}
		}
		for (View window : sActivity == null ? new ArrayList<View>() : windows()) {
			createSurfaces(window);
		}
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications()) {
			if (sNotificationsShown.add(n)) {
				System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
			}
		}
	}

	/** Tells the callbacks of each SurfaceView shown that its surface is there, once. */
	private static void createSurfaces(View view) {
		if (view instanceof SurfaceView) {
			FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
			for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
				if (sSurfacesCreated.add(callback)) {
					callback.surfaceCreated(holder);
				}
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				createSurfaces(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** The list items of a dialog, or null when it has no list. */
	private static CharSequence[] items(AlertDialog dialog) {
		return dialog.getListView() == null ? null : shadowOf(dialog).getItems();
	}

	private static View findView(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && view.isClickable() && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view.getId() > 0 && view.getId() < 0x7f000000 == false && text.equals(view.getResources().getResourceEntryName(view.getId()))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findView(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static List<View> windows() {
		List<View> windows = new ArrayList<View>();
		windows.add(sActivity.getWindow().getDecorView());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				windows.add(dialog.getWindow().getDecorView());
			}
		}
		return windows;
	}

	/**
	 * Shows the page another app opens for request, started for result: ok answers RESULT_OK with
	 * answer, "Cancel" answers RESULT_CANCELED, back through the activity's onActivityResult.
	 */
	public static void showPage(final Activity activity, final Intent request, String title, String message, String ok, final Intent answer) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
					}
				})
				.setCancelable(false).show();
	}

	/** Presses the top-most button, list item or view with that text or id name. */
	private static void click(String text) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int d = dialogs.size() - 1; d >= 0; d--) {
			Dialog dialog = dialogs.get(d);
			if (dialog.isShowing() && dialog instanceof AlertDialog) {
				CharSequence[] items = items((AlertDialog) dialog);
				for (int i = 0; items != null && i < items.length; i++) {
					if (text.equals(items[i].toString())) {
						shadowOf((AlertDialog) dialog).clickOnItem(i);
						return;
					}
				}
			}
		}
		List<View> windows = windows();
		for (int w = windows.size() - 1; w >= 0; w--) {
			View view = findView(windows.get(w), text);
			if (view != null) {
				view.performClick();
				return;
			}
		}
		System.out.println("nothing to click: " + text);
	}

	private static void screenshot(String file) throws Exception {
		View decor = sActivity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (View window : windows()) {
			canvas.save();
			canvas.translate((decor.getWidth() - window.getWidth()) / 2f, (decor.getHeight() - window.getHeight()) / 2f);
			window.draw(canvas);
			canvas.restore();
		}
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + file);
	}
}
