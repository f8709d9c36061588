/*
 * This loader callback uses a shared uri set to decide when the fade runs, and the target view
 * must be an ImageView.
 */
package com.evvodex.edutohome.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

// fades an image in the first time its uri is shown
public class DefaultAnimateFirstDisplayListener extends SimpleImageLoadingListener {

	private static final Set<String> displayed = Collections.synchronizedSet(new HashSet<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// add returns false for a uri already shown, so only its first load fades, over 500 ms,
		// and a null bitmap records nothing.
		if (loadedImage != null && displayed.add(imageUri)) {
			FadeInBitmapDisplayer.animate((ImageView) view, 500);
		}
	}
}
