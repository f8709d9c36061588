/*
 * Holds one leave request as strings: who asked (member id, real name, user name, role), the leave
 * type, start and end times, contents, when it was added, and the audit side (auditor id and name,
 * result, status, time). Besides plain accessors, getDoleaveType turns a numeric leave-type code
 * into its display name by its position in TYPES.
 */
package com.evvodex.edutohome.entity;

public class IDoLeaveRecord {
	private String addTime;
	private String auditmemberId;
	private String auditrealName;
	private String auditResult;
	private String auditstatus;
	private String auditTime;
	private String contents;
	private String endtime;
	private String leaveType;
	private String member_Id;
	private String realName;
	private String role;
	private String startTime;
	private String userName;

	public String getAddTime() { return addTime; }
	public void setAddTime(String addTime) { this.addTime = addTime; }
	public String getAuditmemberId() { return auditmemberId; }
	public void setAuditmemberId(String auditmemberId) { this.auditmemberId = auditmemberId; }
	public String getAuditrealName() { return auditrealName; }
	public void setAuditrealName(String auditrealName) { this.auditrealName = auditrealName; }
	public String getAuditResult() { return auditResult; }
	public void setAuditResult(String auditResult) { this.auditResult = auditResult; }
	public String getAuditstatus() { return auditstatus; }
	public void setAuditstatus(String auditstatus) { this.auditstatus = auditstatus; }
	public String getAuditTime() { return auditTime; }
	public void setAuditTime(String auditTime) { this.auditTime = auditTime; }
	public String getContents() { return contents; }
	public void setContents(String contents) { this.contents = contents; }
	public String getEndtime() { return endtime; }
	public void setEndtime(String endtime) { this.endtime = endtime; }
	public String getLeaveType() { return leaveType; }
	public void setLeaveType(String leaveType) { this.leaveType = leaveType; }
	public String getMember_Id() { return member_Id; }
	public void setMember_Id(String member_Id) { this.member_Id = member_Id; }
	public String getRealName() { return realName; }
	public void setRealName(String realName) { this.realName = realName; }
	public String getRole() { return role; }
	public void setRole(String role) { this.role = role; }
	public String getStartTime() { return startTime; }
	public void setStartTime(String startTime) { this.startTime = startTime; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }

	/**
	 * Display names are indexed by code minus one: code "1" is the first entry and "7" the last,
	 * so reordering or inserting entries changes the name every later code maps to.
	 */
	private static final String[] TYPES = { "年假", "事假", "病假", "婚假", "丧假", "产假", "其它" };

	// leave type code "1".."7" -> name, as in TeacherDoLeaveTypeActivity
	public String getDoleaveType(String type) {
		for (int i = 0; i < TYPES.length; i++) {
			// The code is matched as text against i + 1, so "1" hits the first entry while "01", "
			// 1" or null never match.
			if (String.valueOf(i + 1).equals(type)) return TYPES[i];
		}
		// Codes outside "1".."7" come back unchanged, e.g. "8" returns "8" and null returns null.
		return type;
	}
}
