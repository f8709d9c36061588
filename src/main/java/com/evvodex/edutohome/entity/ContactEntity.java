/*
 * Holds one contact, with class, group, role, user ids and picture path as strings, and is
 * Serializable. ContactAdapter reads groupname from the first entry of each group, realname and
 * userpic for child rows, and isEntityNull to spot a placeholder entry.
 */
package com.evvodex.edutohome.entity;

import java.io.Serializable;

public class ContactEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String classid;
	private String classname;
	private String groupname;
	/**
	 * Compared with "true" as text, not parsed as a boolean; any other value, null included,
	 * counts as a real contact.
	 */
	private String isEntityNull;
	private String realname;
	private String role;
	private String user_id;
	private String username;
	private String userpic;

	public String getClassid() { return classid; }
	public void setClassid(String classid) { this.classid = classid; }
	public String getClassname() { return classname; }
	public void setClassname(String classname) { this.classname = classname; }
	public String getGroupname() { return groupname; }
	public void setGroupname(String groupname) { this.groupname = groupname; }
	public String getIsEntityNull() { return isEntityNull; }
	public void setIsEntityNull(String isEntityNull) { this.isEntityNull = isEntityNull; }
	public String getRealname() { return realname; }
	public void setRealname(String realname) { this.realname = realname; }
	public String getRole() { return role; }
	public void setRole(String role) { this.role = role; }
	public String getUser_id() { return user_id; }
	public void setUser_id(String user_id) { this.user_id = user_id; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public String getUserpic() { return userpic; }
	public void setUserpic(String userpic) { this.userpic = userpic; }
}
