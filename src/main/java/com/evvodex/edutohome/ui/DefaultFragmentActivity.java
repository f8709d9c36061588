/*
 * Base FragmentActivity for screens. Each instance adds itself to DefaultActivityManager in
 * onCreate and removes itself in onDestroy, and it builds a progress dialog that cannot be
 * cancelled. When the subclass's isInteractivePopGestureRecognizer returns true, a rightward fling
 * that starts near the left edge finishes the activity.
 */
package com.evvodex.edutohome.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.util.DefaultActivityManager;
import com.evvodex.edutohome.util.LogUtil;

/**
 * 默认FragmentActivity
 */
public abstract class DefaultFragmentActivity extends FragmentActivity {

	public static final String TAG = DefaultFragmentActivity.class.getSimpleName();

	/** 当前Context */
	protected Context mContext = this;
	/** 进度对话框 */
	private ProgressDialog mDialog;

	/**
	 * Only created when the gesture flag is true; dispatchTouchEvent checks the same flag before
	 * using it.
	 */
	private GestureDetector mDetector;
	/**
	 * 是否可以从左边缘向右滑动触发返回操作.
	 */
	private boolean mInteractivePopGestureRecognizer = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DefaultActivityManager.getInstance().pushActivity(this);

		// The flag is read once here, so a subclass's answer must not depend on state set after
		// onCreate.
		this.mInteractivePopGestureRecognizer = isInteractivePopGestureRecognizer();
		if (mInteractivePopGestureRecognizer) {
			mDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					// For example, with an edge width of 30 px and a required travel of 100 px, a
					// fling from x=10 to x=150 finishes the activity, while one starting at x=50
					// does not.
					if (e1.getX() < getResources().getDimension(R.dimen.pop_gesture_recognizer_left_edge_width)) {
						if ((e2.getX() - e1.getX()) >= getResources().getDimension(R.dimen.pop_gesture_recognizer_width)) {
							finish(); // 左半边向右，退出
						}
					}
					return super.onFling(e1, e2, velocityX, velocityY);
				}
			});
		}

		initViews();
	}

	private void initViews() {
		// The dialog cannot be dismissed by back or by an outside touch, so whoever shows it must
		// dismiss it.
		mDialog = new ProgressDialog(this, R.style.FullScreenDialog);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mInteractivePopGestureRecognizer) {
			// Every event goes through the detector first; its result is ignored, so views still
			// receive all touches.
			mDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DefaultActivityManager.getInstance().popActivity(this);
	}

	@Override
	protected void onResume() {
		LogUtil.log(TAG, "activity-onResume:" + getClass().getSimpleName());
		super.onResume();
	}

	/**
	 * 从左边缘右滑触发返回功能.
	 */
	public abstract boolean isInteractivePopGestureRecognizer();

}
