/*
 * Reads and writes notification settings and posts status bar notifications. The push checks
 * combine the "is_news_alert" setting, which defaults to true, with the stored user role and, for
 * parents, the selected student id. sendNotification builds a notification with a custom layout
 * whose tap opens the parent or the teacher navigation screen depending on role, and it adds sound
 * and vibration according to the settings. Ids come from a static counter, so each notification
 * gets a new id, and cancelNotification removes the one with the latest id.
 */
package com.evvodex.edutohome.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.evvodex.edutohome.constants.Constants;
import com.evvodex.edutohome.constants.InterfaceDefinition.IRole;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.parent.ParentNavigationActivity;
import com.evvodex.edutohome.teacher.TeacherNavigationActivity;

import java.util.Date;

public class NotificationUtil {

	/**
	 * Incremented before each notify, so the first id is 1; it stays 0 until a notification is
	 * sent in this process.
	 */
	public static int mNotificationId = 0;

	/**
	 * 是否接收校讯通推送
	 */

	public static boolean isNewsAlert(Context pContext) {
		return PreferencesUtil.getBoolean(Constants.Preferences.Common, pContext, "is_news_alert", true);
	}

	/**
	 * 家长客户端是否接收校讯通推送(当前用户和推送学生均符合)
	 */
	public static boolean isPushParentEnabled(Context pContext, String pStudentId) {
		// Example: with alerts on, role PARENT and a stored "cur_stu_id" of s1, the student id s1
		// gives true and s2 gives false; a null student id also gives false.
		return isNewsAlert(pContext)
				&& IRole.PARENT.equals(PreferencesUtil.getString(Constants.Preferences.User, pContext,
						"cur_user_role", ""))
				&& PreferencesUtil.getString(Constants.Preferences.Parent, pContext, "cur_stu_id", "").equals(pStudentId);
	}

	/**
	 * 老师客户端是否接收校讯通推送(当前用户符合)
	 */
	public static boolean isPushTeacherEnabled(Context pContext) {
		// Teachers are checked only by role and the alert setting, with no student match.
		return isNewsAlert(pContext)
				&& IRole.TEACHER.equals(PreferencesUtil.getString(Constants.Preferences.User, pContext,
						"cur_user_role", ""));
	}

	/**
	 * 是否有收到新消息提醒
	 */
	public static boolean setNewsAlert(Context pContext, Boolean pEnabled) {
		return PreferencesUtil.putBoolean(Constants.Preferences.Common, pContext, "is_news_alert", pEnabled);
	}

	/**
	 * 收到新消息是否有提示音
	 */
	public static boolean setIsSound(Context pContext, Boolean pEnabled) {
		return PreferencesUtil.putBoolean(Constants.Preferences.Common, pContext, "is_sound", pEnabled);
	}

	/**
	 * 收到新消息是否震动提醒
	 */
	public static boolean setIsVibrate(Context pContext, Boolean pEnabled) {
		return PreferencesUtil.putBoolean(Constants.Preferences.Common, pContext, "is_vibrate", pEnabled);
	}

	/**
	 * 状态栏通知
	 */
	public static void sendNotification(Context pContext, String pTitle, String pContent, int pRequestFlag) {
		NotificationManager manager = (NotificationManager) pContext.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.logo, pTitle, new Date().getTime());
		Intent intent = new Intent();
		// Any role other than PARENT, including an empty one, opens the teacher navigation screen.
		if (IRole.PARENT.equals(PreferencesUtil.getString(Constants.Preferences.User, pContext, "cur_user_role", ""))) {
			intent.setClass(pContext, ParentNavigationActivity.class);
		} else {
			intent.setClass(pContext, TeacherNavigationActivity.class);
		}
		// FLAG_ACTIVITY_NEW_TASK is needed because pContext may not be an activity.
		intent.putExtra("request_flag", pRequestFlag).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// A fixed request code of 2 with FLAG_UPDATE_CURRENT means notifications aimed at the same
		// screen share one PendingIntent, whose request_flag extra is replaced by the latest
		// value.
		notification.contentIntent = PendingIntent.getActivity(pContext, 2, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentView = new RemoteViews(pContext.getPackageName(), R.layout.app_notification);
		notification.contentView.setTextViewText(R.id.notification_title, pTitle);
		notification.contentView.setTextViewText(R.id.notification_content, pContent);
		notification.contentView.setTextViewText(R.id.notification_time, StringUtil.getCurrentTime());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_LIGHTS;

		// Sound and vibration are both on when their settings were never stored.
		if (PreferencesUtil.getBoolean(Constants.Preferences.Common, pContext, "is_sound", true)) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		}

		if (PreferencesUtil.getBoolean(Constants.Preferences.Common, pContext, "is_vibrate", true)) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}

		// Pre-increment gives ids 1, 2 and 3 for three sends, so each new notification sits beside
		// earlier ones rather than replacing them.
		manager.notify(++mNotificationId, notification);
	}

	/**
	 * 取消最后一个发送的信息通知
	 */
	public static void cancelNotification(Context pContext) {
		NotificationManager mgr = (NotificationManager) pContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels only the latest id; before any send, this targets id 0.
		mgr.cancel(mNotificationId);
	}

}
