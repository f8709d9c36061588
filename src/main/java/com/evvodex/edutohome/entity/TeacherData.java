/*
 * Holds one person's real name, role, user id and user name as strings, with plain accessors and
 * no checks.
 */
package com.evvodex.edutohome.entity;

public class TeacherData {
	private String realname;
	private String role;
	private String userId;
	private String userName;

	public String getRealname() { return realname; }
	public void setRealname(String realname) { this.realname = realname; }
	public String getRole() { return role; }
	public void setRole(String role) { this.role = role; }
	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
}
