/*
 * Splash screen that waits 500 ms, then opens login, the parent home or the teacher home, based on
 * the stored user id and role. It also reports page start and end and session resume and pause to
 * MobclickAgent, using TAG as the page name.
 */
package com.evvodex.edutohome.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.evvodex.edutohome.constants.Constants;
import com.evvodex.edutohome.constants.InterfaceDefinition.IRole;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.parent.ParentNavigationActivity;
import com.evvodex.edutohome.teacher.TeacherNavigationActivity;
import com.evvodex.edutohome.util.PreferencesUtil;
import com.evvodex.edutohome.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

public class LauncherActivity extends Activity {

	public static final String TAG = LauncherActivity.class.getSimpleName();
	private Activity mContext = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_launcher);

		MobclickAgent.updateOnlineConfig(mContext);

		// Nothing removes this callback, so it still fires and starts the next screen if the user
		// leaves within the delay.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				String userId = PreferencesUtil.getString(
						Constants.Preferences.User, mContext,
						"cur_user_id", "");
				// A missing or empty user id sends the user to login.
				if (StringUtil.isEmpty(userId)) {
					intent.setClass(mContext, LoginActivity.class);
				} else {
					String userRole = PreferencesUtil.getString(
							Constants.Preferences.User, mContext,
							"cur_user_role", "");
					// Only a role exactly equal to IRole.PARENT opens the parent home. Every other
					// stored value, including "", opens the teacher home.
					if (IRole.PARENT.equals(userRole)) {
						intent.setClass(mContext,
								ParentNavigationActivity.class);
					} else {
						intent.setClass(mContext,
								TeacherNavigationActivity.class);
					}
				}

				startActivity(intent);
				finish();
			}
		}, 500);

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
