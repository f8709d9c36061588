/*
 * Static helpers for opening the app's xUtils database and reading the installed version name.
 */
package com.evvodex.edutohome.framwork;

import android.content.Context;

import com.evvodex.edutohome.constants.Constants;
import com.lidroid.xutils.DbUtils;

public class AppContext {

	public static DbUtils getDB(Context context) {
		return DbUtils.create(context, Constants.DATABASE_NAME);
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// A failed lookup yields an empty string instead of an exception.
			return "";
		}
	}
}
