package com.evvodex.edutohome.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvodex.edutohome.Harness;
import com.evvodex.edutohome.WithBackend;
import com.evvodex.edutohome.adapter.ListFragmentPagerAdapter;
import com.evvodex.edutohome.db.DatabaseManager;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.ChatRecordData;
import com.evvodex.edutohome.entity.CustomerDataEntity;
import com.evvodex.edutohome.entity.GetHomeWork;
import com.evvodex.edutohome.entity.Information;
import com.evvodex.edutohome.entity.TeacherClass;
import com.evvodex.edutohome.entity.UserData;
import com.evvodex.edutohome.ui.InformationActivity;
import com.evvodex.edutohome.ui.NoticeDetailedActivity;
import com.evvodex.edutohome.ui.VideoViewActivity;
import com.evvodex.edutohome.util.PacketUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The parent jobs (JOBS.md 13-23) as a seed parent does them, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ParentJobsTest extends WithBackend {
	/**
	 * Set by logIn; every helper that opens tabs or settings needs it first.
	 */
	private ParentNavigationActivity home;
	/**
	 * Built lazily by page, at most once per test, and then reused for every page switch.
	 */
	private Activity msg;
	/**
	 * The score detail open now; scores destroys it before opening the next one.
	 */
	private ActivityController<ParentScoreDetailedActivity> detail;
	/**
	 * Controllers of every activity built through build, newest first.
	 */
	private final List<ActivityController<?>> built = new ArrayList<>();

	/** Leaves the pages built here as the app does (their fragments are static singletons, reused once destroyed). */
	@After
	public void tearDown() {
		// Because build inserts at the front, activities are destroyed in the reverse of the order
		// they were built.
		for (ActivityController<?> a : built)
			a.destroy();
	}

	private <T extends Activity> ActivityController<T> build(Class<T> c, Intent intent) {
		ActivityController<T> a = Robolectric.buildActivity(c, intent).setup();
		// Inserting at index 0 keeps the newest first, which sets the teardown order.
		built.add(0, a);
		return a;
	}

	private void logIn(String account) {
		home = Harness.home(account, ParentNavigationActivity.class);
	}

	/** Adds rows to the stand-in's state, as the teacher packs would. */
	private void add(String table, String json) throws Exception {
		synchronized (backend) {
			// Uses org.json's lenient syntax, so unquoted keys and single-quoted strings in the
			// test data parse.
			JSONArray a = new JSONArray(json);
			for (int i = 0; i < a.length(); i++)
				backend.state().getJSONArray(table).put(a.get(i));
		}
	}

	private static View v(Object o) {
		// An Activity is searched from its decor view, so ids anywhere in its window are found;
		// any other object must already be a View.
		return o instanceof Activity ? ((Activity) o).getWindow().getDecorView() : (View) o;
	}

	private static String text(Object root, int id) {
		// Trims the text, so padding spaces in layouts do not affect comparisons.
		return ((TextView) v(root).findViewById(id)).getText().toString().trim();
	}

	/** The texts of a view and its children, joined by "|". */
	private static String texts(View v) {
		// Any TextView subclass ends the recursion with its own text. Empty texts are skipped, so
		// a row holding "A", "" and "B" gives "A|B" rather than "A||B".
		if (v instanceof TextView) return ((TextView) v).getText().toString().trim();
		StringBuilder b = new StringBuilder();
		// A view that is neither a TextView nor a ViewGroup fails the loop test at once and yields
		// the empty string.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String t = texts(((ViewGroup) v).getChildAt(i));
			if (!t.isEmpty()) b.append(b.length() > 0 ? "|" : "").append(t);
		}
		return b.toString();
	}

	/** The data rows a list or grid shows. */
	private static List<String> rows(Object root, int id) {
		View v = v(root).findViewById(id);
		// A pull-to-refresh widget is unwrapped to the ListView it holds.
		AdapterView<?> list = (AdapterView<?>) (v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : v);
		Adapter a = Harness.adapter(list);
		List<String> rows = new ArrayList<>();
		// A missing adapter gives an empty list. Each row view is built fresh with a null
		// convertView, so recycling plays no part.
		for (int i = 0; a != null && i < a.getCount(); i++)
			rows.add(texts(a.getView(i, null, list)));
		return rows;
	}

	private static List<String> rowsOnce(Object root, int id, int n) {
		// Runs the main looper until the count matches, then reads the rows again so the returned
		// texts are the ones after the wait; it fails after the harness timeout.
		Harness.waitFor(n + " rows", () -> rows(root, id).size() == n);
		return rows(root, id);
	}

	/** Entry row 1 drawn into the view of header row 0, as a scrolled grid reuses it: its first cell's background and colour. */
	private static String reusedHeader(Object root, int id) {
		AdapterView<?> grid = (AdapterView<?>) v(root).findViewById(id);
		Adapter a = Harness.adapter(grid);
		// Passes row 0's view as the convertView for row 1, as a recycling grid would. The result
		// is the first cell's background and hex text colour, so "null ff000000" means no
		// background and opaque black text.
		TextView cell = (TextView) ((ViewGroup) a.getView(1, a.getView(0, null, grid), grid)).getChildAt(0);
		return cell.getBackground() + " " + Integer.toHexString(cell.getCurrentTextColor());
	}

	/** Messages tab, page i chosen on its tab grid; the page's view. */
	private View page(int i) {
		// The Messages tab activity is built only on the first call.
		if (msg == null) msg = build(ParentMessageActivity.class, new Intent(home, ParentMessageActivity.class)).get();
		((AdapterView<?>) msg.findViewById(R.id.act_teacher_message_gv_option)).performItemClick(null, i, i);
		// Lets the app's delayed posts run before the page's fragment view is read.
		Harness.later();
		// Reads the fragment through ParentMessageActivity's static pager, so the page returned is
		// the fragment the pager holds at index i.
		return ((ListFragmentPagerAdapter) ParentMessageActivity.mContentPager.getAdapter()).getItem(i).getView();
	}

	private Activity settings() {
		return Harness.settings(home);
	}

	/** Scores tab, a tile tapped (after leaving the last detail): the detail once its subject page shows n rows. */
	private ParentScoreDetailedActivity scores(int tile, int n) {
		// destroy returns the controller itself, so removing it from built stops tearDown from
		// destroying it a second time.
		if (detail != null) built.remove(detail.destroy());
		((AdapterView<?>) page(3).findViewById(R.id.frg_parent_gv)).performItemClick(null, tile, tile);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ParentScoreDetailedActivity.class.getName(), next.getComponent().getClassName());
		ParentScoreDetailedActivity d = (detail = build(ParentScoreDetailedActivity.class, next)).get();
		// The count n includes the header rows the grid adds.
		rowsOnce(d, R.id.frg_parent_score_all_gv, n);
		return d;
	}

	@Test
	public void myPageShowsTheLatestOfEachKindAndItsRowsOpenTheirPages() {
		// The seed parent1 is the account whose single child the assertions below describe.
		logIn("parent1");
		Activity my = Harness.openTab(home, ParentMyActivity.TAG);
		int[] times = { R.id.tv_kaoqing_time, R.id.tv_zuoye_time, R.id.tv_pingyu_time, R.id.tv_chengji_time, R.id.tv_gonggao_time };
		// Replies arrive asynchronously, so the test waits until all five time fields have text
		// before comparing anything.
		Harness.waitFor("the latest rows", () -> Arrays.stream(times).noneMatch(id -> text(my, id).isEmpty()));
		assertEquals("陈小明的家长 一年级1班", text(my, R.id.tv_person_name) + " " + text(my, R.id.tv_child));
		assertEquals("点名在场 12-16 07:55", text(my, R.id.tv_kaoqing) + " " + text(my, R.id.tv_kaoqing_time));
		assertEquals("背诵第十课，抄写生字两遍。 12-15 16:00", text(my, R.id.tv_zuoye) + " " + text(my, R.id.tv_zuoye_time));
		assertEquals("语文 课堂发言积极，作文进步明显。 12-09 11:00", text(my, R.id.tv_pingyu) + " " + text(my, R.id.tv_pingyu_time));
		assertEquals("语文月考成绩92分，总分100分 11-28 10:00", text(my, R.id.tv_chengji) + " " + text(my, R.id.tv_chengji_time));
		assertEquals("本周五下午三点在一年级1班教室召开家长会。 12-14 16:00", text(my, R.id.tv_gonggao) + " " + text(my, R.id.tv_gonggao_time));

		// Builds the Messages tab first so its static pager exists when the rows below switch
		// pages.
		page(0);
		// Opens the Information tab so its static pager exists for the grid check further down.
		Harness.openTab(home, InformationActivity.TAG);
		int[] items = { R.id.layout_kaoqin_item, R.id.layout_zuoye_item, R.id.layout_pingyu_item, R.id.layout_chengji_item, R.id.layout_gonggao_item };
		// Goes from the last row to the first. Joining the tab tag and the page index into one
		// string checks both in a single assertion.
		for (int i = 4; i >= 0; i--) {
			my.findViewById(items[i]).performClick();
			assertEquals(ParentMessageActivity.TAG + i, home.getTabHost().getCurrentTabTag() + ParentMessageActivity.mContentPager.getCurrentItem());
		}
		((AdapterView<?>) my.findViewById(R.id.act_parent_my_gv)).performItemClick(null, 4, 4);
		assertEquals(InformationActivity.TAG, home.getTabHost().getCurrentTabTag());
		assertEquals(1, InformationActivity.mContentPager.getCurrentItem());
		my.findViewById(R.id.layout_shiping_item).performClick();
		// follow fails unless the video row started VideoViewActivity.
		Harness.follow(VideoViewActivity.class);
	}

	@Test
	public void attendancePageListsTheRollCallsOfTheChildsClass() throws Exception {
		// The added roll call marks st01, the child, absent and is newer than the seed one, so it
		// lists first and reads as absent.
		add("rollcalls", "[{id:d09,classid:c01,title:午休点名,absent:[st01],sender:u103,addtime:'2026-12-17 12:30:00'}]");
		logIn("parent1");
		assertEquals(Arrays.asList("2026-12-17 12:30|张主任 老师|点到事件：午休点名|点到状态：点名缺席",
				"2026-12-16 07:55|王老师 老师|点到事件：早读点名|点到状态：点名在场"), rowsOnce(page(0), R.id.result_lv, 2));
	}

	@Test
	public void homeworkPageListsTheChildsHomework() throws Exception {
		logIn("parent1");
		String row = rowsOnce(page(1), R.id.result_lv, 1).get(0);
		// Only the prefix is compared, because the time left depends on the clock.
		assertTrue(row, row.startsWith("发送时间：2026-12-15 16:00:00|科目：语文|内容：背诵第十课，抄写生字两遍。|交作业时间：2026-12-18 08:00|距离提交作业还剩："));
		// the homework is gone on the server: a pull down on the list, and the empty reply empties it
		synchronized (backend) {
			// Empties the server's homework while the page still shows the old row.
			backend.state().put("homeworks", new JSONArray());
		}
		View list = page(1).findViewById(R.id.result_lv);
		// A synthetic pull: touch down 5 px from the top, move down in 20 steps of 30 px, and lift
		// at 605 px, all one millisecond apart.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() / 2, 5, 0));
		for (int i = 1; i <= 20; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, list.getWidth() / 2, 5 + i * 30, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 21, MotionEvent.ACTION_UP, list.getWidth() / 2, 605, 0));
		Harness.awaitReply();
		// Reads the page again through page(1), so the count comes from the list after the refresh
		// reply.
		assertEquals(0, rows(page(1), R.id.result_lv).size());
	}

	@Test
	public void reviewsPageListsTheReviewsAndTheMedalTallies() {
		logIn("parent1");
		View page = page(2);
		assertEquals(Arrays.asList("语文老师|12-09 11:00|课堂发言积极，作文进步明显。"), rowsOnce(page, R.id.lv_parent_review, 1));
		// The seed's reviews give these four tallies.
		assertEquals("1 1 0 1", text(page, R.id.tv_jinpaicount) + " " + text(page, R.id.tv_jinpai_01) + " "
				+ text(page, R.id.tv_jinpai_02) + " " + text(page, R.id.tv_yinpai_02));
	}

	@Test
	public void scoresShowASubjectsExamsThenTheMonthlyThenTheMidTermAndFinalOnes() {
		logIn("parent1");
		// Tile 1 shows a header and one exam, so two rows.
		ParentScoreDetailedActivity d = scores(1, 2);
		assertEquals("数学 数学成绩", text(d, R.id.parent_socre_all_btn) + " " + text(d, R.id.score_title));
		assertEquals(Arrays.asList("日期|类型|成绩", "11-10|期中|88/100"), rows(d, R.id.frg_parent_score_all_gv));
		// The reused row keeps no header styling.
		assertEquals("null ff000000", reusedHeader(d, R.id.frg_parent_score_all_gv));
		d.findViewById(R.id.parent_socre_yuekao_btn).performClick();
		assertEquals(Arrays.asList("日期|类型|科目|成绩", "11-28|月考|语文|92/100"), rowsOnce(d, R.id.frg_parent_score_yuekao_gv, 2));
		assertEquals("null ff000000", reusedHeader(d, R.id.frg_parent_score_yuekao_gv));
		// back on the subject page, the subject is 语文 again and so are its scores
		d.findViewById(R.id.parent_socre_all_btn).performClick();
		// Switching back to the subject page makes a request, so its reply is awaited before the
		// texts are read.
		Harness.awaitReply();
		assertEquals("语文 语文成绩", text(d, R.id.parent_socre_all_btn) + " " + text(d, R.id.score_title));
		assertEquals(Arrays.asList("日期|类型|成绩", "11-28|月考|92/100"), rows(d, R.id.frg_parent_score_all_gv));
		d.findViewById(R.id.parent_socre_qizhong_btn).performClick();
		assertEquals(Arrays.asList("日期|类型|科目|成绩", "11-10|期中|数学|88/100"), rowsOnce(d, R.id.frg_parent_score_qizhong_gv, 2));
	}

	@Test
	public void noticesPageListsTheClassAndSchoolNoticesAndOpensOne() {
		logIn("parent1");
		View page = page(4);
		List<String> rows = rowsOnce(page, R.id.result_lv, 2);
		assertTrue(rows.get(0), rows.get(0).startsWith("家长会通知|王老师|12-14 16:00|本周五下午三点"));
		assertTrue(rows.get(1), rows.get(1).startsWith("寒假放假通知|李校长"));
		ListView lv = ((PullToRefreshListView) page.findViewById(R.id.result_lv)).getRefreshableView();
		// The position is offset by the header views pull-to-refresh adds, so this taps the first
		// data row.
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		NoticeDetailedActivity n = Harness.follow(NoticeDetailedActivity.class);
		assertEquals("家长会通知 王老师", text(n, R.id.tv_title) + " " + text(n, R.id.tv_creator));
		// The detail's intent carries the row's Information object, including the sender's picture
		// path.
		assertEquals("/upload/icon/u101.png", ((Information) n.getIntent().getSerializableExtra("result_data")).getUserPic());
	}

	@Test
	public void timetableShowsTheClassWeek() throws Exception {
		// no lessons on Sunday: the reply leaves the day out
		synchronized (backend) {
			// Removing Sunday from class c01's timetable makes the reply leave that day out.
			backend.state().getJSONObject("timetable").getJSONObject("c01").remove("Sun");
		}
		logIn("parent1");
		Harness.openTab(home, ParentMyActivity.TAG).findViewById(R.id.act_parent_my_imgv_kechengbiao).performClick();
		Activity t = Harness.follow(ParentCurriculumInfoActivity.class);
		Harness.awaitReply();
		// Row ll0 is the header: the heading cell plus seven periods.
		assertEquals("课程|第一节|第二节|第三节|第四节|第五节|第六节|第七节", texts(t.findViewById(R.id.ll0)));
		assertEquals("星期四|语文|数学|化学|英语|政治", texts(t.findViewById(R.id.ll4)));
		// With no Sunday data, only the day label shows.
		assertEquals("星期天", texts(t.findViewById(R.id.ll7)));
	}

	@Test
	public void baseInfoListsSubjectsAndTeachersAndANewAvatarIsUploadedAndShown() throws Exception {
		logIn("parent1");
		settings().findViewById(R.id.layout_info).performClick();
		ParentBaseInfoActivity info = Harness.follow(ParentBaseInfoActivity.class);
		assertEquals(Arrays.asList("语文|王老师", "数学|张主任"), rowsOnce(info, R.id.result_lv, 2));
		assertEquals("陈家长 实验小学", text(info, R.id.tv_name) + " " + text(info, R.id.tv_school));

		info.findViewById(R.id.layout_pic).performClick();
		ShadowActivity sa = shadowOf(info);
		// Choosing a new avatar starts the camera for a result, then a crop; ShadowActivity
		// supplies both results by hand.
		Intent camera = sa.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera result carries a content Uri.
		sa.receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		Intent crop = sa.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries an 8×8 bitmap under "data".
		sa.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		DatabaseManager db = DatabaseManager.getInstance(info);
		// The upload's reply changes the stored icon path, so the test waits for the new prefix.
		Harness.waitFor("the stored avatar", () -> ((UserData) db.findFirst(UserData.class)).getIconUrl().startsWith("/upload/icon/u201_"));
		String url = ((UserData) db.findFirst(UserData.class)).getIconUrl();
		synchronized (backend) {
			// Users row 3 of the seed is this parent; the server must hold the same path that the
			// app stored.
			assertEquals(url, backend.state().getJSONArray("users").getJSONObject(3).getString("icon"));
		}
		// The avatar counts as shown once the image loader's memory cache holds a bitmap for its
		// full URL.
		Harness.waitFor("the avatar shown", () -> !MemoryCacheUtils.findCachedBitmapsForImageUri("https://203.0.113.10" + url,
				ImageLoader.getInstance().getMemoryCache()).isEmpty());
	}

	@Test
	public void switchingChildMakesTheMyPageThatChilds() {
		logIn("parent2");
		// Built outside build, so tearDown does not destroy this page; the test drives its
		// lifecycle by hand.
		ActivityController<ParentMyActivity> my = Robolectric.buildActivity(ParentMyActivity.class, new Intent(home, ParentMyActivity.class)).setup();
		Harness.waitFor("刘一's homework", () -> text(my.get(), R.id.tv_zuoye).startsWith("背诵第十课"));
		Activity s = settings();
		s.findViewById(R.id.layout_check_child).performClick();
		ChooseChildActivity c = Harness.follow(ChooseChildActivity.class);
		// Item 1 is the second child, and choosing it finishes the chooser at once.
		shadowOf((ListView) c.findViewById(R.id.lv_choice_identity)).performItemClick(1);
		assertTrue(c.isFinishing());
		// Hands the chooser's result code back to the settings page as the result of the activity
		// it started.
		shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivityForResult().intent, shadowOf(c).getResultCode(), null);
		assertEquals("刘二的家长 实验小学 一年级2班", text(s, R.id.tv_person_name) + " " + text(s, R.id.tv_child));
		// Cycling through pause, stop, restart and resume makes the page load again, now for the
		// chosen child.
		my.pause().stop().restart().resume();
		Harness.waitFor("刘二's homework", () -> text(my.get(), R.id.tv_zuoye).startsWith("朗读课文三遍"));
		Harness.waitFor("刘二's score", () -> text(my.get(), R.id.tv_chengji).startsWith("英语月考成绩90分"));
		assertEquals("刘二的家长 一年级2班", text(my.get(), R.id.tv_person_name) + " " + text(my.get(), R.id.tv_child));
	}

	@Test
	public void renewalInfoShowsTheStateAndPlansAndPayingOrdersAndStaysUnpaid() throws Exception {
		logIn("parent1");
		settings().findViewById(R.id.layout_xufeixinxi).performClick();
		PayInfoActivity p = Harness.follow(PayInfoActivity.class);
		Harness.awaitReply();
		assertEquals("开通时间：2026-09-01 到期时间：2027-07-15", text(p, R.id.tv_start_time) + " " + text(p, R.id.tv_end_time));
		// The days left depend on the clock, so only the form is checked.
		assertTrue(text(p, R.id.tv_days).matches("剩余天数：\\d+天"));
		assertTrue(p.findViewById(R.id.tv_pay_menu).isShown() && p.findViewById(R.id.btn_result_ok).isShown());
		p.findViewById(R.id.tv_pay_menu).performClick();
		// The plans open in a popup window, and item 1 is picked from its list.
		ListView plans = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.dropdown_menu_lv);
		shadowOf(plans).performItemClick(1);
		assertEquals("年度套餐 100元", text(p, R.id.tv_pay_menu));
		p.findViewById(R.id.btn_result_ok).performClick();
		// Waits for the "info" log line ending in ===6001, which the test takes as the billing
		// answer.
		Harness.waitFor("the billing answer", () -> ShadowLog.getLogsForTag("info").stream().anyMatch(l -> l.msg.endsWith("===6001")));
		synchronized (backend) {
			JSONObject order = backend.state().getJSONArray("orders").getJSONObject(0);
			// The order row is stored with the child, the chosen plan's fee, a type and the unpaid
			// status.
			assertEquals("st01 100 2 unpaid", order.getString("studentid") + " " + order.getString("totalfee") + " "
					+ order.getString("type") + " " + order.getString("status"));
		}
		assertFalse(p.isFinishing());
		assertEquals("orders only over TLS", "[]", backend.plain.toString());

		// a child whose service is not opened: the sentence, and the plans and pay button all the same
		logIn("parent3");
		settings().findViewById(R.id.layout_xufeixinxi).performClick();
		PayInfoActivity unopened = Harness.follow(PayInfoActivity.class);
		Harness.awaitReply();
		assertEquals("尚未开通，请选择套餐续费", text(unopened, R.id.tv_desc));
		assertTrue(unopened.findViewById(R.id.tv_pay_menu).isShown() && unopened.findViewById(R.id.btn_result_ok).isShown());
	}

	@Test
	public void clearingRecordsDropsTheFourCachedTables() throws Exception {
		logIn("parent1");
		DatabaseManager db = DatabaseManager.getInstance(home);
		// Saving a blank instance of each class creates its table, so every table exists before
		// the records are cleared.
		Class<?>[] tables = { GetHomeWork.class, ChatRecordData.class, TeacherClass.class, CustomerDataEntity.class };
		for (Class<?> t : tables) {
			db.save(t.newInstance());
			assertTrue(db.tableIsExist(t));
		}
		settings().findViewById(R.id.img_delete_record).performClick();
		// The records are cleared only after the dialog's positive button is pressed.
		ShadowDialog.getLatestDialog().findViewById(R.id.widget_dialog_positive).performClick();
		for (Class<?> t : tables)
			assertFalse(t.getSimpleName(), db.tableIsExist(t));
		// The user table survives the clearing, so the user stays logged in.
		assertTrue(db.tableIsExist(UserData.class));
	}

	// ---- the rules the jobs rest on

	@Test
	public void scoreRowsAreGroupedByFiveAndTheLastSubjectTileKeepsItsName() throws Exception {
		// Eight unit exams in one subject, on consecutive days, with scores 81 to 88 and an empty
		// total, plus one final exam in a second subject.
		StringBuilder exams = new StringBuilder("[");
		for (int i = 1; i <= 8; i++)
			exams.append("{recordid:x").append(i).append(",classid:c01,curriculum:语文,examtype:单元,total_score:'',sendtime:'2026-10-0")
					.append(i).append(" 10:00:00',scores:[{id:y").append(i).append(",studentid:st01,score:").append(80 + i).append("}]},");
		add("exams", exams.append("{recordid:z,classid:c01,curriculum:政治,examtype:期末,total_score:100,sendtime:'2026-12-01 10:00:00',"
				+ "scores:[{id:z1,studentid:st01,score:77}]}]").toString());
		logIn("parent1");
		// 9 rows for 语文: a header before each four, the oldest last; no total shows the score alone
		List<String> rows = rows(scores(0, 12), R.id.frg_parent_score_all_gv);
		for (int i : new int[] { 0, 5, 10 })
			assertEquals("日期|类型|成绩", rows.get(i));
		assertEquals("11-28|月考|92/100", rows.get(1));
		assertEquals("10-05|单元|85", rows.get(6));
		assertEquals("10-01|单元|81", rows.get(11));
		// the last subject (政治) is named on the subject button, not "全部"
		ParentScoreDetailedActivity d = scores(8, 2);
		assertEquals("政治", text(d, R.id.parent_socre_all_btn));
	}

	@Test
	public void medalTalliesCountEachMedalOfTheChildsReviewsAndSumGoldAndSilver() throws Exception {
		// Review r8 is for the child. Review r9 is for another student, st02, and must add nothing
		// to the tallies.
		add("reviews", "[{id:r8,classid:c01,studentid:st01,curriculum:数学,content:好,medals:[1003,1003,1004,2001],sendtime:'2026-12-11 09:00:00'},"
				+ "{id:r9,classid:c01,studentid:st02,curriculum:数学,content:好,medals:[1001,2004],sendtime:'2026-12-11 10:00:00'}]");
		logIn("parent1");
		View page = page(2);
		assertEquals(2, rowsOnce(page, R.id.lv_parent_review, 2).size());
		int[] ids = { R.id.tv_jinpai_01, R.id.tv_jinpai_02, R.id.tv_jinpai_03, R.id.tv_jinpai_04, R.id.tv_jinpaicount,
				R.id.tv_yinpai_01, R.id.tv_yinpai_02, R.id.tv_yinpai_03, R.id.tv_yinpai_04, R.id.tv_yinpaicount };
		StringBuilder b = new StringBuilder();
		for (int id : ids)
			b.append(text(page, id));
		// Four gold counts, then the gold total (1+0+2+1 = 4), then four silver counts, then the
		// silver total (1+1+0+0 = 2).
		assertEquals("1021" + "4" + "1100" + "2", b.toString());
	}

	@Test
	public void timeLeftToHandInIsShownInRedAndPastDeadlinesAsClosed() throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long now = System.currentTimeMillis();
		// One homework is due in 50 h 30 min, which reads as 2 days 2 hours 30 minutes. The other
		// was due a minute ago. Together with the seed row, the list has three rows.
		add("homeworks", "[{id:h8,classid:c01,curriculum:数学,content:口算,handintime:'" + f.format(new Date(now + (50 * 60 + 30) * 60000L))
				+ "',studentids:[],sendtime:'2026-12-17 09:00:00'},{id:h9,classid:c01,curriculum:英语,content:听写,handintime:'"
				+ f.format(new Date(now - 60000L)) + "',studentids:[st01],sendtime:'2026-12-17 08:00:00'}]");
		logIn("parent1");
		View page = page(1);
		rowsOnce(page, R.id.result_lv, 3);
		ListView lv = ((PullToRefreshListView) page.findViewById(R.id.result_lv)).getRefreshableView();
		Adapter a = Harness.adapter(lv);
		TextView left = (TextView) a.getView(0, null, lv).findViewById(R.id.tv_distancedeliverytime);
		// 29 minutes is also accepted, since a minute may pass between setting the deadline and
		// drawing the row.
		assertTrue(left.getText().toString(), left.getText().toString().matches("距离提交作业还剩：2天2小时(29|30)分钟"));
		Spanned s = (Spanned) left.getText();
		// The first span starts at index 9, just after the nine-character prefix, so only the time
		// part is styled.
		assertEquals(9, s.getSpanStart(s.getSpans(0, s.length(), Object.class)[0]));
		// Rows are newest sent first, so row 1 is the homework already past its deadline.
		assertEquals("距离提交作业还剩：已截止", ((TextView) a.getView(1, null, lv).findViewById(R.id.tv_distancedeliverytime)).getText().toString());
	}

	@Test
	public void theChosenChildGoesIntoEveryPacket() throws Exception {
		logIn("parent2");
		// Picks the second child, then the first. Each time, the request packet built afterwards
		// must carry that child's student id.
		for (int pick : new int[] { 1, 0 }) {
			Activity s = settings();
			s.findViewById(R.id.layout_check_child).performClick();
			ChooseChildActivity c = Harness.follow(ChooseChildActivity.class);
			shadowOf((ListView) c.findViewById(R.id.lv_choice_identity)).performItemClick(pick);
			assertEquals(pick == 1 ? "st04" : "st02",
					new JSONObject(PacketUtil.getRequestPacket(c, "900237", null, "{}")).getString("studentid"));
		}
	}
}
