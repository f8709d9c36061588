/*
 * Keeps one shared list of open activities so they can all be finished together, and carries out
 * logout. pushActivity and popActivity add and remove entries, and both ignore null; pushActivity
 * also ignores duplicates. exitLogin stops the MQTT service, deletes the stored user and customer
 * data, clears the saved login details, starts LoginActivity and then finishes every tracked
 * activity.
 */
package com.evvodex.edutohome.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.evvodex.edutohome.db.DatabaseManager;
import com.evvodex.edutohome.entity.CustomerDataEntity;
import com.evvodex.edutohome.service.MQTTServiceP;
import com.evvodex.edutohome.ui.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认。activity管理
 */
public class DefaultActivityManager {

	public static final String TAG = DefaultActivityManager.class.getSimpleName();
	/**
	 * Created lazily by getInstance, which checks the field again inside a lock on the class.
	 */
	public static DefaultActivityManager instance = null;

	/**
	 * Holds references to activities until popActivity removes them.
	 */
	private List<Activity> mActivities = new ArrayList<Activity>();

	private DefaultActivityManager() {

	}

	public static DefaultActivityManager getInstance() {
		if (instance == null) {
			synchronized (DefaultActivityManager.class) {
				if (instance == null) {
					instance = new DefaultActivityManager();
				}
			}
		}
		return instance;
	}

	public void pushActivity(Activity pActivity) {
		if (pActivity != null && !mActivities.contains(pActivity)) {
			mActivities.add(pActivity);
		}
	}

	public void popActivity(Activity pActivity) {
		if (pActivity != null && mActivities.contains(pActivity)) {
			mActivities.remove(pActivity);
		}
	}

	public void finishAllActivities() {
		// Only asks each activity to finish; entries leave the list only through popActivity.
		for (Activity activity : mActivities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public static void exitLogin(Activity pContext, DialogInterface pDialogInterface) {
		stopService(pContext);
		DatabaseManager.getInstance(pContext).deleteUser();
		DatabaseManager.getInstance(pContext).dropTable(CustomerDataEntity.class);
		PreferencesUtil.clearLoginUserInfo(pContext);
		// The login screen is started before the tracked activities are finished.
		pContext.startActivity(new Intent(pContext, LoginActivity.class));
		DefaultActivityManager.getInstance().finishAllActivities();
	}

	public static void stopService(Activity pContext) {
		pContext.getApplicationContext().stopService(new Intent(pContext, MQTTServiceP.class));
	}
}
