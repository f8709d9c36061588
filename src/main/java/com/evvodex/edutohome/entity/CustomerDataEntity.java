/*
 * Holds one customer-service message with its time, content, message id and a reply flag; the
 * xUtils @Id maps id to the database key column.
 */
package com.evvodex.edutohome.entity;

import com.lidroid.xutils.db.annotation.Id;

public class CustomerDataEntity {
	@Id(column = "id")
	private int id;
	private String addtime;
	private String content;
	private String msgid;
	/**
	 * A primitive, so a record is not a reply (false) until setIsReply is called.
	 */
	private boolean isReply;

	public String getAddtime() { return addtime; }
	public void setAddtime(String addtime) { this.addtime = addtime; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getMsgid() { return msgid; }
	public void setMsgid(String msgid) { this.msgid = msgid; }
	public boolean getIsReply() { return isReply; }
	public void setIsReply(boolean isReply) { this.isReply = isReply; }
}
