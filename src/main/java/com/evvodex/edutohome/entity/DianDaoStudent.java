package com.evvodex.edutohome.entity;

/**
 * 点到学生选择类
 *
 */
public class DianDaoStudent extends ChooseStudentData{
	
	private static final long serialVersionUID = 1L;
	/**点到状态 true:点到 false:不点到 */
	private boolean mPointState;

	/**
	 * 判断点到状态
	 * @return 点到状态 true:点到 false:不点到
	 */
	public boolean isPointState() {
		// False until setPointState(true) is called, meaning not marked (不点到).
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
