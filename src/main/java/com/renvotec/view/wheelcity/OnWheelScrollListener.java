package com.renvotec.view.wheelcity;

import com.renvotec.view.wheelview.WheelView;

/**
 * 滚轮滚动监听类
 * 
 */
public interface OnWheelScrollListener {
	/**
	 * 开始滚动回调函数
	 * 
	 * @param wheel
	 *            滚轮
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * 结束滚动回调函数
	 * 
	 * @param wheel
	 *            滚轮
	 */
	void onScrollingFinished(WheelView wheel);
}
