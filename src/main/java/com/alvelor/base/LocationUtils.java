package com.alvelor.base;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * File and storage helpers: reading the pack, copying the resource dirs out of the apk once per
 * version, free space, md5 and the device's pseudo-unique id.
 */
public class LocationUtils {
	private static final String VERSION_FILE = "version.dat";

	public interface CopyStatus {
		void OnCopyProgressChanged(int nProgress);
	}

	/** Text of a file in the apk's assets; "" when it can't be read. */
	public static String getStringFromPack(String name, Context ctx) {
		try {
			InputStream in = ctx.getAssets().open(name);
			try {
				return new String(readAll(in), "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	private static byte[] readAll(InputStream in) throws IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		copy(in, out);
		return out.toByteArray();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}

	/** Writes content to file in dir, dir being a folder of the game's doc path. */
	public static boolean wirteLocalInfo(String content, String dir, String file) {
		String path = Cocos2dxHelper.getExternalDocPath() + dir;
		makeDirectory(path);
		try {
			FileOutputStream out = new FileOutputStream(new File(path, file));
			try {
				out.write(content.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	private static long getAvailableSize(File path) {
		StatFs stat = new StatFs(path.getPath());
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	public static long getAvailableExternalMemorySize() {
		return getAvailableSize(Environment.getExternalStorageDirectory());
	}

	public static long getAvailableInternalMemorySize() {
		return getAvailableSize(Environment.getDataDirectory());
	}

	/**
	 * True when dest holds no copy of this versionCode yet, so the resources must be copied.
	 */
	public static boolean JuageVersionAndProcess(String dest, int versionCode) {
		File file = new File(dest, VERSION_FILE);
		if (!file.isFile()) {
			return true;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				return !String.valueOf(versionCode).equals(new String(readAll(in), "UTF-8").trim());
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return true;
		}
	}

	/**
	 * Copies the assets under each of dirs out of the apk into dest, reporting the percentage done,
	 * then stamps dest with versionCode. Skipped when dest already holds this version. False when
	 * space runs short or a file fails.
	 */
	public static boolean CopyAssets(String apkPath, String dest, String[] dirs, int versionCode, CopyStatus status) {
		if (!JuageVersionAndProcess(dest, versionCode)) {
			return true;
		}
		try {
			ZipFile zip = new ZipFile(apkPath);
			try {
				List<ZipEntry> entries = new ArrayList<ZipEntry>();
				long total = 0;
				for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
					ZipEntry entry = e.nextElement();
					for (String dir : dirs) {
						if (!entry.isDirectory() && entry.getName().startsWith("assets/" + dir.trim() + "/")) {
							entries.add(entry);
							total += entry.getSize();
							break;
						}
					}
				}
				makeDirectory(dest);
				if (getAvailableSize(new File(dest)) < total) {
					return false;
				}
				long done = 0;
				for (ZipEntry entry : entries) {
					File out = new File(dest, entry.getName().substring("assets/".length()));
					out.getParentFile().mkdirs();
					InputStream in = zip.getInputStream(entry);
					OutputStream os = new FileOutputStream(out);
					try {
						copy(in, os);
					} finally {
						in.close();
						os.close();
					}
					done += entry.getSize();
					status.OnCopyProgressChanged(total == 0 ? 100 : (int) (done * 100 / total));
				}
			} finally {
				zip.close();
			}
			FileOutputStream stamp = new FileOutputStream(new File(dest, VERSION_FILE));
			try {
				stamp.write(String.valueOf(versionCode).getBytes("UTF-8"));
			} finally {
				stamp.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean deleteDirectory(String path) {
		File dir = new File(path);
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					deleteDirectory(file.getPath());
				} else {
					file.delete();
				}
			}
		}
		return dir.delete();
	}

	public static boolean makeDirectory(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	/** Lower-case hex md5 of the file; "" when it can't be read. */
	public static String getFileMd5(String path) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			FileInputStream in = new FileInputStream(path);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					digest.update(buf, 0, n);
				}
			} finally {
				in.close();
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/** An id made from the device's build fields, the same on every call and start. */
	public static String UniquePsuedoId() {
		String devId = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT + Build.FINGERPRINT;
		return UUID.nameUUIDFromBytes(devId.getBytes()).toString();
	}
}
