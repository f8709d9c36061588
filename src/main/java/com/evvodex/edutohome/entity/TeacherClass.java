/*
 * Holds one class entry for a user (class id and name, subject, role, user id), stored in a local
 * xUtils table. It is Serializable for passing between screens, and an ISingleChoice that shows
 * the class name.
 */
package com.evvodex.edutohome.entity;

import android.content.Context;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import java.io.Serializable;

public class TeacherClass implements Serializable, ISingleChoice {
	private static final long serialVersionUID = 1L;
	@Id(column = "id")
	private int id;
	private String classId;
	private String className;
	/**
	 * The column is spelled "curriCulum"; keep that spelling when renaming the field, so that
	 * stored rows still map to it.
	 */
	@Column(column = "curriCulum")
	private String curriculum;
	@Column(column = "Role")
	private String role;
	@Column(column = "UserId")
	private String userId;

	public String getClassId() { return classId; }
	public void setClassId(String classId) { this.classId = classId; }
	public String getClassName() { return className; }
	public void setClassName(String className) { this.className = className; }
	public String getCurriculum() { return curriculum; }
	public void setCurriculum(String curriculum) { this.curriculum = curriculum; }
	public String getRole() { return role; }
	public void setRole(String role) { this.role = role; }
	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }

	@Override
	public String getSingleText(Context context) { return className; }
}
