/*
 * Pairs a display name with a type code as a Serializable item that can be picked.
 */
package com.evvodex.edutohome.entity;

import android.content.Context;

import java.io.Serializable;

public class DoLeaveType implements Serializable, ISingleChoice {
	
	private static final long serialVersionUID = 1L;
	private String doLeaveTypeName;//请假类型名
	private String doLeaveType;//请假类型
	
	public String getDoLeaveTypeName() {
		return doLeaveTypeName;
	}
	public void setDoLeaveTypeName(String doLeaveTypeName) {
		this.doLeaveTypeName = doLeaveTypeName;
	}
	public String getDoLeaveType() {
		return doLeaveType;
	}
	public void setDoLeaveType(String doLeaveType) {
		this.doLeaveType = doLeaveType;
	}
	@Override
	public String getSingleText(Context context) {
		// Only the name is shown and the code stays hidden; since neither field has a default, an
		// unset name returns null.
		return getDoLeaveTypeName();
	}
}
