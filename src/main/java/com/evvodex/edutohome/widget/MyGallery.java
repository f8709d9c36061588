/*
 * A Gallery subclass that adds no behaviour of its own; both constructors pass their arguments
 * straight to Gallery.
 */
package com.evvodex.edutohome.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 广告栏 Gallery.
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
