package com.renvotec.view.wheelcity;

import com.renvotec.view.wheelview.WheelView;

/**
 * 滚轮点击侦听类
 * 
 */
public interface OnWheelClickedListener {
	/**
	 * 点击滚轮回调函数
	 * 
	 * @param wheel
	 *            滚轮
	 * @param itemIndex
	 *            点击索引
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
