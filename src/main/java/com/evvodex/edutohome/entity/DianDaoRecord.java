/*
 * Holds one roll-call entry as five plain strings: add time, class id, a real name, a title and a
 * user id. Each field has a plain getter and setter, with no checks or conversion.
 */
package com.evvodex.edutohome.entity;

public class DianDaoRecord {
	private String addtime;
	private String classId;
	private String realname;
	private String title;
	private String userId;

	public String getAddtime() { return addtime; }
	public void setAddtime(String addtime) { this.addtime = addtime; }
	public String getClassId() { return classId; }
	public void setClassId(String classId) { this.classId = classId; }
	public String getRealname() { return realname; }
	public void setRealname(String realname) { this.realname = realname; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
}
