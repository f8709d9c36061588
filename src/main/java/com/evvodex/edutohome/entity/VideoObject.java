/*
 * Holds one video source as strings: a camera id, a URL, a description, a type, a start time, the
 * school name and two area strings. It only carries values; nothing here checks that the URL is
 * well formed or that the start time parses.
 */
package com.evvodex.edutohome.entity;

public class VideoObject {
	private String area1;
	private String area2;
	private String cameraid;
	private String desc;
	private String schoolname;
	private String starttime;
	private String type;
	private String url;

	public String getArea1() { return area1; }
	public void setArea1(String area1) { this.area1 = area1; }
	public String getArea2() { return area2; }
	public void setArea2(String area2) { this.area2 = area2; }
	public String getCameraid() { return cameraid; }
	public void setCameraid(String cameraid) { this.cameraid = cameraid; }
	public String getDesc() { return desc; }
	public void setDesc(String desc) { this.desc = desc; }
	public String getSchoolname() { return schoolname; }
	public void setSchoolname(String schoolname) { this.schoolname = schoolname; }
	public String getStarttime() { return starttime; }
	public void setStarttime(String starttime) { this.starttime = starttime; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
}
