/*
 * Holds one item of title, content and date, each a string with a plain getter and setter.
 */
package com.evvodex.edutohome.entity;

public class ParentLvEntity {
	private String content;
	private String date;
	private String title;

	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getDate() { return date; }
	public void setDate(String date) { this.date = date; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
}
