/*
 * Turns a bitmap, or an image file, into Base64 text of its JPEG encoding.
 */
package com.evvodex.edutohome.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

	// JPEG bytes of the bitmap as Base64, for image uploads
	public static String bitmapToString(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 80 of 100 trades file size against detail.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		// Base64.DEFAULT wraps its output with line breaks.
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	public static String bitmapToString(String path) {
		return bitmapToString(BitmapFactory.decodeFile(path));
	}
}
