/*
 * Builds image-loader display options, plain or with rounded corners, from one shared base that
 * also initializes the loader.
 */
package com.evvodex.edutohome.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class DefaultDisplayImageOptions {

	public static DisplayImageOptions getDefaultDisplayImageOptions(Context context) {
		return builder(context).build();
	}

	public static DisplayImageOptions getRoundedDisplayImageOptions(Context context) {
		// The corner radius is 10dp converted to pixels for the current screen.
		return builder(context).displayer(new RoundedBitmapDisplayer(AndroidUtils.dip2px(context, 10))).build();
	}

	// every displayImage caller gets its options here first, so the loader is set up here
	private static DisplayImageOptions.Builder builder(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			// The application context keeps the loader from holding on to an activity.
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		// Images are cached in memory and on disk, and EXIF orientation is honoured.
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true);
	}
}
