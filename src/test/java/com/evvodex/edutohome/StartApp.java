package com.evvodex.edutohome;

import android.app.Activity;
import android.app.TabActivity;

import com.evvodex.edutohome.backend.Backend;
import com.evvodex.edutohome.constants.Constants;
import com.evvodex.edutohome.parent.ParentNavigationActivity;
import com.evvodex.edutohome.teacher.TeacherNavigationActivity;
import com.evvodex.edutohome.ui.IntroductionActivity;
import com.evvodex.edutohome.ui.LauncherActivity;
import com.evvodex.edutohome.ui.LoginActivity;
import com.evvodex.edutohome.util.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the test run): starts the backend stand-in and the broker, runs the app
 * from its launcher, logs in when -Daccount= (and -Dpassword=) is given, and writes a screenshot of each screen
 * reached, and of each tab of the home, to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void run() throws Exception {
		Backend backend = Harness.startBackend();
		Process broker = Harness.startBroker();
		try {
			IntroductionActivity intro = Harness.launch();
			Harness.screenshot(intro, "01-introduction");
			intro.findViewById(com.evvodex.edutohome.demo.R.id.btn_enter).performClick();
			Harness.screenshot(Harness.follow(LauncherActivity.class), "02-launcher");
			Harness.later();
			LoginActivity login = Harness.follow(LoginActivity.class);
			Harness.screenshot(login, "03-login");
			String account = System.getProperty("account", "");
			if (account.isEmpty()) {
				return;
			}
			Harness.logIn(login, account, System.getProperty("password", "123456"));
			Harness.awaitReply();
			Harness.screenshot(login, "04-login-reply");
			String role = PreferencesUtil.getString(Constants.Preferences.User, login, "cur_user_role", "");
			Class<? extends TabActivity> homeClass = "5".equals(role) ? ParentNavigationActivity.class
					: TeacherNavigationActivity.class;
			TabActivity home = Harness.follow(homeClass);
			Harness.screenshot(home, "05-home");
			int n = 6;
			for (String tag : Harness.tabTags(home)) {
				Activity tab = Harness.openTab(home, tag);
				Harness.awaitReply();
				Harness.screenshot(tab, String.format("%02d-%s", n++, tag));
			}
		} finally {
			backend.stop();
			if (broker != null) {
				broker.destroy();
			}
		}
	}
}
