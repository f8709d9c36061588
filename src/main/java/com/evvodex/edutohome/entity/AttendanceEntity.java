/*
 * Holds one attendance record as plain strings, with a getter and setter for each field; the
 * counters stay as text and are neither parsed nor checked here.
 */
package com.evvodex.edutohome.entity;

/**
 * No constructor is declared, so every field is null until its setter is called.
 */
public class AttendanceEntity {
	private String absence;
	private String chidao;
	private String count;
	private String date;
	private String endtime;
	private String itemname;
	private String normal;
	private String sn;
	private String starttime;
	private String weidaka;

	public String getAbsence() { return absence; }
	public void setAbsence(String absence) { this.absence = absence; }
	public String getChidao() { return chidao; }
	public void setChidao(String chidao) { this.chidao = chidao; }
	public String getCount() { return count; }
	public void setCount(String count) { this.count = count; }
	public String getDate() { return date; }
	public void setDate(String date) { this.date = date; }
	public String getEndtime() { return endtime; }
	public void setEndtime(String endtime) { this.endtime = endtime; }
	public String getItemname() { return itemname; }
	public void setItemname(String itemname) { this.itemname = itemname; }
	public String getNormal() { return normal; }
	public void setNormal(String normal) { this.normal = normal; }
	public String getSn() { return sn; }
	public void setSn(String sn) { this.sn = sn; }
	public String getStarttime() { return starttime; }
	public void setStarttime(String starttime) { this.starttime = starttime; }
	public String getWeidaka() { return weidaka; }
	public void setWeidaka(String weidaka) { this.weidaka = weidaka; }
}
