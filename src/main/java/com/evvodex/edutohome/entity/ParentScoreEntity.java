/*
 * Holds one subject score for a child as strings: subject, exam type, the score, the total score
 * and the send time. Scores stay text, so any arithmetic or sorting needs an explicit parse by the
 * caller.
 */
package com.evvodex.edutohome.entity;

public class ParentScoreEntity {
	private String curriculum;
	private String examtype;
	private String score;
	private String sendtime;
	private String totalScore;

	public String getCurriculum() { return curriculum; }
	public void setCurriculum(String curriculum) { this.curriculum = curriculum; }
	public String getExamtype() { return examtype; }
	public void setExamtype(String examtype) { this.examtype = examtype; }
	public String getScore() { return score; }
	public void setScore(String score) { this.score = score; }
	public String getSendtime() { return sendtime; }
	public void setSendtime(String sendtime) { this.sendtime = sendtime; }
	public String getTotalScore() { return totalScore; }
	public void setTotalScore(String totalScore) { this.totalScore = totalScore; }
}
