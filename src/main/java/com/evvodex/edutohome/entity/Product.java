/*
 * Holds an order's inputs as strings: the student id, the total fee and a type; the fee stays text
 * and is not validated here.
 */
package com.evvodex.edutohome.entity;

public class Product {
	private String studentid;
	private String totalfee;
	private String type;

	public String getStudentid() { return studentid; }
	public void setStudentid(String studentid) { this.studentid = studentid; }
	public String getTotalfee() { return totalfee; }
	public void setTotalfee(String totalfee) { this.totalfee = totalfee; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
}
