/*
 * Holds a user's profile as strings (user id, real name, roles, icon URL, school id, name and
 * type, and a token), mapped to a local table through xUtils annotations.
 */
package com.evvodex.edutohome.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;

public class UserData {
	/**
	 * Primary key column "id"; nothing in this class reads or sets it.
	 */
	@Id(column = "id")
	private int id;
	/**
	 * Column names "IconUrl" and "UserId" are fixed by these annotations, so existing rows stay
	 * readable after a field rename only while they are kept.
	 */
	@Column(column = "IconUrl")
	private String iconUrl;
	private String realname;
	private String schoolId;
	private String schoolName;
	private String schoolType;
	private String token;
	@Column(column = "UserId")
	private String userId;
	private String userRoles;

	public String getIconUrl() { return iconUrl; }
	public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
	public String getRealname() { return realname; }
	public void setRealname(String realname) { this.realname = realname; }
	public String getSchoolId() { return schoolId; }
	public void setSchoolId(String schoolId) { this.schoolId = schoolId; }
	public String getSchoolName() { return schoolName; }
	public void setSchoolName(String schoolName) { this.schoolName = schoolName; }
	public String getSchoolType() { return schoolType; }
	public void setSchoolType(String schoolType) { this.schoolType = schoolType; }
	public String getToken() { return token; }
	public void setToken(String token) { this.token = token; }
	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getUserRoles() { return userRoles; }
	public void setUserRoles(String userRoles) { this.userRoles = userRoles; }
}
