/*
 * Holds one pupil's entry as strings: the student id and number, the pupil's name, a patrPhone
 * value and a phone type. It only carries values; nothing here checks any phone number's format.
 */
package com.evvodex.edutohome.entity;

public class StudentAppStEntity {
	private String patrPhone;
	private String phoneType;
	private String studentid;
	private String studentNo;
	private String stuName;

	public String getPatrPhone() { return patrPhone; }
	public void setPatrPhone(String patrPhone) { this.patrPhone = patrPhone; }
	public String getPhoneType() { return phoneType; }
	public void setPhoneType(String phoneType) { this.phoneType = phoneType; }
	public String getStudentid() { return studentid; }
	public void setStudentid(String studentid) { this.studentid = studentid; }
	public String getStudentNo() { return studentNo; }
	public void setStudentNo(String studentNo) { this.studentNo = studentNo; }
	public String getStuName() { return stuName; }
	public void setStuName(String stuName) { this.stuName = stuName; }
}
