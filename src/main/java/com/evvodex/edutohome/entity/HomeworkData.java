/*
 * Holds one homework record's subject, text, creation time, id, creator, and favorite and read
 * flags, on top of AbstractBaseTable. Every field starts as an empty string rather than null, and
 * the class has only plain accessors.
 */
package com.evvodex.edutohome.entity;

public class HomeworkData extends AbstractBaseTable {
	private static final long serialVersionUID = -960397630345907450L;

	private String curriculum = "";// 科目

	private String homework = ""; // 作业

	private String createTime = "";// 时间

	private String homeworkId = "";// 作业id
	private String creator = "";// 创建人

	/**
	 * Kept as a String rather than a boolean, so whatever flag value is stored comes back
	 * unchanged and is never parsed.
	 */
	private String isCollect = ""; // 是否收藏

	/**
	 * Same as isCollect: a String flag returned exactly as set.
	 */
	private String readStatus = ""; // 是否已读

	public String getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(String readStatus) {
		this.readStatus = readStatus;
	}

	public String getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	/**
	 * A static accessor that only returns the fixed serialVersionUID.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getCurriculum() {
		return curriculum;
	}

	public void setCurriculum(String curriculum) {
		this.curriculum = curriculum;
	}

	public String getHomework() {
		return homework;
	}

	public void setHomework(String homework) {
		this.homework = homework;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getHomeworkId() {
		return homeworkId;
	}

	public void setHomeworkId(String homeworkId) {
		this.homeworkId = homeworkId;
	}

}
