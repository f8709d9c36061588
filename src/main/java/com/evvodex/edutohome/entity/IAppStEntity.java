/*
 * A plain holder of twelve String fields with getter and setter pairs, plus a toString that prints
 * every field by name. It has no base class, annotations or defaults, so any field left unset
 * stays null. No value is parsed or converted, so each getter returns exactly what was set.
 */
package com.evvodex.edutohome.entity;

public class IAppStEntity {
	private String anridsum;
	private String applesum;
	private String area1name;
	private String area2name;
	private String classname;
	private String gradename;
	private String nousesum;
	/**
	 * Kept as a String like every other field here, so a caller that needs a number must parse it
	 * and handle null.
	 */
	private String rownum;
	private String schoolname;
	private String ssum;
	private String userate;
	private String usesum;
	public String getAnridsum() {
		return anridsum;
	}
	public void setAnridsum(String anridsum) {
		this.anridsum = anridsum;
	}
	public String getApplesum() {
		return applesum;
	}
	public void setApplesum(String applesum) {
		this.applesum = applesum;
	}
	public String getArea1name() {
		return area1name;
	}
	public void setArea1name(String area1name) {
		this.area1name = area1name;
	}
	public String getArea2name() {
		return area2name;
	}
	public void setArea2name(String area2name) {
		this.area2name = area2name;
	}
	public String getClassname() {
		return classname;
	}
	public void setClassname(String classname) {
		this.classname = classname;
	}
	public String getGradename() {
		return gradename;
	}
	public void setGradename(String gradename) {
		this.gradename = gradename;
	}
	public String getNousesum() {
		return nousesum;
	}
	public void setNousesum(String nousesum) {
		this.nousesum = nousesum;
	}
	public String getRownum() {
		return rownum;
	}
	public void setRownum(String rownum) {
		this.rownum = rownum;
	}
	public String getSchoolname() {
		return schoolname;
	}
	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}
	public String getSsum() {
		return ssum;
	}
	public void setSsum(String ssum) {
		this.ssum = ssum;
	}
	public String getUserate() {
		return userate;
	}
	public void setUserate(String userate) {
		this.userate = userate;
	}
	public String getUsesum() {
		return usesum;
	}
	public void setUsesum(String usesum) {
		this.usesum = usesum;
	}
	
	@Override
	public String toString() {
		// String concatenation turns a null field into the text null, so this never throws on
		// unset fields; the fields print in the order they are declared.
		return "IAppStEntity [anridsum=" + anridsum + ", applesum=" + applesum
				+ ", area1name=" + area1name + ", area2name=" + area2name
				+ ", classname=" + classname + ", gradename=" + gradename
				+ ", nousesum=" + nousesum + ", rownum=" + rownum
				+ ", schoolname=" + schoolname + ", ssum=" + ssum + ", userate="
				+ userate + ", usesum=" + usesum + "]";
	}	

}
