/*
 * Holds one entry about a pupil as strings: school, class and student ids, the student's name, the
 * subject, the text, a medals value and the send time. Medals is a single string, so any list of
 * medals travels inside it in whatever form the sender chose; this class neither splits nor checks
 * it.
 */
package com.evvodex.edutohome.entity;

public class PingYuEntity {
	private String classid;
	private String content;
	private String curriculum;
	private String medals;
	private String schoolid;
	private String sendtime;
	private String studentid;
	private String studentname;

	public String getClassid() { return classid; }
	public void setClassid(String classid) { this.classid = classid; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getCurriculum() { return curriculum; }
	public void setCurriculum(String curriculum) { this.curriculum = curriculum; }
	public String getMedals() { return medals; }
	public void setMedals(String medals) { this.medals = medals; }
	public String getSchoolid() { return schoolid; }
	public void setSchoolid(String schoolid) { this.schoolid = schoolid; }
	public String getSendtime() { return sendtime; }
	public void setSendtime(String sendtime) { this.sendtime = sendtime; }
	public String getStudentid() { return studentid; }
	public void setStudentid(String studentid) { this.studentid = studentid; }
	public String getStudentname() { return studentname; }
	public void setStudentname(String studentname) { this.studentname = studentname; }
}
