/*
 * Robolectric tests of a teacher's record screens: sent homework, reviews, exam scores, notices,
 * the timetable and the attendance note, each fed by the test backend's state. home() logs in and
 * opens the My tab, then waits until classes are in the database, because the record screens read
 * the stored classes. record() and openRecord() pick a page in the Messages grid, press the
 * title's right button and build the started screen. shown() and text() flatten list rows into
 * strings for the assertions. Tests that change the backend state do it while holding the
 * backend's lock, before opening a screen.
 */
package com.evvodex.edutohome.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvodex.edutohome.Harness;
import com.evvodex.edutohome.WithBackend;
import com.evvodex.edutohome.db.DatabaseManager;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.TeacherClass;
import com.evvodex.edutohome.ui.NoticeDetailedActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TeacherRecordJobsTest extends WithBackend {
	/** The My tab that home() opened last. */
	static TeacherMyActivity my;

	/** Logs in and opens the My tab, which stores the account's classes. */
	static TeacherNavigationActivity home(String account) {
		TeacherNavigationActivity home = Harness.home(account, TeacherNavigationActivity.class);
		my = (TeacherMyActivity) Harness.openTab(home, TeacherMyActivity.TAG);
		// Waits for at least one stored TeacherClass row; the last test shows that a screen opened
		// before the classes arrive lists nothing.
		Harness.waitFor("classes", () -> DatabaseManager.getInstance(my).getCount(TeacherClass.class) > 0);
		Harness.awaitReply();
		return home;
	}

	/** Opens the record screen of a Messages page with the title's right button; its replies handled. */
	static <T extends Activity> T record(TeacherNavigationActivity home, int page, Class<T> screen) {
		T t = openRecord(home, page, screen);
		Harness.awaitReply();
		return t;
	}

	/**
	 * Unlike record(), this does not wait for replies, so a caller can check or hook the screen
	 * before its data comes, as the notice and offline tests do under the backend's lock.
	 */
	static <T extends Activity> T openRecord(TeacherNavigationActivity home, int page, Class<T> screen) {
		Activity msg = Harness.openTab(home, TeacherMessageActivity.TAG);
		((GridView) msg.findViewById(R.id.act_teacher_message_gv_option)).performItemClick(null, page, page);
		msg.findViewById(R.id.common_layout_tv_right).performClick();
		return Harness.follow(screen);
	}

	/** What each row of the list shows, rows joined by "|". */
	static String shown(AdapterView<?> list) {
		// A null adapter gives an empty string; each row is built anew with a null convertView, so
		// no recycled view is reused.
		Adapter a = Harness.adapter(list);
		StringBuilder b = new StringBuilder();
		for (int i = 0; a != null && i < a.getCount(); i++)
			b.append(i > 0 ? "|" : "").append(text(a.getView(i, null, list)));
		return b.toString();
	}

	/** A new view of a row of the screen's list. */
	static View row(Activity a, int i) {
		return Harness.adapter(list(a)).getView(i, null, list(a));
	}

	/**
	 * A TextView gives its text, and a ViewGroup gives its children's text joined by single
	 * spaces, depth first; any other view gives "". For example, a name view "刘一" beside an empty
	 * score view gives "刘一 ".
	 */
	static String text(View v) {
		if (v instanceof TextView) return ((TextView) v).getText().toString();
		StringBuilder b = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			b.append(i > 0 ? " " : "").append(text(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	static ListView list(Activity a) {
		View v = a.findViewById(R.id.result_lv);
		// result_lv is either a PullToRefreshListView wrapper or a plain ListView; the wrapper is
		// unwrapped to the list inside it.
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	static int rows(Activity a) {
		String s = shown(list(a));
		// An empty string counts as 0 rows, because splitting "" would still give one element.
		return s.isEmpty() ? 0 : s.split("\\|").length;
	}

	/** Opens a class drop-down and picks a row. */
	static void pick(Activity a, int id, int position) {
		a.findViewById(id).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.dropdown_menu_lv)).performItemClick(null, position, position);
		Harness.awaitReply();
	}

	/** A pull of the list: up (to the end) or down (to the start). */
	static void pull(Activity a, boolean up) throws Exception {
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.result_lv);
		// The refresh listener is a private field of PullToRefreshBase, so it is read through
		// reflection and called directly instead of simulating a drag.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2 l = (PullToRefreshBase.OnRefreshListener2) f.get(ptr);
		if (up) l.onPullUpToRefresh(ptr);
		else l.onPullDownToRefresh(ptr);
		Harness.awaitReply();
	}

	@Test
	public void homeworkSentIsListedPerClass() {
		TeacherHomeWorkRecordActivity rec = record(home("teacher"), 1, TeacherHomeWorkRecordActivity.class);
		assertEquals("一年级1班", ((TextView) rec.findViewById(R.id.tv_class)).getText().toString());
		assertTrue(shown(list(rec)), shown(list(rec)).contains("背诵第十课"));
		assertEquals(1, rows(rec));
		// Row 1 of the class drop-down switches to the second class, whose single homework
		// replaces the first class's.
		pick(rec, R.id.tv_class, 1);
		assertTrue(shown(list(rec)).contains("朗读课文三遍"));
		assertEquals(1, rows(rec));
	}

	@Test
	public void reviewsByMedalAndByStudent() {
		TeacherPingYuRecordActivity rec = record(home("teacher"), 2, TeacherPingYuRecordActivity.class);
		((GridView) rec.findViewById(R.id.frg_teacher_send_pingyu_gv)).performItemClick(null, 0, 0);
		TeacherPYMedalResActivity medal = Harness.follow(TeacherPYMedalResActivity.class);
		Harness.awaitReply();
		assertEquals("陈小明 1", shown((ListView) medal.findViewById(R.id.lv_teacher_medal_review)));

		rec.findViewById(R.id.layout_choose_student).performClick();
		TeacherPingYuStudentActivity students = Harness.follow(TeacherPingYuStudentActivity.class);
		Harness.awaitReply();
		ListView lv = (ListView) students.findViewById(R.id.lv_choice_student);
		// Spaces are removed because text() joins each row's child views with spaces.
		assertEquals("陈小明|刘一|孙三", shown(lv).replace(" ", ""));
		lv.performItemClick(null, 0, 0);
		TeacherPingYuStuResActivity res = Harness.follow(TeacherPingYuStuResActivity.class);
		Harness.awaitReply();
		assertTrue(shown((ListView) res.findViewById(R.id.lv_parent_review)).contains("课堂发言积极"));
		assertEquals("1", ((TextView) res.findViewById(R.id.tv_jinpai_01)).getText().toString());
		assertEquals("1", ((TextView) res.findViewById(R.id.tv_jinpaicount)).getText().toString());
		assertEquals("1", ((TextView) res.findViewById(R.id.tv_yinpaicount)).getText().toString());
	}

	@Test
	public void examsOfAClassThenOneExamsScores() throws Exception {
		// This blanks the score of the second student in the first exam, so the detail screen
		// shows 刘一 with no score.
		synchronized (backend) { // 刘一 missed the exam
			backend.state().getJSONArray("exams").getJSONObject(0).getJSONArray("scores").getJSONObject(1).put("score", "");
		}
		TeacherScoreRecordActivity rec = record(home("teacher"), 3, TeacherScoreRecordActivity.class);
		// A class is one row, and its exams are child items under adapter_ll_items; child 0 opens
		// that exam's detail.
		assertEquals(1, rows(rec));
		ViewGroup group = (ViewGroup) row(rec, 0);
		assertTrue(text(group), text(group).contains("月考") && text(group).contains("期中"));
		((ViewGroup) group.findViewById(R.id.adapter_ll_items)).getChildAt(0).performClick();
		TeacherScoreDetailedRecordActivity exam = Harness.follow(TeacherScoreDetailedRecordActivity.class);
		Harness.awaitReply();
		// The order is fixed as 92, then 78, then the blank score last; the trailing space is
		// text() joining the name to an empty score.
		assertEquals("陈小明 92|孙三 78|刘一 ", shown(list(exam)));
		assertTrue(((TextView) exam.findViewById(R.id.tv_title)).getText().toString().startsWith("月考 总分 (100)"));
	}

	@Test
	public void noticesByClassOrTypeThenADetail() {
		TeacherNavigationActivity home = home("teacher");
		TeacherNoticeRecordActivity rec;
		// Because the lock holds replies back, the observer is registered before any list data
		// arrives. It then checks every change against the header: "家长会通知" may show only with
		// 一年级1班 and "春游报名" only with 一年级2班.
		synchronized (backend) { // no reply comes before the list is watched: after each, it matches the class shown
			rec = openRecord(home, 4, TeacherNoticeRecordActivity.class);
			TextView header = (TextView) rec.findViewById(R.id.tv_class);
			ListView lv = list(rec);
			assertEquals("一年级1班", header.getText().toString());
			Harness.adapter(lv).registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					String h = header.getText().toString(), s = shown(lv);
					// && binds tighter than ||, so each notice is paired with its own class.
					assertFalse(h + ": " + s, s.contains("家长会通知") && !h.equals("一年级1班") || s.contains("春游报名") && !h.equals("一年级2班"));
				}
			});
		}
		Harness.awaitReply();
		assertTrue(shown(list(rec)).contains("家长会通知"));
		pick(rec, R.id.tv_class, 1);
		String s = shown(list(rec));
		assertTrue(s, s.contains("春游报名") && s.contains("寒假放假通知") && !s.contains("家长会通知"));
		// Clicking row 1 of the second class's notices opens the notice detail screen.
		list(rec).performItemClick(null, 1, 1);
		Harness.follow(NoticeDetailedActivity.class);

		// For the manager, row 1 of the same drop-down lists exactly one notice, "教师例会".
		rec = record(home("manager"), 4, TeacherNoticeRecordActivity.class);
		pick(rec, R.id.tv_class, 1);
		assertEquals(1, rows(rec));
		assertTrue(shown(list(rec)).contains("教师例会"));
	}

	@Test
	public void timetableOfAClass() {
		home("teacher");
		my.findViewById(R.id.act_teacher_my_imgv_kechengbiao).performClick();
		TeacherCurriculumInfoActivity t = Harness.follow(TeacherCurriculumInfoActivity.class);
		Harness.awaitReply();
		// trim() drops the separators that text() adds for children without text.
		assertEquals("星期一 语文 数学 英语 语文 数学", text(t.findViewById(R.id.ll1)).trim());
		pick(t, R.id.tv_class, 1);
		assertEquals("星期一 英语 语文 数学 数学 语文", text(t.findViewById(R.id.ll1)).trim());
		assertEquals(8, ((ViewGroup) t.findViewById(R.id.ll0)).getChildCount());
	}

	@Test
	public void screensOpenedBeforeTheClassesComeOrOfflineShowNothingAndStop() {
		// Under the lock, the timetable and the score record are built before the classes arrive,
		// and both must stay empty. Once the replies are handled, the network is removed, and the
		// homework and leave record lists must not start refreshing.
		TeacherNavigationActivity home = Harness.home("teacher", TeacherNavigationActivity.class);
		synchronized (backend) {
			my = (TeacherMyActivity) Harness.openTab(home, TeacherMyActivity.TAG);
			my.findViewById(R.id.act_teacher_my_imgv_kechengbiao).performClick();
			assertEquals(0, ((ViewGroup) Harness.follow(TeacherCurriculumInfoActivity.class).findViewById(R.id.ll1)).getChildCount());
			assertEquals(0, rows(openRecord(home, 3, TeacherScoreRecordActivity.class)));
		}
		Harness.awaitReply();
		// A null active network makes the shadowed connectivity manager report no connection.
		shadowOf((ConnectivityManager) my.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(((PullToRefreshListView) openRecord(home, 1, TeacherHomeWorkRecordActivity.class).findViewById(R.id.result_lv)).isRefreshing());
		((GridView) my.findViewById(R.id.act_teacher_my_gv)).performItemClick(null, 5, 5);
		Harness.follow(TeacherDoLeaveActivity.class).findViewById(R.id.common_layout_tv_right).performClick();
		assertFalse(((PullToRefreshListView) Harness.follow(TeacherDoLeaveRecordActivity.class).findViewById(R.id.result_lv)).isRefreshing());
	}

	@Test
	public void attendanceNotePage() {
		Activity note = record(home("teacher"), 0, TeacherAttendancenoteActivity.class);
		assertEquals(note.getString(R.string.attendance_note),
				((TextView) note.findViewById(R.id.common_layout_tv_title)).getText().toString());
	}

	/**
	 * Appends a homework for class c01 from sender u101 whose content is "作业" plus the id; the
	 * lock keeps the change apart from the backend's own use of its state.
	 */
	private void addHomework(String id, String sendtime) throws Exception {
		synchronized (backend) {
			backend.state().getJSONArray("homeworks").put(new JSONObject().put("id", id).put("classid", "c01")
					.put("curriculum", "语文").put("content", "作业" + id).put("handintime", "2026-12-30 08:00")
					.put("studentids", new JSONArray()).put("sender", "u101").put("sendtime", sendtime));
		}
	}

	@Test
	public void homeworkRecordsArePagedTenAtATimeNewestFirst() throws Exception {
		// Eleven homeworks are sent on 2026-11-10 to 2026-11-20. With c01's existing homework from
		// 2026-12-15 that makes 12, newest first, so page one holds 10 rows and page two holds 2.
		for (int i = 10; i < 21; i++)
			addHomework("x" + i, "2026-11-" + i + " 10:00:00");
		TeacherHomeWorkRecordActivity rec = record(home("teacher"), 1, TeacherHomeWorkRecordActivity.class);
		assertEquals(10, rows(rec));
		assertTrue(shown(list(rec)).startsWith("发送时间：2026-12-15"));
		pull(rec, true);
		assertEquals(12, rows(rec));
		// Index 11, the last of 12 rows, is the oldest homework, x10.
		assertTrue(shown(list(rec)).split("\\|")[11].contains("作业x10"));
		pull(rec, true);
		assertEquals("no page twice", 12, rows(rec));
		// a pull down fetches what is new and starts again at the first page
		addHomework("y1", "2026-12-20 09:00:00");
		pull(rec, false);
		assertEquals(10, rows(rec));
		assertTrue(shown(list(rec)).startsWith("发送时间：2026-12-20 09:00:00"));
	}
}
