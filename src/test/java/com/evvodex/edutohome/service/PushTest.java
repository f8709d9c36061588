/*
 * Robolectric tests that start a broker process and the backend before each test, log a user in,
 * run the push service, post packets to the backend over HTTP as another user, and poll the open
 * screens until badges, rows or list items change. The helpers read views the way the screens draw
 * them: the text of a TextView, the last child of a view's parent as its badge, the inner list of
 * a pull-to-refresh view, and the last item of an adapter. runService waits for the service intent
 * the app itself started, so every test logs in with Harness.home before calling it. tearDown
 * destroys the service before stopping the backend and the broker.
 */
package com.evvodex.edutohome.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evvodex.edutohome.Harness;
import com.evvodex.edutohome.backend.Backend;
import com.evvodex.edutohome.constants.Constants;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.ChatRecordData;
import com.evvodex.edutohome.entity.CustomerDataEntity;
import com.evvodex.edutohome.parent.ParentMyActivity;
import com.evvodex.edutohome.parent.ParentNavigationActivity;
import com.evvodex.edutohome.teacher.TeacherMyActivity;
import com.evvodex.edutohome.teacher.TeacherNavigationActivity;
import com.evvodex.edutohome.ui.ChatContentActivity;
import com.evvodex.edutohome.ui.CommonChatActivity;
import com.evvodex.edutohome.ui.CustomerServiceActivity;
import com.evvodex.edutohome.util.NotificationUtil;
import com.evvodex.edutohome.util.PacketUtil;
import com.evvodex.edutohome.util.PreferencesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowInstrumentation;

/** Something sent through the backend is pushed over mosquitto to the service and reaches the open screens. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private Backend backend;
	/**
	 * The broker's process; tearDown destroys it and then blocks until it has exited, before the
	 * next setUp starts another.
	 */
	private Process broker;
	/**
	 * Null until runService builds it; tearDown checks for null, so a test that fails before
	 * runService still stops the backend and the broker.
	 */
	private ServiceController<MQTTServiceP> service;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		broker = Harness.startBroker();
		backend = Harness.startBackend();
	}

	@After
	public void tearDown() throws Exception {
		if (service != null) service.destroy();
		backend.stop();
		if (broker != null) {
			broker.destroy();
			broker.waitFor();
		}
	}

	/**
	 * Builds MQTTServiceP from the intent the app asked to start, runs create and then
	 * startCommand, and returns only once the worker work is over, so that each test sends its
	 * packets after this point.
	 */
	private void runService() {
		Intent[] started = new Intent[1];
		// getNextStartedService hands out each started intent once and is polled until there is
		// one; the one-element array lets the lambda store it, since a lambda cannot assign a
		// local.
		Harness.waitFor("the push service", () -> (started[0] = shadowOf(app).getNextStartedService()) != null);
		service = Robolectric.buildService(MQTTServiceP.class, started[0]).create().startCommand(0, 1);
		// Waits until no live thread carries the service TAG as its name; the wait's label calls
		// that work the subscriptions.
		Harness.waitFor("the subscriptions", () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> MQTTServiceP.TAG.equals(t.getName())));
	}

	/** Posts a pack to the backend stand-in as another user (uid, role). */
	private void send(String uid, String role, String pack, Object... kv) throws Exception {
		// kv alternates keys and values, so ("classid", "c01", "title", "x") becomes
		// {"classid":"c01","title":"x"}; an odd count throws ArrayIndexOutOfBoundsException on the
		// last key, and a key that is not a String throws ClassCastException.
		JSONObject data = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) data.put((String) kv[i], kv[i + 1]);
		// The role field is added on top of the packet PacketUtil builds for uid and the pack
		// code.
		JSONObject p = new JSONObject(PacketUtil.getRequestPacket(app, pack, uid, data.toString())).put("role", role);
		// The port comes from the backend.port system property, or 18089 when it is unset.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Integer.getInteger("backend.port", 18089)
				+ "/home/getresult.do").openConnection();
		c.setDoOutput(true);
		// The body is a form field named requestData holding the URL-encoded JSON packet.
		c.getOutputStream().write(("requestData=" + URLEncoder.encode(p.toString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// The \A delimiter makes the whole reply one token; the send fails the test unless the
			// reply contains the quoted code "000".
			assertTrue(s.useDelimiter("\\A").next().contains("\"000\""));
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The badge that BadgeView.setTargetView put over the view. */
	private static String badge(Activity a, int id) {
		// A returned "" means no badge is visible, so tests can assert a cleared badge with
		// assertEquals("", ...).
		ViewGroup frame = (ViewGroup) a.findViewById(id).getParent();
		TextView b = (TextView) frame.getChildAt(frame.getChildCount() - 1);
		return b.getVisibility() == TextView.VISIBLE ? b.getText().toString() : "";
	}

	private static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	private static Object last(ListView list) {
		Adapter a = Harness.adapter(list);
		// Returns null both when the list has no adapter yet and when the adapter is empty, so
		// waits can test for null alone.
		return a == null || a.getCount() == 0 ? null : a.getItem(a.getCount() - 1);
	}

	@Test
	public void whatTeachersSendMarksTheParentMyPageRowsNew() throws Exception {
		TabActivity home = Harness.home("parent1", ParentNavigationActivity.class);
		runService();
		Activity my = Harness.openTab(home, ParentMyActivity.TAG);
		// The three arrays are parallel: index i holds the content row, its time and its badge
		// target for one kind, in the same order as the five sends below.
		int[] rows = { R.id.tv_kaoqing, R.id.tv_zuoye, R.id.tv_pingyu, R.id.tv_chengji, R.id.tv_gonggao };
		int[] times = { R.id.tv_kaoqing_time, R.id.tv_zuoye_time, R.id.tv_pingyu_time, R.id.tv_chengji_time,
				R.id.tv_gonggao_time };
		int[] news = { R.id.tv_kaoqing_desc, R.id.tv_homework_desc, R.id.tv_pingyu_desc, R.id.tv_chengji_desc,
				R.id.tv_gonggao_desc };
		// Waits for the first load to fill every time field before any push is sent.
		Harness.waitFor("the latest rows", () -> {
			for (int id : times) if (text(my, id).isEmpty()) return false;
			return true;
		});
		// Five sends as user u101 with role 4, one for each entry of rows, in the same order.
		send("u101", "4", "900249", "classid", "c01", "title", "午间点名", "students", new JSONArray().put("st01"));
		send("u101", "4", "900211", "classid", "c01", "curriculum", "语文", "content", "抄写第十一课", "handintime", "",
				"studentids", new JSONArray());
		send("u101", "4", "900215", "studentid", "st01", "curriculum", "语文", "content", "朗读有进步");
		send("u101", "4", "900217", "classid", "c01", "curriculum", "语文", "examtype", "周测", "total_score", "100",
				"scores", new JSONArray().put(new JSONObject().put("studentid", "st01").put("score", "96")));
		send("u101", "4", "900315", "type", "6", "classid", "c01", "title", "春游", "content", "周五春游");
		Harness.waitFor("the five pushes", () -> {
			for (int id : news) if (!"NEW".equals(badge(my, id))) return false;
			return true;
		});
		String[] shown = { "陈小明 午间点名: 点名缺席", "抄写第十一课", "语文 朗读有进步", "语文周测成绩96分", "周五春游" };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(shown[i], text(my, rows[i]));
			// Only the length is checked; 11 characters fits a month-day hour:minute stamp such as
			// "12-17 07:40".
			assertEquals(11, text(my, times[i]).length());
		}
		// Five pushes count up the message tab badge to 5, and none of them reaches the chat tab.
		assertEquals("5", badge(home, R.id.act_parent_navigation_rb_message));
		assertEquals("", badge(home, R.id.act_parent_navigation_rb_chat));
	}

	@Test
	public void pushesWithoutAFullCreationTimeMarkTheirRowsNewWithoutATime() throws Exception {
		TabActivity home = Harness.home("parent1", ParentNavigationActivity.class);
		runService();
		Activity my = Harness.openTab(home, ParentMyActivity.TAG);
		// Waits for the My page's reply before pushing.
		Harness.awaitReply();
		JSONObject d = new JSONObject().put("studentid", "st01").put("curriculum", "语文").put("content", "背课文")
				.put("examtype", "周测").put("score", "90");
		// backend.push sends the same data directly as types 2, 3 and 4: once without createtime,
		// once with a date only, once with an empty one; each still flags its row NEW.
		backend.push("u201", 2, d);
		backend.push("u201", 3, new JSONObject(d.toString()).put("createtime", "2026-12-17"));
		backend.push("u201", 4, new JSONObject(d.toString()).put("createtime", ""));
		Harness.waitFor("the three pushes", () -> "NEW".equals(badge(my, R.id.tv_homework_desc))
				&& "NEW".equals(badge(my, R.id.tv_pingyu_desc)) && "NEW".equals(badge(my, R.id.tv_chengji_desc)));
		assertEquals("背课文 语文 背课文 语文周测成绩90分", text(my, R.id.tv_zuoye) + " " + text(my, R.id.tv_pingyu) + " "
				+ text(my, R.id.tv_chengji));
		// None of the three rows shows a time, since none of the pushes carries a full date and
		// time.
		assertEquals("", text(my, R.id.tv_zuoye_time) + text(my, R.id.tv_pingyu_time) + text(my, R.id.tv_chengji_time));
	}

	@Test
	public void aTappedChatNotificationShowsTheChatTabAloneAndClearsItsBadge() throws Exception {
		TabActivity home = Harness.home("parent1", ParentNavigationActivity.class);
		runService();
		RadioButton information = (RadioButton) home.findViewById(R.id.act_parent_navigation_rb_information);
		// Moves to the information tab first, so the tap has to switch the home screen to the chat
		// tab.
		information.performClick();
		send("u101", "4", "900205", "user_id", "u201", "content", "明天带水彩笔");
		Harness.waitFor("the chat badge", () -> "1".equals(badge(home, R.id.act_parent_navigation_rb_chat)));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Takes the intent saved in the first notification's contentIntent and delivers it to home
		// as a new intent, as a tap would.
		Intent tapped = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(home, tapped);
		assertEquals(CommonChatActivity.TAG, home.getTabHost().getCurrentTabTag());
		assertEquals("", badge(home, R.id.act_parent_navigation_rb_chat));
		// The information button's text is expected in the white colour resource once the chat tab
		// has taken over.
		assertEquals(home.getResources().getColor(R.color.white), information.getCurrentTextColor());
	}

	@Test
	public void aPunchAndAManagersNoticeMarkTheTeacherMyPageRowsNew() throws Exception {
		TabActivity home = Harness.home("teacher", TeacherNavigationActivity.class);
		Activity my = Harness.openTab(home, TeacherMyActivity.TAG);
		// Here the My tab is opened before the service starts.
		runService();
		// Waits until the notice date is filled and the attendance row no longer shows its
		// placeholder text before pushing.
		Harness.waitFor("the latest rows", () -> !text(my, R.id.notice_date).isEmpty()
				&& !"考勤".equals(text(my, R.id.tv_attendance)));
		// A punch for st01 from the backend, then a notice sent as u102 with role 3.
		backend.punch("st01", "2026-12-17 07:40:00");
		send("u102", "3", "900315", "type", "5", "title", "例会", "content", "周三例会改到周四");
		Harness.waitFor("the two pushes", () -> "NEW".equals(badge(my, R.id.tv_kaoqing_desc))
				&& "NEW".equals(badge(my, R.id.tv_gonggao_desc)));
		assertEquals("陈小明 上午入校: 正常", text(my, R.id.tv_attendance));
		assertEquals("12-17 07:40", text(my, R.id.tv_attendance_time));
		assertEquals("周三例会改到周四", text(my, R.id.tv_notice));
		// Two pushes, so the message badge reads 2.
		assertEquals("2", badge(home, R.id.act_teacher_navigation_rb_message));
	}

	@Test
	public void aChatBadgesTheChatTabThenReachesTheOpenChat() throws Exception {
		TabActivity home = Harness.home("parent1", ParentNavigationActivity.class);
		runService();
		send("u101", "4", "900205", "user_id", "u201", "content", "明天带水彩笔");
		Harness.waitFor("the chat badge", () -> "1".equals(badge(home, R.id.act_parent_navigation_rb_chat)));
		assertEquals("", badge(home, R.id.act_parent_navigation_rb_message));

		Activity chats = Harness.openTab(home, CommonChatActivity.TAG);
		ListView recent = list(chats, R.id.chat_result_lv);
		Harness.waitFor("the recent chats", () -> last(recent) != null);
		// The click position getHeaderViewsCount skips the header rows and lands on the first
		// recent chat.
		recent.performItemClick(null, recent.getHeaderViewsCount(), 0);
		ChatContentActivity chat = Harness.follow(ChatContentActivity.class);
		Harness.awaitReply();
		send("u101", "4", "900205", "user_id", "u201", "content", "别忘了");
		ListView list = list(chat, R.id.lv_chat_list);
		// Waits until the newest record in the open chat is the second message.
		Harness.waitFor("the chat row", () -> last(list) != null && "别忘了".equals(((ChatRecordData) last(list)).getContent()));
		// The chat badge stays at 1: the message that reached the open chat did not add to it.
		assertEquals("1", badge(home, R.id.act_parent_navigation_rb_chat));
	}

	@Test
	public void theCustomerServiceScreenGetsItsReplyAndSkipsAChat() throws Exception {
		TabActivity home = Harness.home("parent1", ParentNavigationActivity.class);
		runService();
		Harness.settings(home).findViewById(R.id.layout_service_msg).performClick();
		CustomerServiceActivity cs = Harness.follow(CustomerServiceActivity.class);
		Harness.awaitReply();
		ListView list = list(cs, R.id.lv_chat_list);
		// Remembers the newest item before a chat arrives, to prove the chat is not appended to
		// this list.
		Object before = last(list);
		send("u101", "4", "900205", "user_id", "u201", "content", "你好");
		Harness.waitFor("the chat badge", () -> "1".equals(badge(home, R.id.act_parent_navigation_rb_chat)));
		assertEquals(before, last(list));
		// The reply must appear last as a CustomerDataEntity whose content matches and whose reply
		// flag is set.
		backend.addReply("m01", "已为您处理");
		Harness.waitFor("the reply", () -> last(list) instanceof CustomerDataEntity
				&& "已为您处理".equals(((CustomerDataEntity) last(list)).getContent()));
		assertTrue(((CustomerDataEntity) last(list)).getIsReply());
	}

	@Test
	public void noNotificationForAnotherChildOrWithAlertsOff() throws Exception {
		TabActivity home = Harness.home("parent2", ParentNavigationActivity.class);
		runService();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first send targets another child: st04 when the current student is st02, otherwise
		// st02.
		String cur = PreferencesUtil.getString(Constants.Preferences.Parent, app, "cur_stu_id", "");
		send("u101", "4", "900215", "studentid", "st02".equals(cur) ? "st04" : "st02", "curriculum", "语文", "content", "a");
		send("u101", "4", "900215", "studentid", cur, "curriculum", "语文", "content", "b");
		Harness.waitFor("two reviews", () -> "2".equals(badge(home, R.id.act_parent_navigation_rb_message)));
		// Both reviews count on the badge, but only the current child's review raises a
		// notification.
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		// With news alerts off, the third review still counts on the badge but adds no
		// notification.
		NotificationUtil.setNewsAlert(app, false);
		send("u101", "4", "900215", "studentid", cur, "curriculum", "语文", "content", "c");
		Harness.waitFor("the third review", () -> "3".equals(badge(home, R.id.act_parent_navigation_rb_message)));
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
	}
}
