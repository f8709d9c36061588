/*
 * Holds one attendance record for the current child as strings; ParentAttendanceFragment fills
 * each field from the same-named key of one element of the server's "records" array.
 */
package com.evvodex.edutohome.entity;

public class ParentAttendanceEntity {
	private String addtime;
	private String id;
	private String realname;
	private String status;
	private String title;

	public String getAddtime() { return addtime; }
	public void setAddtime(String addtime) { this.addtime = addtime; }
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getRealname() { return realname; }
	public void setRealname(String realname) { this.realname = realname; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
}
