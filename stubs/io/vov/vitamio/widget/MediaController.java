// Stand-in for Vitamio's MediaController (io.vov.vitamio.widget), written from the app's callers.
package io.vov.vitamio.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaController extends FrameLayout {
	public MediaController(Context context) {
		super(context);
	}
}
