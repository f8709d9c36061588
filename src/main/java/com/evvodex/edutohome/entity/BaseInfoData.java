/*
 * Carries a class name and a subject name as mutable strings; BaseInfoAdapter reads both to fill
 * one row.
 */
package com.evvodex.edutohome.entity;

public class BaseInfoData {
	private String className;
	private String subjectName;

	public String getClassName() { return className; }
	public void setClassName(String className) { this.className = className; }
	public String getSubjectName() { return subjectName; }
	public void setSubjectName(String subjectName) { this.subjectName = subjectName; }
}
