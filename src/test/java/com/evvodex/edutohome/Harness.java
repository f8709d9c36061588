package com.evvodex.edutohome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.TabHost;

import com.evvodex.edutohome.backend.Backend;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.parent.ParentMessageActivity;
import com.evvodex.edutohome.parent.ParentMyActivity;
import com.evvodex.edutohome.parent.ParentNavigationActivity;
import com.evvodex.edutohome.parent.ParentSettingActivity;
import com.evvodex.edutohome.teacher.TeacherMessageActivity;
import com.evvodex.edutohome.teacher.TeacherMyActivity;
import com.evvodex.edutohome.teacher.TeacherSettingActivity;
import com.evvodex.edutohome.ui.CommonChatActivity;
import com.evvodex.edutohome.ui.InformationActivity;
import com.evvodex.edutohome.ui.IntroductionActivity;
import com.evvodex.edutohome.ui.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app as its host would under Robolectric: starts the backend stand-in on the port every test JVM's HTTP
 * proxy points at, builds each activity the app starts, and waits on the main looper.
 */
public final class Harness {

	private Harness() {
	}

	public static Backend startBackend() throws Exception {
		Backend backend = new Backend(Integer.getInteger("backend.port", 18089), new File("stubs/backend/seed.json"));
		backend.start();
		return backend;
	}

	/** Starts Debian's mosquitto on the loopback port of the mqtt.broker.port setting, unless one listens there. */
	public static Process startBroker() throws Exception {
		int port = Integer.getInteger("mqtt.broker.port", 18883);
		if (listening(port)) {
			return null;
		}
		Process broker = new ProcessBuilder("mosquitto", "-p", String.valueOf(port)).redirectErrorStream(true)
				.redirectOutput(new File("target/mosquitto.log")).start();
		long end = System.currentTimeMillis() + 20000;
		while (!listening(port)) {
			assertTrue("mosquitto did not start", System.currentTimeMillis() < end && broker.isAlive());
			Thread.sleep(50);
		}
		return broker;
	}

	private static boolean listening(int port) {
		try (Socket socket = new Socket("127.0.0.1", port)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Builds the activity of a home's tab, as the TabHost would (Robolectric's TabHost starts none). */
	public static Activity openTab(TabActivity home, String tag) {
		TabHost.TabSpec spec = shadowOf(home.getTabHost()).getSpecByTag(tag);
		Intent intent = shadowOf(spec).getContentAsIntent();
		try {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
					intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens the Settings tab as a user does: the wrench on the My tab's title switches the home to it. */
	public static Activity settings(TabActivity home) {
		String[] tags = tabTags(home);
		Activity my = openTab(home, tags[0]);
		awaitReply();
		my.findViewById(R.id.common_layout_imgv_left).performClick();
		assertEquals(tags[4], home.getTabHost().getCurrentTabTag());
		return openTab(home, tags[4]);
	}

	/** The tags of a home's tabs, in the order the home adds them. */
	public static String[] tabTags(TabActivity home) {
		return new String[] { home instanceof ParentNavigationActivity ? ParentMyActivity.TAG : TeacherMyActivity.TAG,
				home instanceof ParentNavigationActivity ? ParentMessageActivity.TAG : TeacherMessageActivity.TAG,
				InformationActivity.TAG, CommonChatActivity.TAG,
				home instanceof ParentNavigationActivity ? ParentSettingActivity.TAG : TeacherSettingActivity.TAG };
	}

	/** Runs the main looper until the condition holds; fails after 20 s. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the app's delayed posts (the launcher's and log-in's 500 ms) run. */
	public static void later() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	/** Builds and shows the activity that the app started last, checking its class. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Class<T> expected) {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull("no activity was started, expected " + expected.getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** The app's start: the launcher activity of the manifest. */
	public static IntroductionActivity launch() {
		return Robolectric.buildActivity(IntroductionActivity.class).setup().get();
	}

	/** Types an account into the log-in screen and presses the log-in button. */
	public static void logIn(Activity login, String user, String password) {
		((EditText) login.findViewById(R.id.act_login_et_user_id)).setText(user);
		((EditText) login.findViewById(R.id.act_login_et_password)).setText(password);
		login.findViewById(R.id.act_login_btn_login).performClick();
	}

	/** Logs in from the log-in screen with the seed password and opens the home the app starts. */
	public static <T extends TabActivity> T home(String account, Class<T> type) {
		return home(account, "123456", type);
	}

	/** Logs in from the log-in screen and opens the home the app starts. */
	public static <T extends TabActivity> T home(String account, String password, Class<T> type) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		logIn(login, account, password);
		awaitReply();
		return follow(type);
	}

	/**
	 * Waits until no request of the app is in flight and its reply has been handled; delayed posts run, and the wait
	 * goes on while they started another request.
	 */
	public static void awaitReply() {
		do waitFor("the replies", Harness::quiet);
		while (!laterQuiet());
	}

	private static boolean laterQuiet() {
		later();
		return quiet();
	}

	/** No request thread of HttpUtils (unnamed, so "Thread-n") is starting or running. */
	private static boolean quiet() {
		return Thread.getAllStackTraces().entrySet().stream().noneMatch(e -> e.getKey().getName().matches("Thread-\\d+")
				&& (Arrays.stream(e.getValue()).allMatch(f -> f.getClassName().equals("java.lang.Thread"))
						|| Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().startsWith("com.lidroid.xutils.HttpUtils"))));
	}

	/** The list's own adapter, without the header and footer that pull-to-refresh adds. */
	public static Adapter adapter(AdapterView<?> list) {
		Adapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Presses the positive button of the dialog shown last. */
	public static void ok() {
		ShadowDialog.getLatestDialog().findViewById(R.id.widget_dialog_positive).performClick();
	}

	/** Writes what the activity shows to target/screens/name.png. */
	public static void screenshot(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		int w = root.getWidth() > 0 ? root.getWidth() : 480;
		int h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
