/*
 * Robolectric tests that drive the shared screens from a logged-in role's home against the backend
 * held by WithBackend: identity switch, password change, logout, app settings, customer service,
 * articles, chat, videos, notices and local history paging. Static helpers wrap the raw views:
 * logIn picks the home by account name, list unwraps pull-to-refresh widgets, count reads a
 * missing adapter as empty, and pull fakes a user's drag and waits for the answer. Tests share
 * static state such as ChatFragment.mFrg and the tabs' mContentPager fields. They change
 * backend.state() only inside synchronized (backend).
 */
package com.evvodex.edutohome.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvodex.edutohome.Harness;
import com.evvodex.edutohome.WithBackend;
import com.evvodex.edutohome.constants.Constants;
import com.evvodex.edutohome.db.DatabaseManager;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.ChatRecordData;
import com.evvodex.edutohome.entity.ContactEntity;
import com.evvodex.edutohome.entity.CustomerDataEntity;
import com.evvodex.edutohome.entity.Information;
import com.evvodex.edutohome.entity.TeacherClass;
import com.evvodex.edutohome.entity.UserData;
import com.evvodex.edutohome.parent.ParentMessageActivity;
import com.evvodex.edutohome.parent.ParentNavigationActivity;
import com.evvodex.edutohome.service.MQTTServiceP;
import com.evvodex.edutohome.teacher.TeacherMyActivity;
import com.evvodex.edutohome.teacher.TeacherNavigationActivity;
import com.evvodex.edutohome.teacher.TeacherSettingActivity;
import com.evvodex.edutohome.util.PreferencesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.db.sqlite.Selector;

import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3-11 of the shared screens, each from a role's home against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SharedJobsTest extends WithBackend {
	/**
	 * Accounts whose name starts with "parent" go to ParentNavigationActivity; "teacher", "both"
	 * and any other name go to TeacherNavigationActivity.
	 */
	static TabActivity logIn(String user, String password) {
		return user.startsWith("parent") ? Harness.home(user, password, ParentNavigationActivity.class)
				: Harness.home(user, password, TeacherNavigationActivity.class);
	}

	/**
	 * Only the latest toast is seen, so a test that waits twice for the same text must reset the
	 * shadow in between, as the update check does.
	 */
	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The screens' lists sit inside pull-to-refresh wrappers; the inner ListView is the one that
	 * holds the adapter and takes item clicks.
	 */
	static ListView list(View root, int id) {
		return ((PullToRefreshBase<ListView>) root.findViewById(id)).getRefreshableView();
	}

	/**
	 * No adapter means nothing has loaded yet, so it counts as zero; waitFor conditions such as
	 * count == 2 then just stay false until data arrives.
	 */
	static int count(ListView lv) {
		return Harness.adapter(lv) == null ? 0 : Harness.adapter(lv).getCount();
	}

	/**
	 * Rows are counted from the first data row: header views are skipped, so with one header row 0
	 * is adapter position 1.
	 */
	static void click(ListView lv, int row) {
		shadowOf(lv).performItemClick(lv.getHeaderViewsCount() + row);
	}

	/**
	 * The pager is moved to page i and pending work runs before the fragment's view is read, so
	 * the page's view exists when callers search it.
	 */
	static View page(ViewPager vp, int i) {
		vp.setCurrentItem(i);
		Harness.later();
		return ((FragmentPagerAdapter) vp.getAdapter()).getItem(i).getView();
	}

	/** A user's pull on a pull-to-refresh list: scrolled to the top and pulled down, or to the bottom and up. */
	static void pull(ListView lv, boolean down) {
		// Down selects the first entry; up selects the last entry before the footers, e.g. 23
		// entries with one footer select 21.
		lv.setSelection(down ? 0 : lv.getCount() - 1 - lv.getFooterViewsCount());
		Harness.later();
		// The gesture goes to the view two levels above the ListView, which takes the drag.
		View v = (View) lv.getParent().getParent();
		// The drag starts 5 px inside the top or bottom edge and moves 30 px per step, down or up.
		int x = v.getWidth() / 2, y = down ? 5 : v.getHeight() - 5, d = down ? 30 : -30;
		// Events get increasing times one millisecond apart, starting now, so they read as one
		// continuous gesture.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Twenty moves of 30 px make a 600 px drag before the finger is lifted at the last point.
		for (int i = 1; i <= 20; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x, y + i * d, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 21, MotionEvent.ACTION_UP, x, y + 20 * d, 0));
		// The pull starts a request; the reply is awaited so callers can check the list right
		// after.
		Harness.awaitReply();
	}

	/** The chat tab; its pages are static singletons, so a chat tab still open (an earlier user's) is closed. */
	static void chatTab(TabActivity home) {
		// The chat pages are static, so without this the tab would reuse the page of an activity
		// left from an earlier login.
		if (ChatFragment.mFrg != null && ChatFragment.mFrg.getActivity() != null)
			ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(ChatFragment.mFrg.getActivity());
		Harness.openTab(home, CommonChatActivity.TAG);
	}

	/**
	 * The "both" account has two identities; picking the second one stores role "3" and restarts
	 * the teacher home.
	 */
	@Test
	public void switchIdentityToManager() {
		TabActivity home = logIn("both", "123456");
		TeacherSettingActivity settings = (TeacherSettingActivity) Harness.settings(home);
		settings.findViewById(R.id.layout_check_identity).performClick();
		ChooseIdentityActivity choose = Harness.follow(ChooseIdentityActivity.class);
		ListView lv = (ListView) choose.findViewById(R.id.lv_choice_identity);
		assertEquals(2, lv.getCount());
		shadowOf(lv).performItemClick(1);
		Harness.ok();
		assertTrue(choose.isFinishing());
		// The chooser's result is handed to the settings page by hand, since Robolectric does not
		// deliver activity results by itself.
		shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent,
				shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		Harness.follow(TeacherNavigationActivity.class);
		assertEquals("3", PreferencesUtil.getString(Constants.Preferences.User, settings, "cur_user_role", ""));
		// the manager's classes (900209 answers by the packet's role) are downloaded for role 3
		Harness.openTab(home, TeacherMyActivity.TAG);
		// The wait ends once two class rows with role 3 and an empty curriCulum are stored.
		Harness.waitFor("the manager's classes", () -> DatabaseManager.getInstance(settings)
				.findAll(Selector.from(TeacherClass.class).where("Role", "=", "3").where("curriCulum", "=", "")).size() == 2);
	}

	/**
	 * The password goes from 123456 to 654321; afterwards the old one is refused and the new one
	 * works.
	 */
	@Test
	public void changePasswordThenLogInWithTheNewOne() {
		TabActivity home = logIn("teacher", "123456");
		Harness.settings(home).findViewById(R.id.layout_modify_pass).performClick();
		ModifyPassActivit modify = Harness.follow(ModifyPassActivit.class);
		((EditText) modify.findViewById(R.id.et_old_pass)).setText("123456");
		((EditText) modify.findViewById(R.id.et_new_pass)).setText("654321");
		((EditText) modify.findViewById(R.id.et_re_pass)).setText("654321");
		modify.findViewById(R.id.btn_modify).performClick();
		Harness.waitFor("the change", () -> modify.getString(R.string.modify_success).equals(toast()));
		// Two passes of pending work let the page finish and open the login screen after the
		// success toast.
		Harness.later();
		Harness.later();
		assertTrue(modify.isFinishing());
		LoginActivity login = Harness.follow(LoginActivity.class);
		Harness.logIn(login, "teacher", "123456");
		Harness.awaitReply();
		// No activity starts, which shows the old password is refused.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		logIn("teacher", "654321");
		// The backend's plain record must stay empty for the whole test, or the assertion fails
		// with the TLS message.
		assertEquals("passwords only over TLS", "[]", backend.plain.toString());
	}

	/**
	 * Logout stops MQTTServiceP, finishes settings, deletes the stored UserData and empties the
	 * user and student id preferences.
	 */
	@Test
	public void logOutLeavesNothingOfTheUser() {
		TabActivity home = logIn("parent1", "123456");
		Activity settings = Harness.settings(home);
		settings.findViewById(R.id.layout_service_msg).performClick();
		// parent1's service thread is fetched before logout, so the empty list parent2 sees later
		// shows the stored thread was cleared.
		Harness.follow(CustomerServiceActivity.class);
		Harness.awaitReply();
		settings.findViewById(R.id.exit_login).performClick();
		Harness.ok();
		Harness.follow(LoginActivity.class);
		assertEquals(MQTTServiceP.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertTrue(settings.isFinishing());
		assertNull(DatabaseManager.getInstance(home).findFirst(UserData.class));
		assertEquals("", PreferencesUtil.getString(Constants.Preferences.User, home, "cur_user_id", ""));
		assertEquals("", PreferencesUtil.getString(Constants.Preferences.Parent, home, "cur_stu_id", ""));
		// the next user of the device does not see parent1's customer-service thread
		Harness.settings(logIn("parent2", "123456")).findViewById(R.id.layout_service_msg)
				.performClick();
		CustomerServiceActivity cs = Harness.follow(CustomerServiceActivity.class);
		Harness.awaitReply();
		assertEquals(0, count(list(cs.getWindow().getDecorView(), R.id.lv_chat_list)));
	}

	/**
	 * The update check runs when the page opens and again on tap; the switch states must survive
	 * reopening the page.
	 */
	@Test
	public void appSettingsKeepTheSwitchesAndOpenTheirPages() {
		Activity settings = Harness.settings(logIn("teacher", "123456"));
		settings.findViewById(R.id.layout_setting).performClick();
		PersonalSettingActivity ps = Harness.follow(PersonalSettingActivity.class);
		Harness.waitFor("the update check", () -> "已经是最新版本！".equals(toast()));
		// Without the reset, the first check's toast would satisfy the second wait at once.
		ShadowToast.reset();
		ps.findViewById(R.id.layout_update).performClick();
		Harness.waitFor("the asked update check", () -> "已经是最新版本！".equals(toast()));
		// News alerts start checked; the clicks turn news alerts and shake off and store news
		// alerts as false.
		assertTrue(((CheckBox) ps.findViewById(R.id.cb_news_alert)).isChecked());
		ps.findViewById(R.id.cb_news_alert).performClick();
		ps.findViewById(R.id.cb_shake).performClick();
		assertFalse(PreferencesUtil.getBoolean(Constants.Preferences.Common, ps, "is_news_alert", true));
		settings.findViewById(R.id.layout_setting).performClick();
		PersonalSettingActivity again = Harness.follow(PersonalSettingActivity.class);
		assertFalse(((CheckBox) again.findViewById(R.id.cb_news_alert)).isChecked());
		// The reopened page reads the stored switches: news off, silence still on, shake off.
		assertTrue(((CheckBox) again.findViewById(R.id.cb_silence)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.cb_shake)).isChecked());
		again.findViewById(R.id.layout_about).performClick();
		Harness.follow(AboutUsActivity.class);
		again.findViewById(R.id.layout_contact).performClick();
		Harness.follow(ContactCustomerActivity.class);
		again.findViewById(R.id.layout_question).performClick();
		CommonProblemActivity faq = Harness.follow(CommonProblemActivity.class);
		ListView lv = list(faq.getWindow().getDecorView(), R.id.result_lv_problem);
		// The FAQ list holds two questions; the second opens a detail page with its title.
		Harness.waitFor("the questions", () -> count(lv) == 2);
		click(lv, 1);
		assertEquals("收不到消息提醒怎么办？", text(Harness.follow(InformationDetailedActivity.class), R.id.tv_title));
	}

	/**
	 * parent1's thread starts with two messages; a send adds one and a pull up fetches the reply
	 * added on the backend.
	 */
	@Test
	public void customerServiceSendsAndFetchesReplies() {
		Harness.settings(logIn("parent1", "123456")).findViewById(R.id.layout_service_msg)
				.performClick();
		CustomerServiceActivity cs = Harness.follow(CustomerServiceActivity.class);
		ListView lv = list(cs.getWindow().getDecorView(), R.id.lv_chat_list);
		Harness.awaitReply();
		assertEquals(2, count(lv));
		EditText box = (EditText) cs.findViewById(R.id.et_chat_content);
		box.setText("头像改不了");
		// The cursor goes to the end, so the picked emoji is appended after the typed text.
		box.setSelection(box.length());
		cs.findViewById(R.id.iv_expression).performClick();
		Harness.later();
		View keys = cs.findViewById(R.id.expression_keyboard);
		assertEquals(View.VISIBLE, keys.getVisibility());
		ArrayList<View> found = new ArrayList<View>();
		// The emoji key is found by its text in the expression keyboard.
		keys.findViewsWithText(found, "\uD83D\uDE00", View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		assertEquals("头像改不了\uD83D\uDE00", box.getText().toString());
		// Sending adds a third row and clears the input box.
		cs.findViewById(R.id.btn_chat_send).performClick();
		Harness.awaitReply();
		assertEquals(3, count(lv));
		assertEquals("", box.getText().toString());
		// A reply is queued on the backend for thread m1001; the pull up loads it as the fourth
		// row, marked as a reply.
		backend.addReply("m1001", "请重新登录再试");
		pull(lv, false);
		assertEquals(4, count(lv));
		assertEquals("请重新登录再试", ((CustomerDataEntity) Harness.adapter(lv).getItem(3)).getContent());
		assertTrue(((CustomerDataEntity) Harness.adapter(lv).getItem(3)).getIsReply());
	}

	/**
	 * Each of the three article pages loads two items, and each page's first title is checked in
	 * order.
	 */
	@Test
	public void informationTabListsAndOpensArticles() throws Exception {
		Harness.openTab(logIn("parent1", "123456"), InformationActivity.TAG);
		String[] first = { "期末复习指导", "家长课堂：冬季安全", "科技节作品展" };
		for (int p = 0; p < 3; p++) {
			ListView lv = list(page(InformationActivity.mContentPager, p), R.id.result_lv);
			Harness.waitFor("the articles", () -> count(lv) == 2);
			assertEquals(first[p], ((Information) Harness.adapter(lv).getItem(0)).getTitle());
		}
		ListView news = list(page(InformationActivity.mContentPager, 2), R.id.result_lv);
		// A new article of type '3' is added to the backend; the pull down on page 2 shows three
		// items with the new one first.
		synchronized (backend) {
			backend.state().optJSONArray("articles").put(new JSONObject("{pub_id:a09,newstype:'3',title:新闻,"
					+ "content:'<p>正文</p>',creator:校办,addtime:'2026-12-20 08:00:00',img_urls:''}"));
		}
		pull(news, true);
		assertEquals(3, count(news));
		click(news, 0);
		InformationDetailedActivity article = Harness.follow(InformationDetailedActivity.class);
		assertEquals("新闻", text(article, R.id.tv_title));
		// The article body is shown without its HTML paragraph tags.
		assertEquals("正文", text(article, R.id.tv_content).trim());
	}

	@Test
	public void chatWithRecentPeerAndContact() {
		TabActivity home = logIn("teacher", "123456");
		// The tab is opened and its activity destroyed while the backend lock is held, so the page
		// is gone before its requests are answered.
		synchronized (backend) { // the chat tab is left before its lists arrive
			chatTab(home);
			ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(ChatFragment.mFrg.getActivity());
		}
		// The pending replies land on the destroyed page; the tab is then reopened and must load
		// normally.
		Harness.awaitReply();
		chatTab(home);
		ListView recent = list(ChatFragment.mFrg.getView(), R.id.chat_result_lv);
		// The teacher has one recent chat, with parent1, holding two messages; sending one more
		// makes three.
		Harness.waitFor("recent chats", () -> count(recent) == 1);
		click(recent, 0);
		ChatContentActivity talk = Harness.follow(ChatContentActivity.class);
		ListView lv = list(talk.getWindow().getDecorView(), R.id.lv_chat_list);
		Harness.awaitReply();
		assertEquals("陈家长 家长", text(talk, R.id.common_layout_tv_title));
		assertEquals(2, count(lv));
		((EditText) talk.findViewById(R.id.et_chat_content)).setText("明天见");
		talk.findViewById(R.id.btn_chat_send).performClick();
		Harness.awaitReply();
		assertEquals(3, count(lv));

		// parent1 finds the teacher among the class's contacts and reads the message
		chatTab(logIn("parent1", "123456"));
		// Page 1 of the chat tab holds the contacts; group 0 child 0 is the teacher.
		ExpandableListView elv = ((PullToRefreshBase<ExpandableListView>) page(CommonChatActivity.mContentPager, 1)
				.findViewById(R.id.frg_common_contact_elv)).getRefreshableView();
		Harness.waitFor("contacts", () -> elv.getExpandableListAdapter() != null);
		assertEquals("王老师 老师", ((ContactEntity) elv.getExpandableListAdapter().getChild(0, 0)).getRealname());
		// The group must be expanded first, or its child has no flat list position to click.
		elv.expandGroup(0);
		elv.performItemClick(null, elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		ChatContentActivity other = Harness.follow(ChatContentActivity.class);
		ListView lv2 = list(other.getWindow().getDecorView(), R.id.lv_chat_list);
		Harness.awaitReply();
		// parent1 sees the same three messages, oldest first, with the teacher's new one last.
		assertEquals(3, count(lv2));
		assertEquals("明天见", ((ChatRecordData) Harness.adapter(lv2).getItem(2)).getContent());
	}

	/**
	 * Grid item 6 opens the videos; there are two live cameras and one recording.
	 */
	@Test
	public void videosPlayRecordedAndLiveCameras() {
		Activity my = Harness.openTab(logIn("teacher", "123456"), TeacherMyActivity.TAG);
		shadowOf((GridView) my.findViewById(R.id.act_teacher_my_gv)).performItemClick(6);
		VideoViewActivity videos = Harness.follow(VideoViewActivity.class);
		ListView live = (ListView) videos.findViewById(R.id.result_video_live);
		ListView vod = (ListView) videos.findViewById(R.id.result_video_vod);
		Harness.waitFor("the cameras", () -> vod.getAdapter() != null);
		assertEquals(2, live.getAdapter().getCount());
		assertEquals(1, vod.getAdapter().getCount());
		shadowOf(vod).performItemClick(0);
		// The recording plays in VideoViewBuffer with its load rate at 100%; live item 1 opens
		// VideoSurface with the camera's url extra and plays it.
		VideoViewBuffer player = Harness.follow(VideoViewBuffer.class);
		Harness.later();
		assertEquals("100%", text(player, R.id.load_rate));
		assertTrue(((VideoView) player.findViewById(R.id.buffer)).isPlaying());
		shadowOf(live).performItemClick(1);
		VideoSurface surface = Harness.follow(VideoSurface.class);
		assertEquals("http://203.0.113.10/live/cam02.m3u8", surface.getIntent().getStringExtra("url"));
		assertTrue(((VideoView) surface.findViewById(R.id.surface_video)).isPlaying());
	}

	/**
	 * Notices are page 4 of the parent's message pager; the first one has three images.
	 */
	@Test
	public void noticeDetailShowsItsImagesAndPreviewsThem() {
		Harness.openTab(logIn("parent1", "123456"), ParentMessageActivity.TAG);
		ListView lv = list(page(ParentMessageActivity.mContentPager, 4), R.id.result_lv);
		Harness.waitFor("the notices", () -> count(lv) > 0);
		click(lv, 0);
		NoticeDetailedActivity notice = Harness.follow(NoticeDetailedActivity.class);
		assertEquals("家长会通知", text(notice, R.id.tv_title));
		GridView imgs = (GridView) notice.findViewById(R.id.gv_imgs);
		assertEquals(3, imgs.getAdapter().getCount());
		shadowOf(imgs).performItemClick(1);
		// Image 1 opens the preview, which shows a 1-based index over the total, so "2/3".
		assertEquals("2/3", text(Harness.follow(PreviewViewPage.class), R.id.preview_tv_index));
	}

	/**
	 * A stored chat row between another pair; history for one pair must leave it out.
	 */
	static ChatRecordData row(String from, String to) {
		ChatRecordData r = new ChatRecordData();
		r.setFromuserid(from);
		r.setTouserid(to);
		r.setContent("other pair");
		r.setAddtime("2026-12-31 00:00:00");
		return r;
	}

	/**
	 * Chat rows are keyed by chat id and service rows by content, so a row loaded twice makes the
	 * result smaller than the list size.
	 */
	static int distinct(ListView lv) {
		java.util.Set<String> ids = new java.util.HashSet<String>();
		for (int i = 0; i < count(lv); i++) {
			Object o = Harness.adapter(lv).getItem(i);
			ids.add(o instanceof ChatRecordData ? ((ChatRecordData) o).getChatId() : ((CustomerDataEntity) o).getContent());
		}
		return ids.size();
	}

	/**
	 * The teacher (u101) and parent1 (u201) get 18 more messages, nine each way, on top of the
	 * backend's, making 20; parent1's service thread also gets 18.
	 */
	@Test
	public void localHistoryPagesByTwentyAndHoldsBothWaysOfOnePair() throws Exception {
		TabActivity home = logIn("teacher", "123456");
		synchronized (backend) {
			// Even i goes u101 to u201 and odd i goes back, with times from second 10 to 27.
			for (int i = 10; i < 28; i++) // 18 more with parent1, both ways: 20 in all
				backend.state().optJSONArray("chats").put(new JSONObject("{id:x" + i + (i % 2 == 0 ? ",from:u101,to:u201,fromrole:4,torole:5"
						: ",from:u201,to:u101,fromrole:5,torole:4") + ",content:m" + i + ",addtime:'2026-12-17 08:00:" + i + "'}"));
			for (int i = 10; i < 28; i++)
				backend.state().optJSONArray("cs_msgs").put(new JSONObject("{id:q" + i + ",user_id:u201,content:q" + i
						+ ",addtime:'2026-12-17 08:00:" + i + "'}"));
		}
		// Each saved row shares one id with the pair but is between other users, so it must not
		// show in the pair's history.
		DatabaseManager.getInstance(home).saveAll(java.util.Arrays.asList(row("u201", "u102"), row("u202", "u101")));
		chatTab(home);
		ListView recent = list(ChatFragment.mFrg.getView(), R.id.chat_result_lv);
		Harness.waitFor("recent chats", () -> count(recent) == 1);
		click(recent, 0); // the newest message is parent1's: the chat is with its sender
		ChatContentActivity talk = Harness.follow(ChatContentActivity.class);
		assertEquals("陈家长 家长", text(talk, R.id.common_layout_tv_title));
		ListView lv = list(talk.getWindow().getDecorView(), R.id.lv_chat_list);
		Harness.awaitReply();
		// The first page holds the newest 20 messages of the pair.
		assertEquals(20, count(lv));
		String ways = "";
		for (int i = 0; i < 20; i++) {
			ChatRecordData r = (ChatRecordData) Harness.adapter(lv).getItem(i);
			ways += r.getFromuserid() + ">" + r.getTouserid() + " ";
		}
		// Splitting on the pattern gives one more piece than matches; ways always ends with a
		// space, so no match is lost to a trailing empty piece.
		assertEquals(10, ways.split("u101>u201").length - 1);
		assertFalse(ways.contains("u102") || ways.contains("u202"));
		// Both pulls must leave the 20 rows unchanged, with no duplicates.
		pull(lv, true); // no older page: nothing changes
		pull(lv, false); // nothing new on the server
		assertEquals(20, count(lv));
		assertEquals(20, distinct(lv));
		((EditText) talk.findViewById(R.id.et_chat_content)).setText("m99");
		talk.findViewById(R.id.btn_chat_send).performClick();
		Harness.awaitReply();
		// After the send the pair has 21 stored messages; a pull up reloads the newest 20, ending
		// with m99.
		pull(lv, false); // the sent message is stored; the list restarts at the newest 20
		assertEquals(20, count(lv));
		assertEquals("m99", ((ChatRecordData) Harness.adapter(lv).getItem(19)).getContent());
		// A pull down puts the one older message on top, so 21 rows start with the oldest message.
		pull(lv, true); // the older page goes on top
		assertEquals(21, count(lv));
		assertEquals("王老师好，小明今天有点咳嗽。", ((ChatRecordData) Harness.adapter(lv).getItem(0)).getContent());

		// customer service pages its store alike: 20 rows, then nothing older, nothing new
		Harness.settings(logIn("parent1", "123456")).findViewById(R.id.layout_service_msg)
				.performClick();
		// parent1's service thread holds 20 messages, two from the backend and the 18 added above;
		// both pulls must add nothing and duplicate nothing.
		CustomerServiceActivity cs = Harness.follow(CustomerServiceActivity.class);
		ListView service = list(cs.getWindow().getDecorView(), R.id.lv_chat_list);
		Harness.awaitReply();
		pull(service, true);
		pull(service, false);
		assertEquals(20, count(service));
		assertEquals(20, distinct(service));
	}

	/**
	 * Empty fields are refused on the device, a wrong old password by the backend, and a
	 * confirmation that differs from the new password on the device after the request.
	 */
	@Test
	public void passwordChangeRefusesEmptyFieldsAWrongOldPasswordAndAnUnlikeConfirmation() {
		Harness.settings(logIn("teacher", "123456")).findViewById(R.id.layout_modify_pass)
				.performClick();
		ModifyPassActivit modify = Harness.follow(ModifyPassActivit.class);
		int[] fields = { R.id.et_old_pass, R.id.et_new_pass, R.id.et_re_pass };
		int[] refusals = { R.string.old_pass_not_allow_empty, R.string.new_pass_not_allow_empty,
				R.string.re_pass_not_allow_empty };
		// Field i gets a single space, which still counts as empty; e.g. i = 1 gives old 000000,
		// new blank and confirm 654321, and the new-password toast. i = 3 fills all fields with
		// the wrong old password 000000.
		for (int i = 0; i < 4; i++) { // one field blank each time, then all filled with a wrong old password
			for (int f = 0; f < 3; f++)
				((EditText) modify.findViewById(fields[f])).setText(f == i ? " " : f == 0 ? "000000" : "654321");
			modify.findViewById(R.id.btn_modify).performClick();
			if (i < 3)
				assertEquals(modify.getString(refusals[i]), toast());
		}
		// Only the fourth pass reaches the backend, which answers with its own message.
		Harness.waitFor("the backend's message", () -> "原密码错误".equals(toast()));
		// the right old password, but a confirmation unlike the new one
		((EditText) modify.findViewById(R.id.et_old_pass)).setText("123456");
		((EditText) modify.findViewById(R.id.et_re_pass)).setText("654320");
		modify.findViewById(R.id.btn_modify).performClick();
		Harness.awaitReply();
		// The mismatch toast comes after the reply, and the page stays open.
		assertEquals(modify.getString(R.string.re_pass_not_same), toast());
		Harness.later();
		Harness.later();
		assertFalse(modify.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// The password is unchanged, so 123456 still logs in.
		logIn("teacher", "123456");
	}
}
