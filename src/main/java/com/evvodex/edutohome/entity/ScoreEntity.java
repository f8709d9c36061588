/*
 * Holds one pupil's score with id and name, and derives the name's initial for a letter index.
 */
package com.evvodex.edutohome.entity;

import com.evvodex.edutohome.util.PinyinUtil;

public class ScoreEntity {
	private String score;
	private String studentId;
	private String studentName;

	public String getScore() { return score; }
	public void setScore(String score) { this.score = score; }
	public String getStudentId() { return studentId; }
	public void setStudentId(String studentId) { this.studentId = studentId; }
	public String getStudentName() { return studentName; }
	public void setStudentName(String studentName) { this.studentName = studentName; }

	// initial of the name for the letter index; '#' when the name is empty
	public char getFirstLetter() {
		// Trimming first makes a blank or all-space name count as empty, the same as null.
		String name = studentName == null ? "" : studentName.trim();
		// Only the first character of the trimmed name goes to PinyinUtil.
		return name.length() == 0 ? PinyinUtil.CHAR_NOT_FOUND : PinyinUtil.getFirstLetter(name.charAt(0));
	}
}
