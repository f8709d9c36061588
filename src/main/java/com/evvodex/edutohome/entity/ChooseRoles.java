/*
 * Holds a role name and a role code as a pickable item; getSingleText turns the code into a
 * localized label.
 */
package com.evvodex.edutohome.entity;

import android.content.Context;

import com.evvodex.edutohome.constants.InterfaceDefinition.IRole;
import com.evvodex.edutohome.demo.R;

public class ChooseRoles implements ISingleChoice {
	private String rolesName;// 角色名
	private String userRoles="";

	public String getRolesName() {
		return rolesName;
	}

	public void setRolesName(String rolesName) {
		this.rolesName = rolesName;
	}

	public String getUserRoles() {
		return userRoles;
	}

	public void setUserRoles(String userRole) {
		this.userRoles = userRole;
	}

	@Override
	public String getSingleText(Context context) {
		String roles = getUserRoles();
		// Compares the code against the three IRole constants in turn and returns the matching
		// string resource; null or any other code, including the empty default, gives an empty
		// string.
		return IRole.PARENT.equals(roles) ? context.getString(R.string.parent) : IRole.TEACHER.equals(roles) ? context.getString(R.string.teacher) : IRole.SCHOOLMGR.equals(roles) ? context.getString(R.string.schoolmgr) : "";
	}
}
