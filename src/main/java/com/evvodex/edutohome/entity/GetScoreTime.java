/*
 * Holds one exam-time entry as strings: exam type, year, month, time and a record id, each read
 * and written through a plain accessor.
 */
package com.evvodex.edutohome.entity;

public class GetScoreTime {
	private String examtype;
	private String month;
	private String recordId;
	private String time;
	private String year;

	public String getExamtype() { return examtype; }
	public void setExamtype(String examtype) { this.examtype = examtype; }
	public String getMonth() { return month; }
	public void setMonth(String month) { this.month = month; }
	public String getRecordId() { return recordId; }
	public void setRecordId(String recordId) { this.recordId = recordId; }
	public String getTime() { return time; }
	public void setTime(String time) { this.time = time; }
	public String getYear() { return year; }
	public void setYear(String year) { this.year = year; }
}
