/*
 * Draws a vertical strip of consecutive integers from a minimum to a maximum, each followed by a
 * label, with the current value in the centre row between two light grey lines. Touch moves add up
 * into a pixel offset, and each half row crossed steps the value by one through setValue. setValue
 * redraws and tells every registered listener about a real change. setRange clamps the current
 * value into the new bounds, so a range change can fire listeners too. Row height, and so the
 * measured size, follows the paint's text size.
 */
package com.renvotec.view.wheelview;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvotec.view.wheelcity.OnWheelChangedListener;

/**
 * 滚轮: a vertical wheel of the numbers min..max (plus a label), dragged by touch; the centre row is the value.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelChangedListener> mChangedListeners = new ArrayList<OnWheelChangedListener>();
	private int mMin, mMax, mValue;
	private String mLabel = "";
	private float mOffset, mLastY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
	}

	/** Sets the numbers shown; the value is kept inside the new range. */
	public void setRange(int min, int max) {
		mMin = min;
		mMax = max;
		// Clamps the current value into the new bounds. For example, 31 with a new range of 1..30
		// becomes 30, and listeners hear 31 to 30. mValue starts at 0, so a first range of 1..12
		// lifts it to 1.
		setValue(Math.max(min, Math.min(max, mValue)));
		requestLayout();
	}

	public void setValue(int value) {
		int old = mValue;
		mValue = value;
		invalidate();
		// Listeners run only on a real change, so setting the same value again is silent.
		if (old != value) {
			for (OnWheelChangedListener l : mChangedListeners) {
				l.onChanged(this, old, value);
			}
		}
	}

	public int getValue() {
		return mValue;
	}

	public void setLabel(String label) {
		mLabel = label;
		requestLayout();
	}

	public void setTextSize(float px) {
		mPaint.setTextSize(px);
		requestLayout();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangedListeners.add(listener);
	}

	private int getItemHeight() {
		// Each row is two text heights, so a 20 px text gives 40 px rows.
		return (int) (mPaint.getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Sized for the widest entry: the max's digits plus the label, padded by a '0' glyph on
		// each side. For max 2100 and label 年, it measures "02100年0".
		int width = (int) mPaint.measureText("0" + mMax + mLabel + "0");
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int itemHeight = getItemHeight();
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// Subtracting half of ascent plus descent centres the glyphs on cy, and mOffset shifts
		// every row by the drag so far.
		float baseline = cy + mOffset - (fm.ascent + fm.descent) / 2;
		// With five visible items, i runs from -3 to 3. The extra row on each side draws the rows
		// sliding in during a drag, and values outside min..max are skipped.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int v = mValue + i;
			if (v >= mMin && v <= mMax) {
				mPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
				canvas.drawText(v + mLabel, cx, baseline + i * itemHeight, mPaint);
			}
		}
		mPaint.setColor(Color.LTGRAY);
		canvas.drawLine(0, cy - itemHeight / 2f, getWidth(), cy - itemHeight / 2f, mPaint);
		canvas.drawLine(0, cy + itemHeight / 2f, getWidth(), cy + itemHeight / 2f, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Keeps an enclosing scrolling parent from taking the gesture over.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// dragging down brings the smaller numbers to the centre
			int itemHeight = getItemHeight();
			mOffset += event.getY() - mLastY;
			// Each half-row crossed moves the value by one and takes a row's height off the
			// offset. With 40 px rows, an offset of 50 becomes 10 and the value drops by one.
			while (mOffset > itemHeight / 2f && mValue > mMin) {
				mOffset -= itemHeight;
				setValue(mValue - 1);
			}
			while (mOffset < -itemHeight / 2f && mValue < mMax) {
				mOffset += itemHeight;
				setValue(mValue + 1);
			}
			// At either end of the range, the offset is not allowed to pull further past it.
			if (mValue == mMin && mOffset > 0 || mValue == mMax && mOffset < 0) {
				mOffset = 0;
			}
			break;
		default:
			// up or cancel: settle on the centre row
			mOffset = 0;
			break;
		}
		// mLastY is also set on the down event, so the first move is measured from the touch-down
		// point.
		mLastY = event.getY();
		invalidate();
		return true;
	}
}
