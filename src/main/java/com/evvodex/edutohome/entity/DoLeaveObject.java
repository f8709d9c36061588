/*
 * Carries one selectable entry made of Audits, member id, real name and user name strings, with no
 * defaults. As an ISingleChoice it shows its real name, and it is Serializable with a fixed
 * serialVersionUID.
 */
package com.evvodex.edutohome.entity;

import android.content.Context;

import java.io.Serializable;

/**
 * 请假申请对象，审核人,因为有选择功能，所以实现ISingleChoice
 */
public class DoLeaveObject implements Serializable, ISingleChoice {

	private static final long serialVersionUID = 1L;
	private String Audits;
	private String memberId;
	private String realName;
	private String userName;
	
	
	public String getAudits() {
		return Audits;
	}
	public void setAudits(String audits) {
		this.Audits = audits;
	}
	public String getMemberId() {
		return memberId;
	}
	public void setMemberId(String memberid) {
		this.memberId = memberid;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realname) {
		this.realName = realname;
	}
	public String getUsername() {
		return userName;
	}
	public void setUserName(String username) {
		this.userName = username;
	}
	@Override
	public String toString() {
		// The labels use lowercase memberid, realname and username, which differ from the field
		// names.
		return "DoLeaveObject [Audits=" + Audits + ", memberid=" + memberId
				+ ", realname=" + realName + ", username=" + userName + "]";
	}
	/* (non-Javadoc)
	 * @see com.evvodex.edutohome.entity.ISingleChoice#getSingleText(android.content.Context)
	 */
	@Override
	public String getSingleText(Context context) {
		// Returns realName as stored, so an entry whose real name was never set shows null.
		return getRealName();
	}	
}
