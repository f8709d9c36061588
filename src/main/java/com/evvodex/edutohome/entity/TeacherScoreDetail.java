/*
 * Holds one pupil's row in a score list: record id, student id and name, the score and the total
 * score. Both scores are strings, so comparing or summing them needs a parse by the caller.
 */
package com.evvodex.edutohome.entity;

public class TeacherScoreDetail {
	private String id;
	private String score;
	private String studentid;
	private String studentname;
	private String totalscore;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getScore() { return score; }
	public void setScore(String score) { this.score = score; }
	public String getStudentid() { return studentid; }
	public void setStudentid(String studentid) { this.studentid = studentid; }
	public String getStudentname() { return studentname; }
	public void setStudentname(String studentname) { this.studentname = studentname; }
	public String getTotalscore() { return totalscore; }
	public void setTotalscore(String totalscore) { this.totalscore = totalscore; }
}
