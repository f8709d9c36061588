package com.evvodex.edutohome.entity;

public class DianDaoTeacher extends TeacherData {
	/**
	 * Defaults to false (不点到) until set.
	 */
	private boolean mPointState;

	/**
	 * 判断点到状态
	 * @return 点到状态 true:点到 false:不点到
	 */
	public boolean isPointState() {
		return mPointState;
	}

	/**
	 * 设置点到状态 true:点到 false:不点到
	 * @param pointState 
	 */
	public void setPointState(boolean pointState) {
		this.mPointState = pointState;
	}



}
