/*
 * Declares a table row with an integer id key and three string columns that start empty, and
 * exposes no accessors.
 */
package com.evvodex.edutohome.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;

public class AttendanceData {

	@Id(column = "id")
	private int id;
	@Column(column = "UserRoles")
	private String userRoles = "";
	@Column(column = "userId")
	private String userId = "";
	@Column(column = "updateTime")
	private String updateTime = "";
	
}
