/*
 * Holds one homework item as strings (class id and name, content, subject, hand-in and send times,
 * user id) and maps it to a local table through xUtils database annotations.
 */
package com.evvodex.edutohome.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;

public class GetHomeWork {
	/**
	 * Primary key column "id" for the xUtils table; this class has no getter or setter for it.
	 */
	@Id(column = "id")
	private int id;
	@Column(column = "ClassId")
	private String classId;
	private String classname;
	private String content;
	private String curriculum;
	private String handinTime;
	/**
	 * Stored under the column name "SendTitme" exactly as spelled, so rows already in a table
	 * under that name map to this field only while the annotation keeps it.
	 */
	@Column(column = "SendTitme")
	private String sendtime;
	private String userId;

	public String getClassId() { return classId; }
	public void setClassId(String classId) { this.classId = classId; }
	public String getClassname() { return classname; }
	public void setClassname(String classname) { this.classname = classname; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getCurriculum() { return curriculum; }
	public void setCurriculum(String curriculum) { this.curriculum = curriculum; }
	public String getHandinTime() { return handinTime; }
	public void setHandinTime(String handinTime) { this.handinTime = handinTime; }
	public String getSendtime() { return sendtime; }
	public void setSendtime(String sendtime) { this.sendtime = sendtime; }
	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
}
