/*
 * Holds one published information item as strings: title, content, type, creator and creator
 * picture, add time, image URLs and a publication id. Being Serializable, it can be put into an
 * Intent or Bundle, and its int id is the xUtils table key, with no accessor here.
 */
package com.evvodex.edutohome.entity;

import com.lidroid.xutils.db.annotation.Id;
import java.io.Serializable;

public class Information implements Serializable {
	/**
	 * Kept fixed so serialized copies stay readable while the field set is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	@Id(column = "id")
	private int id;
	private String addtime;
	private String content;
	private String creator;
	private String imgUrls;
	private String pubId;
	private String title;
	private String type;
	private String userPic;

	public String getAddtime() { return addtime; }
	public void setAddtime(String addtime) { this.addtime = addtime; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getCreator() { return creator; }
	public void setCreator(String creator) { this.creator = creator; }
	public String getImgUrls() { return imgUrls; }
	public void setImgUrls(String imgUrls) { this.imgUrls = imgUrls; }
	public String getPubId() { return pubId; }
	public void setPubId(String pubId) { this.pubId = pubId; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getUserPic() { return userPic; }
	public void setUserPic(String userPic) { this.userPic = userPic; }
}
