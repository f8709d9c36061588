/*
 * Decodes a raw GIF into a Movie, sizes the view to it and redraws continuously to loop it.
 */
package com.evvodex.edutohome.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

// plays a GIF from res/raw with android.graphics.Movie
public class MyGifView extends View {

	private Movie mMovie;
	private long mStart;

	public MyGifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movie drawing needs a software layer when hardware acceleration is on.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public void setMovieResource(int resId) {
		mMovie = Movie.decodeStream(getResources().openRawResource(resId));
		// Zero marks the clock as not started, and the first onDraw records the start time.
		mStart = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			setMeasuredDimension(mMovie.width(), mMovie.height());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (mStart == 0) {
			mStart = now;
		}
		int duration = mMovie.duration();
		// Frame time loops, so a duration of 1000 with 2500 ms elapsed shows frame 500, and a
		// duration of 0 always shows the first frame.
		mMovie.setTime(duration > 0 ? (int) ((now - mStart) % duration) : 0);
		mMovie.draw(canvas, 0, 0);
		invalidate();
	}
}
