package com.renvotec.view.wheelcity;

import com.renvotec.view.wheelview.WheelView;

/**
 * 滚轮更改监听类
 * 
 */
public interface OnWheelChangedListener {
	/**
	 * 改变滚轮的回调函数
	 * 
	 * @param wheel
	 *            滚轮
	 * @param oldValue
	 *            旧值
	 * @param newValue
	 *            新值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
