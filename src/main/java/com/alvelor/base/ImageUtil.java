package com.alvelor.base;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Intents for picking or taking a picture, and the file path a result points at.
 */
public class ImageUtil {
	private static final String PHOTO_NAME = "alvelor_photo.jpg";

	public static String getDirPath() {
		return Environment.getExternalStorageDirectory().getPath() + "/alvelor/image";
	}

	public static Intent choosePicture() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		return intent;
	}

	/** The camera writes the full-size photo to a file in getDirPath. */
	public static Intent takeBigPicture() {
		new File(getDirPath()).mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getDirPath(), PHOTO_NAME)));
		return intent;
	}

	/** The taken photo's file, or the picked picture's path; null when the result names none. */
	public static String retrievePath(Context ctx, Intent sourceIntent, Intent data) {
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(sourceIntent.getAction())) {
			return getDirPath() + "/" + PHOTO_NAME;
		}
		Uri uri = data == null ? null : data.getData();
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = ctx.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
