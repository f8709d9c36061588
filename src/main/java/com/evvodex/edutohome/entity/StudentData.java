/*
 * Holds one child entry: school (id, name, number), class (id, name, info), grade, two area
 * strings, the student's id, name and number, a role and a user id. ChooseChildActivity loads
 * every row of this table through DatabaseManager and lists them by studentname. When a row is
 * picked, it copies the school, class and student ids and names into the Parent preferences that
 * other screens read.
 */
package com.evvodex.edutohome.entity;

import com.lidroid.xutils.db.annotation.Id;

public class StudentData {
	/**
	 * xUtils primary key column "id"; it has no accessor here.
	 */
	@Id(column = "id")
	private int id;
	private String area1;
	private String area2;
	private String classId;
	private String classInfo;
	private String className;
	private String grade;
	private String role;
	private String schoolId;
	private String schoolname;
	private String schoolno;
	/**
	 * ChooseChildActivity pre-checks the row whose value equals the stored cur_stu_id, so the two
	 * must match exactly as strings.
	 */
	private String studentid;
	private String studentname;
	private String studentno;
	private String userId;

	public String getArea1() { return area1; }
	public void setArea1(String area1) { this.area1 = area1; }
	public String getArea2() { return area2; }
	public void setArea2(String area2) { this.area2 = area2; }
	public String getClassId() { return classId; }
	public void setClassId(String classId) { this.classId = classId; }
	public String getClassInfo() { return classInfo; }
	public void setClassInfo(String classInfo) { this.classInfo = classInfo; }
	public String getClassName() { return className; }
	public void setClassName(String className) { this.className = className; }
	public String getGrade() { return grade; }
	public void setGrade(String grade) { this.grade = grade; }
	public String getRole() { return role; }
	public void setRole(String role) { this.role = role; }
	public String getSchoolId() { return schoolId; }
	public void setSchoolId(String schoolId) { this.schoolId = schoolId; }
	public String getSchoolname() { return schoolname; }
	public void setSchoolname(String schoolname) { this.schoolname = schoolname; }
	public String getSchoolno() { return schoolno; }
	public void setSchoolno(String schoolno) { this.schoolno = schoolno; }
	public String getStudentid() { return studentid; }
	public void setStudentid(String studentid) { this.studentid = studentid; }
	public String getStudentname() { return studentname; }
	public void setStudentname(String studentname) { this.studentname = studentname; }
	public String getStudentno() { return studentno; }
	public void setStudentno(String studentno) { this.studentno = studentno; }
	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
}
