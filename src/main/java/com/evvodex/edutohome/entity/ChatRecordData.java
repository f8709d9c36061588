/*
 * Holds one chat message, with its sender, receiver and one picture path, all as strings except
 * the id. The @Id annotation of the xUtils database library maps id to the key column "id" when
 * records are stored.
 */
package com.evvodex.edutohome.entity;

import com.lidroid.xutils.db.annotation.Id;

public class ChatRecordData {
	/**
	 * id has no getter or setter, so only code that reads the annotated field directly can see it.
	 */
	@Id(column = "id")
	private int id;
	private String chatId;
	private String addtime;
	private String content;
	private String fromrealname;
	private String fromroleid;
	/**
	 * ChatRecordAdapter compares this with the current user's id to choose which real name a row
	 * shows.
	 */
	private String fromuserid;
	private String fromusername;
	private String torealname;
	private String toroleid;
	private String touserid;
	private String tousername;
	/**
	 * There is one picture path per record, and ChatRecordAdapter shows it whichever way the
	 * message went.
	 */
	private String userpic;

	public String getChatId() { return chatId; }
	public void setChatId(String chatId) { this.chatId = chatId; }
	public String getAddtime() { return addtime; }
	public void setAddtime(String addtime) { this.addtime = addtime; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getFromrealname() { return fromrealname; }
	public void setFromrealname(String fromrealname) { this.fromrealname = fromrealname; }
	public String getFromroleid() { return fromroleid; }
	public void setFromroleid(String fromroleid) { this.fromroleid = fromroleid; }
	public String getFromuserid() { return fromuserid; }
	public void setFromuserid(String fromuserid) { this.fromuserid = fromuserid; }
	public String getFromusername() { return fromusername; }
	public void setFromusername(String fromusername) { this.fromusername = fromusername; }
	public String getTorealname() { return torealname; }
	public void setTorealname(String torealname) { this.torealname = torealname; }
	public String getToroleid() { return toroleid; }
	public void setToroleid(String toroleid) { this.toroleid = toroleid; }
	public String getTouserid() { return touserid; }
	public void setTouserid(String touserid) { this.touserid = touserid; }
	public String getTousername() { return tousername; }
	public void setTousername(String tousername) { this.tousername = tousername; }
	public String getUserpic() { return userpic; }
	public void setUserpic(String userpic) { this.userpic = userpic; }
}
