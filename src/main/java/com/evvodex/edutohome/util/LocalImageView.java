/*
 * A plain ImageView subclass with no added behaviour, which can be built from code or from layout
 * XML.
 */
package com.evvodex.edutohome.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LocalImageView extends ImageView {

	public LocalImageView(Context context) {
		super(context);
	}

	public LocalImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
