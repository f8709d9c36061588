/*
 * Holds one student's ids, class and parent phone as strings. It is Serializable, so it can be put
 * in an Intent or Bundle, and it offers the student name as its single-choice text.
 */
package com.evvodex.edutohome.entity;

import android.content.Context;
import java.io.Serializable;

public class ChooseStudentData implements Serializable, ISingleChoice {
	/**
	 * An explicit value keeps the stream id from being recomputed when the class changes, so
	 * serialized instances stay readable across compatible edits.
	 */
	private static final long serialVersionUID = 1L;
	private String classId;
	private String patrPhone;
	private String phoneType;
	private String schoolId;
	private String studentId;
	private String studentNo;
	private String stuName;

	public String getClassId() { return classId; }
	public void setClassId(String classId) { this.classId = classId; }
	public String getPatrPhone() { return patrPhone; }
	public void setPatrPhone(String patrPhone) { this.patrPhone = patrPhone; }
	public String getPhoneType() { return phoneType; }
	public void setPhoneType(String phoneType) { this.phoneType = phoneType; }
	public String getSchoolId() { return schoolId; }
	public void setSchoolId(String schoolId) { this.schoolId = schoolId; }
	public String getStudentId() { return studentId; }
	public void setStudentId(String studentId) { this.studentId = studentId; }
	public String getStudentNo() { return studentNo; }
	public void setStudentNo(String studentNo) { this.studentNo = studentNo; }
	public String getStuName() { return stuName; }
	public void setStuName(String stuName) { this.stuName = stuName; }

	/**
	 * The context argument is not used; only stuName is shown in the choice list.
	 */
	@Override
	public String getSingleText(Context context) { return stuName; }
}
