/*
 * Stores one contact's identity, school, class, student and role as strings that all start empty,
 * on top of AbstractBaseTable. Its natural order puts TEACHER and SCHOOLMGR contacts ahead of
 * every other role, and orders contacts within each group by a single first letter from
 * PinyinUtil. For PARENT contacts that letter comes from the student name; for every other role it
 * comes from the contact's own name.
 */
package com.evvodex.edutohome.entity;

import com.evvodex.edutohome.constants.InterfaceDefinition.IRole;
import com.evvodex.edutohome.util.LogUtil;
import com.evvodex.edutohome.util.PinyinUtil;

public class ContactsData extends AbstractBaseTable implements Comparable<ContactsData>{

	private static final long serialVersionUID = 8810600079768333442L;
	
	private String iconUrl = "";         //头像Url
	
	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	private String contactId="";         //联系人id
	
	private String contactName="";       //联系人姓名
	
	private String contactSchoolNo="";   //联系人学校id
	
	private String contactClassId="";    //联系人班级id
	
	private String contactClassName="";  //联系人班级名
	
	private String contactStuName="";	 // 联系人学生姓名
	
	private String contactStuNo="";		 // 联系人学生ID
	
	private String contactRole="";   	 	//联系人角色
	
	private String userSchoolNo="";		 // 联系人有关系的学校id
	
	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactSchoolNo() {
		return contactSchoolNo;
	}

	public void setContactSchoolNo(String contactSchoolNo) {
		this.contactSchoolNo = contactSchoolNo;
	}

	public String getContactClassId() {
		return contactClassId;
	}

	public void setContactClassId(String contactClassId) {
		this.contactClassId = contactClassId;
	}

	public String getContactClassName() {
		return contactClassName;
	}

	public void setContactClassName(String contactClassName) {
		this.contactClassName = contactClassName;
	}

	public String getContactStuName() {
		return contactStuName;
	}

	public void setContactStuName(String contactStuName) {
		this.contactStuName = contactStuName;
	}

	public String getContactStuNo() {
		return contactStuNo;
	}

	public void setContactStuNo(String contactStuNo) {
		this.contactStuNo = contactStuNo;
	}

	public String getContactRole() {
		return contactRole;
	}

	public void setContactRole(String contactRole) {
		this.contactRole = contactRole;
	}

	public String getUserSchoolNo() {
		return userSchoolNo;
	}

	public void setUserSchoolNo(String userSchoolNo) {
		this.userSchoolNo = userSchoolNo;
	}

	@Override
	public int compareTo(ContactsData contactsData) {
		// Writes one log line per comparison, so sorting a long list produces many log entries.
		LogUtil.log(this.getClass().getSimpleName(), "compareTo", "another:" + contactsData.getContactId());
		
		String letter, otherLetter;
		// Only the first character is used, so two names with the same first letter compare equal.
		// charAt(0) throws StringIndexOutOfBoundsException on an empty name, and the fields start
		// empty, so the name used for sorting must be filled on both contacts first.
		if (IRole.PARENT.equals(this.getContactRole())) {
			letter = Character.toString(PinyinUtil.getFirstLetter(this.getContactStuName().charAt(0)));
		}else {
			letter = Character.toString(PinyinUtil.getFirstLetter(this.getContactName().charAt(0)));
		}
		if (IRole.PARENT.equals(contactsData.getContactRole())) {
			otherLetter = Character.toString(PinyinUtil.getFirstLetter(contactsData.getContactStuName().charAt(0)));
		}else {
			otherLetter = Character.toString(PinyinUtil.getFirstLetter(contactsData.getContactName().charAt(0)));
		}
		
		// A role "4" or "3" contact sorts before one of another role; two of them compare by letter.
		if ((IRole.TEACHER.equals(contactsData.getContactRole()) || IRole.SCHOOLMGR.equals(contactsData.getContactRole()))
				&& !IRole.TEACHER.equals(this.getContactRole()) && !IRole.SCHOOLMGR.equals(this.getContactRole())) {
			// Returning 1 places this contact after the staff contact passed in.
			return 1;
		}
		if ((IRole.TEACHER.equals(this.getContactRole()) || IRole.SCHOOLMGR.equals(this.getContactRole()))
				&& !IRole.TEACHER.equals(contactsData.getContactRole()) && !IRole.SCHOOLMGR.equals(contactsData.getContactRole())) {
			// The mirror case: this contact is the staff one, so it goes first.
			return -1;
		}
		
		// Both contacts are in the same group, so the single letters decide by plain String
		// comparison; for example, "B" against "D" gives -2, so this contact sorts first.
		return letter.compareTo(otherLetter);
	}

}
