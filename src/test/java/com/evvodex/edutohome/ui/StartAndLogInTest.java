/*
 * Robolectric tests of start-up and login: the welcome pages on first run, the launcher's routing,
 * logging in to each role's home, and refused logins. startToLogIn goes from the welcome screen
 * through the launcher to the login page; the other tests start from stored preferences or build
 * the login page directly. Backend users are changed only under the backend lock.
 */
package com.evvodex.edutohome.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.evvodex.edutohome.Harness;
import com.evvodex.edutohome.WithBackend;
import com.evvodex.edutohome.constants.Constants;
import com.evvodex.edutohome.db.DatabaseManager;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.StudentData;
import com.evvodex.edutohome.parent.ParentNavigationActivity;
import com.evvodex.edutohome.teacher.TeacherNavigationActivity;
import com.evvodex.edutohome.util.PreferencesUtil;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartAndLogInTest extends WithBackend {
	/**
	 * The path a first run takes: the welcome screen's enter button, then the launcher, then,
	 * after pending work runs, the login page.
	 */
	private LoginActivity startToLogIn() {
		IntroductionActivity intro = Harness.launch();
		intro.findViewById(R.id.btn_enter).performClick();
		Harness.follow(LauncherActivity.class);
		Harness.later();
		return Harness.follow(LoginActivity.class);
	}

	@Test
	public void firstRunShowsTheWelcomePagesThenLogIn() {
		IntroductionActivity intro = Harness.launch();
		// The welcome pager has four pages.
		assertEquals(4, ((ViewPager) intro.findViewById(R.id.vp_introduction)).getAdapter().getCount());
		intro.findViewById(R.id.btn_enter).performClick();
		Harness.follow(LauncherActivity.class);
		Harness.later();
		Harness.follow(LoginActivity.class);

		// a second start skips the welcome pages
		assertTrue(Harness.launch().isFinishing());
		Harness.follow(LauncherActivity.class);
	}

	@Test
	public void aStoredUserStartsAtTheHomeOfItsRole() {
		// Preferences that mark a past installation and a stored user with role "5" send the
		// launcher straight to the parent home.
		PreferencesUtil.putBoolean(Constants.Preferences.Common, RuntimeEnvironment.getApplication(), "first_installation", false);
		PreferencesUtil.putString(Constants.Preferences.User, RuntimeEnvironment.getApplication(), "cur_user_id", "u1");
		PreferencesUtil.putString(Constants.Preferences.User, RuntimeEnvironment.getApplication(), "cur_user_role", "5");
		Harness.launch();
		Harness.follow(LauncherActivity.class);
		Harness.later();
		Harness.follow(ParentNavigationActivity.class);
	}

	@Test
	public void aParentLogsInToTheParentHomeWithTheirChildStored() {
		LoginActivity login = startToLogIn();
		Harness.logIn(login, "parent2", "123456");
		Harness.awaitReply();
		Harness.follow(ParentNavigationActivity.class);
		// parent2's two children are stored, role "5" is kept, and a current child id is chosen.
		assertEquals(2, DatabaseManager.getInstance(login).findAll(StudentData.class).size());
		assertEquals("5", PreferencesUtil.getString(Constants.Preferences.User, login, "cur_user_role", ""));
		assertFalse(PreferencesUtil.getString(Constants.Preferences.Parent, login, "cur_stu_id", "").isEmpty());
	}

	@Test
	public void teachersAndManagersLogInToTheTeacherHome() {
		for (String account : new String[] { "teacher", "manager" }) {
			// The login page is built directly, with no welcome or launcher step, for each
			// account.
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			Harness.logIn(login, account, "123456");
			Harness.awaitReply();
			Harness.follow(TeacherNavigationActivity.class);
		}
	}

	@Test
	public void anEmptyFieldAWrongPasswordOrNoRoleOfTheAppIsRefused() throws Exception {
		LoginActivity login = startToLogIn();
		// Empty fields are refused on the device with their own toasts, so no reply is awaited.
		Harness.logIn(login, "", "123456");
		assertEquals(login.getString(R.string.user_not_allow_empty), ShadowToast.getTextOfLatestToast());
		Harness.logIn(login, "teacher", "");
		assertEquals(login.getString(R.string.password_not_allow_empty), ShadowToast.getTextOfLatestToast());

		// A wrong password opens nothing, clears the password field and shows some toast.
		Harness.logIn(login, "teacher", "wrong");
		Harness.awaitReply();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("", ((EditText) login.findViewById(R.id.act_login_et_password)).getText().toString());
		assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);

		// an account with none of the app's roles is refused, and not kept for the next start
		synchronized (backend) {
			// The first backend user is left with only role 2; the login that follows is refused
			// with the no-role message and no user id is stored.
			backend.state().optJSONArray("users").optJSONObject(0).put("roles", new JSONArray("[\"2\"]"));
		}
		Harness.logIn(login, "teacher", "123456");
		Harness.awaitReply();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(login.getString(R.string.login_no_role), ShadowToast.getTextOfLatestToast());
		assertEquals("", PreferencesUtil.getString(Constants.Preferences.User, login, "cur_user_id", ""));
	}
}
