/*
 * Robolectric tests of a teacher's and a manager's send forms (homework, review, scores, notices),
 * the My dashboard, the attendance page and the rules the forms enforce. my() logs in, opens My,
 * waits for its class list and then opens Messages, whose form fragments the tests reach through
 * static mFrg fields. A form row is filled by clicking it, building the started picker, clicking a
 * list row and passing the picker's result back to the form's activity with receiveResult. After a
 * send, the assertions read what the backend stored through last() and what it pushed through
 * pushes(). Some steps run while holding the backend's lock, so the screen acts before its data
 * arrives.
 */
package com.evvodex.edutohome.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvodex.edutohome.Harness;
import com.evvodex.edutohome.WithBackend;
import com.evvodex.edutohome.db.DatabaseManager;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.AttendanceEntity;
import com.evvodex.edutohome.entity.TeacherClass;
import com.evvodex.edutohome.ui.DianDaoActivity;
import com.evvodex.edutohome.ui.VideoViewActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.db.sqlite.Selector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 24-29 of a teacher (and a manager where the code branches on the role), then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class TeacherSendJobsTest extends WithBackend {
	/**
	 * Only logs in; tests that build a screen by hand use it.
	 */
	static TeacherNavigationActivity logIn(String account) {
		return Harness.home(account, TeacherNavigationActivity.class);
	}

	/** Logs in, opens My (which downloads the classes on first open) and then Messages; returns My. */
	static TeacherMyActivity my(String account) {
		TeacherNavigationActivity home = logIn(account);
		TeacherMyActivity my = (TeacherMyActivity) Harness.openTab(home, TeacherMyActivity.TAG);
		// The forms and pickers depend on the teacher's classes, so nothing goes on until My holds
		// at least one.
		Harness.waitFor("the classes", () -> my.mTeacherClassList != null && my.mTeacherClassList.size() > 0);
		// Messages is opened so that its send forms exist for the tests.
		Harness.openTab(home, TeacherMessageActivity.TAG);
		return my;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String next() {
		// Each call takes the next started intent from the queue, so consecutive calls check
		// launches in the order they happened.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
	}

	/** Clicks a row of the form and builds the picker it starts. */
	static <T extends Activity> T open(Fragment form, int id, Class<T> picker) {
		form.getView().findViewById(id).performClick();
		return Harness.follow(picker);
	}

	static List<String> rows(Activity picker) {
		ListView lv = (ListView) picker.findViewById(R.id.result_lv);
		// Waits for at least one row, then reads the tv_single text of each row built anew.
		Harness.waitFor("the list", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			rows.add(text(lv.getAdapter().getView(i, null, lv), R.id.tv_single));
		return rows;
	}

	/** Picks the row showing label, then hands the picker's result back to the form. */
	static void choose(Fragment form, Activity picker, String label) {
		// The position clicked is the label's index among the rows.
		int i = rows(picker).indexOf(label);
		((ListView) picker.findViewById(R.id.result_lv)).performItemClick(null, i, i);
		back(form, picker);
	}

	static void back(Fragment form, Activity picker) {
		// The picker must already have finished with its result set. receiveResult then hands its
		// result code and intent to the form's activity as the answer to the intent that started
		// the picker, because Robolectric does not deliver it by itself.
		assertTrue(picker.isFinishing());
		shadowOf(form.getActivity()).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
	}

	static void subject(Fragment form, String subject) {
		choose(form, open(form, R.id.layout_choose_subject, TeacherChooseSubjectActivity.class), subject);
	}

	static void cls(Fragment form, String className) {
		choose(form, open(form, R.id.layout_choose_class, TeacherChooseClassActivity.class), className);
	}

	static void firstStudent(Fragment form) {
		TeacherChooseStudentActivity students = open(form, R.id.layout_choose_student, TeacherChooseStudentActivity.class);
		ListView lv = (ListView) students.findViewById(R.id.lv_choice_student);
		Harness.waitFor("the students", () -> lv.getAdapter() != null);
		// The row's own item id goes with the click, as a real tap would pass it.
		lv.performItemClick(null, 0, lv.getItemIdAtPosition(0));
		// tv_right confirms the selection and finishes the picker.
		students.findViewById(R.id.tv_right).performClick();
		back(form, students);
	}

	static void type(Fragment form, int id, String s) {
		((EditText) form.getView().findViewById(id)).setText(s);
	}

	/** Presses the form's send button; returns the toast it shows. */
	static String send(Fragment form) {
		form.getView().findViewById(R.id.btn_result_ok).performClick();
		// A press that shows no toast leaves the previous toast as the one returned.
		return ShadowToast.getTextOfLatestToast();
	}

	boolean pushed(String uid, String s) {
		// Each push is a pair: p[0] is a target ending in "/" plus the uid, and p[1] is the
		// message; any match is enough.
		for (String[] p : backend.pushes())
			if (p[0].endsWith("/" + uid) && p[1].contains(s)) return true;
		return false;
	}

	@Test
	public void myPageShowsTheTeachersDayAndOpensTheirScreens() {
		TeacherMyActivity my = my("teacher");
		// All three texts are filled from replies, so the asserts wait until each is non-empty.
		Harness.waitFor("the dashboard", () -> text(my, R.id.act_teacher_my_tv_app_st).length() > 0
				&& text(my, R.id.notice_date).length() > 0 && text(my, R.id.tv_attendance).length() > 0);
		assertEquals(my.getString(R.string.who_teacher, "王老师"), text(my, R.id.tv_personal_name));
		// 一年级2班 appears twice, matching the three Role "4" class rows counted below.
		assertEquals("实验小学 一年级1班|一年级2班|一年级2班", text(my, R.id.tv_class));
		assertEquals("已签到2人，未签到0人", text(my, R.id.tv_attendance));
		assertTrue(text(my, R.id.tv_notice).startsWith("本周五下午三点"));
		assertEquals("12-14 16:00", text(my, R.id.notice_date));
		assertEquals("一年级1班(2/3)    一年级2班(1/3)    ", text(my, R.id.act_teacher_my_tv_app_st));
		assertEquals(3, DatabaseManager.getInstance(my).getCount(Selector.from(TeacherClass.class).where("Role", "=", "4")));

		// Grid item 2 switches the Messages pager to page 3 instead of starting an activity.
		my.mGv.performItemClick(null, 2, 2);
		assertEquals(3, TeacherMessageActivity.mContentPager.getCurrentItem());
		Class<?>[] grid = { DianDaoActivity.class, TeacherDoLeaveActivity.class, VideoViewActivity.class };
		for (int i = 0; i < 3; i++) {
			// Positions 4, 5 and 6 start the roll call, leave and video screens, in that order.
			my.mGv.performItemClick(null, i + 4, i + 4);
			assertEquals(grid[i].getName(), next());
		}
		my.findViewById(R.id.act_teacher_my_imgv_kechengbiao).performClick();
		assertEquals(TeacherCurriculumInfoActivity.class.getName(), next());
		my.findViewById(R.id.layout_number).performClick();
		assertEquals(NumberofUsesActivity.class.getName(), next());
		my.findViewById(R.id.act_teacher_my_notice).performClick();
		assertEquals(TeacherNoticeRecordActivity.class.getName(), next());
		my.findViewById(R.id.act_teacher_my_attendance).performClick();
		// The attendance link moves the pager back to page 0.
		assertEquals(0, TeacherMessageActivity.mContentPager.getCurrentItem());
	}

	@Test
	public void aManagersMyPageShowsTheWholeSchool() {
		TeacherMyActivity my = my("manager");
		Harness.waitFor("the dashboard", () -> text(my, R.id.notice_date).length() > 0
				&& text(my, R.id.act_teacher_my_tv_app_st).length() > 0);
		Harness.later();
		assertEquals("校管：李校长", text(my, R.id.tv_personal_name));
		assertEquals("实验小学", text(my, R.id.tv_class));
		// A manager sees teacher and parent counts for the school instead of per-class figures.
		assertEquals("老师(1/2)  家长(3/6)  ", text(my, R.id.act_teacher_my_tv_app_st));
		assertTrue(text(my, R.id.tv_notice).startsWith("周三下午四点"));
		// At the same grid position 5, a manager gets SchoolMGRDoLeaveActivity where a teacher
		// gets TeacherDoLeaveActivity.
		my.mGv.performItemClick(null, 5, 5);
		assertEquals(SchoolMGRDoLeaveActivity.class.getName(), next());
	}

	/** The first class's rows (teacher), or the teachers' (manager): date, period, on time, late, missing. */
	static List<String> attendance(String account) {
		// Item 0 of the result is the header count, followed by one string per data row. The
		// second-to-last item holds the date visibility of the first two shown rows, and the last
		// holds row 1's date visibility after the last row was built.
		my(account);
		View page = TeacherAttendanceFragment.mFrg.getView();
		ListView lv = ((PullToRefreshListView) page.findViewById(R.id.result_lv_attendance)).getRefreshableView();
		// The adapter counts header and footer views too, so the wait is for more than the headers
		// plus one.
		Harness.waitFor("the attendance", () -> lv.getAdapter().getCount() > lv.getHeaderViewsCount() + 1);
		Harness.later();
		List<String> rows = new ArrayList<>();
		rows.add(text(page, R.id.tv_student_number));
		// Only the views between the headers and the footers are AttendanceEntity rows.
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			AttendanceEntity e = (AttendanceEntity) lv.getAdapter().getItem(i);
			rows.add(e.getDate() + " " + e.getItemname() + " " + e.getNormal() + " " + e.getChidao() + " " + e.getWeidaka());
		}
		// getChildAt() counts from the first visible position, so h is the child index of the
		// first data row.
		int h = lv.getHeaderViewsCount() - lv.getFirstVisiblePosition();
		rows.add(lv.getChildAt(h).findViewById(R.id.teacher_date).getVisibility() + " "
				+ lv.getChildAt(h + 1).findViewById(R.id.teacher_date).getVisibility());
		// scrolled to the last row and back up: the second row still hides the date it shares with the first
		lv.getAdapter().getView(lv.getAdapter().getCount() - lv.getFooterViewsCount() - 1, null, lv);
		rows.add(lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, null, lv).findViewById(R.id.teacher_date).getVisibility() + "");
		return rows;
	}

	@Test
	public void attendanceByClassDateAndPeriod() {
		List<String> c01 = attendance("teacher");
		assertEquals("班级人数：3", c01.get(0));
		assertEquals("2026-12-16 上午入校 2 1 0", c01.get(1));
		// "null" is a late count the row does not carry, printed by string concatenation.
		assertEquals("2026-12-16 下午离校 1 null 2", c01.get(4));
		assertEquals("2026-12-15 上午离校 3 null 0", c01.get(6));
		// Index 9 being the visibility pair means c01 has 8 data rows (items 1 to 8); row 2 shares
		// row 1's date, so it hides it.
		assertEquals(View.VISIBLE + " " + View.GONE, c01.get(9));
		assertEquals(View.GONE + "", c01.get(10));
		List<String> teachers = attendance("manager");
		assertEquals("老师人数：2", teachers.get(0));
		assertEquals("2026-12-16 上午入校 1 1 0", teachers.get(1));
	}

	@Test
	public void aTeacherSendsHomeworkToChosenStudents() {
		my("teacher");
		TeacherHomeworkFragment f = TeacherHomeworkFragment.mFrg;
		subject(f, "语文");
		cls(f, "一年级1班");
		// The lock keeps the student list from arriving, so select all and unselect all are
		// pressed on an empty picker, and the later pick must still work.
		synchronized (backend) { // all and none pressed before the class's students have come
			TeacherChooseStudentActivity early = open(f, R.id.layout_choose_student, TeacherChooseStudentActivity.class);
			early.findViewById(R.id.tv_select_all).performClick();
			early.findViewById(R.id.tv_unselect_all).performClick();
		}
		Harness.awaitReply();
		firstStudent(f);
		assertEquals("陈小明", text(f.getView(), R.id.tv_choose_student));
		// Opens the date choice; the date the form then shows is read back from tv_choose_date as
		// the expected handintime.
		f.getView().findViewById(R.id.layout_choose_date).performClick();
		Harness.ok();
		type(f, R.id.homework_content, "抄写课文");
		send(f);
		Harness.ok();
		Harness.waitFor("the reply", () -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		// The stored homework must list, in this order, class c01, the subject, the content, the
		// shown date and only student st01.
		assertTrue(last("homeworks").toString().matches(".*\"classid\":\"c01\",\"curriculum\":\"语文\",\"content\":\"抄写课文\",\"handintime\":\""
				+ text(f.getView(), R.id.tv_choose_date) + "\",\"studentids\":\\[\"st01\"].*"));
		assertTrue(pushed("u201", "抄写课文"));
		assertFalse(pushed("u202", "抄写课文"));
	}

	@Test
	public void aTeacherSendsAReviewWithMedals() {
		my("teacher");
		TeacherPingYuFragment f = TeacherPingYuFragment.mFrg;
		subject(f, "英语");
		cls(f, "一年级2班");
		choose(f, open(f, R.id.layout_choose_student, TeacherChooseStudentSingleActivity.class), "刘二");
		ViewGroup grid = (ViewGroup) f.getView().findViewById(R.id.frg_teacher_send_pingyu_gv);
		// Children 0 and 5 are two medals of different pairs, so both stay checked, and each
		// appends its name to the content.
		grid.getChildAt(0).findViewById(R.id.item_imgv).performClick();
		grid.getChildAt(5).findViewById(R.id.item_imgv).performClick();
		EditText content = (EditText) f.getView().findViewById(R.id.et_content);
		// The content becomes " 学习之星 认真作业 发音清楚"; the stored text below has no leading space, so
		// the send trims it.
		content.append(" 发音清楚");
		send(f);
		Harness.ok();
		// An emptied content field is the sign of a successful reply.
		Harness.waitFor("the reply", () -> content.length() == 0);
		assertTrue(last("reviews").toString().matches(".*\"studentid\":\"st04\",\"curriculum\":\"英语\",\"content\":\"学习之星 认真作业 发音清楚\","
				+ "\"medals\":\\[\"1001\",\"2002\"].*"));
		assertTrue(pushed("u202", "发音清楚"));
	}

	@Test
	public void aTeacherSendsTheScoresOfAClass() {
		my("teacher");
		TeacherScoreFragment f = TeacherScoreFragment.mFrg;
		subject(f, "语文");
		cls(f, "一年级1班");
		choose(f, open(f, R.id.layout_choose_type, TeacherChooseScoreTypeActivity.class), "期末");
		type(f, R.id.socre_number, "120");
		send(f);
		Harness.ok();
		TeacherSendScoreActivity scores = Harness.follow(TeacherSendScoreActivity.class);
		ListView lv = (ListView) scores.findViewById(R.id.result_lv);
		// Waits until all three students of c01 have rows.
		Harness.waitFor("the students", () -> lv.getChildCount() == 3);
		for (int i = 0; i < 3; i++)
			((EditText) lv.getChildAt(i).findViewById(R.id.ed_score)).setText("" + (98 - i));
		scores.findViewById(R.id.btn_result_ok).performClick();
		Harness.ok();
		Harness.waitFor("the reply", scores::isFinishing);
		assertTrue(last("exams").toString().matches("\\{\"recordid\":\"e\\d+\",\"classid\":\"c01\",\"curriculum\":\"语文\",\"examtype\":\"期末\","
				+ "\"total_score\":\"120\".*\"studentid\":\"st01\",\"score\":\"98\".*\"studentid\":\"st03\",\"score\":\"96\".*"));
		assertTrue(pushed("u201", "期末"));
	}

	/** Fills the notice form: a class notice to the class, with a picture from the gallery. */
	static void classNotice(TeacherNoticeFragment f, String className, String title, String content) throws IOException {
		choose(f, open(f, R.id.layout_choose_type, TeacherChooseNoticeTypeActivity.class), "班级公告");
		cls(f, className);
		type(f, R.id.ed_notice_title, title);
		type(f, R.id.et_content, content);
		File png = File.createTempFile("pic", ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			out.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="));
		}
		Uri uri = Uri.parse("content://gallery/7");
		// Every column maps to index 0, and every string read is the temporary file's path, so
		// whatever column the form asks for, it gets the file.
		shadowOf(f.getActivity().getContentResolver()).setCursor(uri, new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return true;
			}
	
			@Override
			public int getColumnIndex(String column) {
				return 0;
			}
	
			@Override
			public String getString(int i) {
				return png.getPath();
			}
	
			@Override
			public void close() {
			}
		});
		f.getView().findViewById(R.id.add_image).performClick();
		Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// The gallery intent must be ACTION_PICK, and it is answered with RESULT_OK and the URI as
		// its data.
		shadowOf(f.getActivity()).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
	}

	/** Sends a form whose sending fails: the failure dialog's text, once it shows the alert and stays. */
	static String failure(Fragment form) {
		send(form);
		Harness.ok();
		Dialog d = ShadowDialog.getLatestDialog();
		// The wait ends once the alert icon shows or the dialog has closed. The asserts then
		// require the dialog to still be open, with its progress bar hidden.
		Harness.waitFor("the failure", () -> d.findViewById(R.id.iv_alert).getVisibility() == View.VISIBLE || !d.isShowing());
		Harness.later();
		assertTrue(d.isShowing());
		assertEquals(View.GONE, d.findViewById(R.id.progress_bar).getVisibility());
		return ((TextView) d.findViewById(R.id.tv_loading)).getText().toString();
	}

	@Test
	public void aTeacherPublishesAClassNoticeWithAnImageAndAManagerASchoolNotice() throws Exception {
		my("teacher");
		TeacherNoticeFragment f = TeacherNoticeFragment.mFrg;
		classNotice(f, "一年级2班", "运动会", "周五开运动会");
		// One picture added leaves room for 8 more, so the form allows 9 pictures.
		assertEquals("已添加1张图片，还可以添加8张", text(f.getView(), R.id.tv_image_message));
		send(f);
		Harness.ok();
		Harness.waitFor("the reply", () -> text(f.getView(), R.id.et_content).isEmpty());
		// A class notice is stored as type "6" for c02. The backend's JSON escapes "/" as "\/",
		// hence the doubled escapes in the regex.
		assertTrue(last("notices").toString().matches(".*\"type\":\"6\",\"classid\":\"c02\",\"title\":\"运动会\",\"content\":\"周五开运动会\","
				+ "\"imgs\":\"\\\\/upload\\\\/notice\\\\/\\d+\\.jpg\".*"));
		assertTrue(pushed("u203", "运动会"));
		// Only u203 receives the class notice, not u201.
		assertFalse(pushed("u201", "运动会"));

		my("manager");
		TeacherNoticeFragment m = TeacherNoticeFragment.mFrg;
		choose(m, open(m, R.id.layout_choose_type, TeacherChooseNoticeTypeActivity.class), "学校公告");
		type(m, R.id.ed_notice_title, "放假");
		type(m, R.id.et_content, "元旦放假");
		send(m);
		Harness.ok();
		Harness.waitFor("the reply", () -> text(m.getView(), R.id.et_content).isEmpty());
		// A school notice is type "4" with an empty classid, and it is pushed to both u201 and
		// u101.
		assertTrue(last("notices").toString().matches(".*\"type\":\"4\",\"classid\":\"\",\"title\":\"放假\".*"));
		assertTrue(pushed("u201", "元旦放假") && pushed("u101", "元旦放假"));
	}

	@Test
	public void aNoticeGoesOnlyWithEachOfItsImagesAndAFailureStaysShown() throws Exception {
		my("teacher");
		TeacherNoticeFragment f = TeacherNoticeFragment.mFrg;
		classNotice(f, "一年级1班", "雨天", "明天带伞");
		backend.failing.add("900315"); // the image goes, the notice fails
		assertEquals("发送失败", failure(f));
		// After the two failed attempts, the third send must store exactly one image path in imgs,
		// not one per attempt.
		backend.failing.add("900319"); // now the image fails too: the notice is not sent
		backend.failing.remove("900315");
		assertEquals("发送失败", failure(f));
		assertFalse(last("notices").toString().contains("雨天"));
		backend.failing.clear();
		send(f);
		Harness.ok();
		Harness.waitFor("the reply", () -> text(f.getView(), R.id.et_content).isEmpty());
		assertTrue(last("notices").toString(), last("notices").optString("imgs").matches("/upload/notice/\\d+\\.jpg"));
	}

	// ---- the rules these jobs rest on

	@Test
	public void eachFormRefusesEmptyFields() {
		my("teacher");
		TeacherHomeworkFragment hw = TeacherHomeworkFragment.mFrg;
		// The homework form checks its fields in this order: subject, class, student, hand-in
		// date, content.
		assertEquals("请选择科目", send(hw));
		subject(hw, "语文");
		cls(hw, "一年级1班");
		// Changing the subject after choosing a class clears the class, so the class is asked for
		// again.
		subject(hw, "英语");
		assertEquals("请选择班级", send(hw));
		// a subject's class picker offers the classes where the teacher teaches it
		TeacherChooseClassActivity classes = open(hw, R.id.layout_choose_class, TeacherChooseClassActivity.class);
		assertEquals("[一年级2班]", rows(classes).toString());
		choose(hw, classes, "一年级2班");
		assertEquals("请选择学生", send(hw));
		firstStudent(hw);
		assertEquals("请选择交作业时间", send(hw));
		hw.getView().findViewById(R.id.layout_choose_date).performClick();
		Harness.ok();
		assertEquals("作业内容不能为空", send(hw));

		TeacherPingYuFragment py = TeacherPingYuFragment.mFrg;
		// The review form asks for the class first, even before a subject is chosen.
		assertEquals("请选择班级", send(py));
		subject(py, "语文");
		cls(py, "一年级1班");
		assertEquals("请选择学生", send(py));
		choose(py, open(py, R.id.layout_choose_student, TeacherChooseStudentSingleActivity.class), "刘一");
		assertEquals("评语内容不能为空", send(py));

		TeacherScoreFragment sc = TeacherScoreFragment.mFrg;
		assertEquals("请选择科目", send(sc));
		subject(sc, "语文");
		assertEquals("请选择班级", send(sc));
		cls(sc, "一年级1班");
		assertEquals("请选择考试类型", send(sc));
		// As in the homework form, a new subject clears the chosen class.
		subject(sc, "英语");
		assertEquals("请选择班级", send(sc));
		cls(sc, "一年级2班");
		choose(sc, open(sc, R.id.layout_choose_type, TeacherChooseScoreTypeActivity.class), "月考");
		assertEquals("请输入满分", send(sc));
		type(sc, R.id.socre_number, "100");
		send(sc);
		Harness.ok();
		TeacherSendScoreActivity scores;
		// With the lock held, the score list is still empty, so pressing send must do nothing.
		synchronized (backend) { // sent before the students have come: nothing happens
			scores = Harness.follow(TeacherSendScoreActivity.class);
			scores.findViewById(R.id.btn_result_ok).performClick();
		}
		ListView lv = (ListView) scores.findViewById(R.id.result_lv);
		Harness.waitFor("the students", () -> lv.getChildCount() == 3);
		((EditText) lv.getChildAt(0).findViewById(R.id.ed_score)).setText("90");
		scores.findViewById(R.id.btn_result_ok).performClick();
		// One of three scores entered is refused with this toast.
		assertEquals("还有学生未录入成绩", ShadowToast.getTextOfLatestToast());

		TeacherNoticeFragment nt = TeacherNoticeFragment.mFrg;
		// A single message covers both the notice type and the class, and it stays until both are
		// chosen.
		assertEquals("请选择公告类型和班级", send(nt));
		choose(nt, open(nt, R.id.layout_choose_type, TeacherChooseNoticeTypeActivity.class), "班级公告");
		assertEquals("请选择公告类型和班级", send(nt));
		cls(nt, "一年级1班");
		assertEquals("公告标题不能为空", send(nt));
		type(nt, R.id.ed_notice_title, "通知");
		assertEquals("公告内容不能为空", send(nt));
	}

	@Test
	public void aGoldMedalAndTheSilverOfTheSameIndexExcludeEachOther() {
		my("teacher");
		TeacherPingYuFragment f = TeacherPingYuFragment.mFrg;
		ViewGroup grid = (ViewGroup) f.getView().findViewById(R.id.frg_teacher_send_pingyu_gv);
		EditText content = (EditText) f.getView().findViewById(R.id.et_content);
		grid.getChildAt(0).findViewById(R.id.item_imgv).performClick();
		grid.getChildAt(1).findViewById(R.id.item_imgv).performClick();
		assertEquals(" 学习之星 进步之星", content.getText().toString());
		grid.getChildAt(4).findViewById(R.id.item_imgv).performClick();
		assertEquals(" 进步之星 积极发言", content.getText().toString());
		assertEquals("false true true", f.mList.get(0).isCheckState() + " " + f.mList.get(1).isCheckState() + " "
				+ f.mList.get(4).isCheckState());
		grid.getChildAt(0).findViewById(R.id.item_imgv).performClick();
		assertEquals(" 进步之星 学习之星", content.getText().toString());
		assertFalse(f.mList.get(4).isCheckState());
		grid.getChildAt(0).findViewById(R.id.item_imgv).performClick();
		assertEquals(" 进步之星", content.getText().toString());
	}

	@Test
	public void studentsAreSortedByFirstLetter() throws Exception {
		synchronized (backend) {
			// Two students starting with A and C are added to c01 before login, so the list holds
			// five names.
			for (String name : new String[] { "安安", "陈晨" })
				backend.state().getJSONArray("students").put(new JSONObject().put("studentid", name).put("studentname", name)
						.put("classid", "c01").put("parent", ""));
		}
		logIn("teacher");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherSendScoreActivity.class).putExtra("classid", "c01");
		// The score screen is built directly with classid c01, without going through the form.
		TeacherSendScoreActivity scores = Robolectric.buildActivity(TeacherSendScoreActivity.class, intent).setup().get();
		ListView lv = (ListView) scores.findViewById(R.id.result_lv);
		Harness.waitFor("the students", () -> lv.getAdapter() != null);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < lv.getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			// A letter heading is shown only on the first row of its letter, so 陈晨 after 陈小明 gets
			// none.
			b.append(row.findViewById(R.id.tv_first_letter).getVisibility() == View.VISIBLE ? text(row, R.id.tv_first_letter) : "")
					.append(text(row, R.id.tv_name)).append(' ');
		}
		assertEquals("A安安 C陈小明 陈晨 L刘一 S孙三 ", b.toString());
	}

	@Test
	public void classesAndSubjectsAreStoredAndQueriedByRole() {
		TeacherMyActivity my = my("teacher");
		DatabaseManager db = DatabaseManager.getInstance(my);
		Intent none = new Intent().putExtra("classid", "");
		// After the class table is emptied, the pickers still list the classes and subjects. A
		// second emptying is followed by two subject picks, after which 3 Role "4" rows are stored
		// again.
		db.deleteAll(TeacherClass.class);
		assertEquals("[一年级1班, 一年级2班, 一年级2班]", rows(pick(TeacherChooseClassActivity.class, none)).toString());
		assertEquals("[语文, 英语]", rows(pick(TeacherChooseSubjectActivity.class, none)).toString());
		db.deleteAll(TeacherClass.class);
		assertEquals("[语文, 英语]", rows(pick(TeacherChooseSubjectActivity.class, none)).toString());
		assertEquals("[语文, 英语]", rows(pick(TeacherChooseSubjectActivity.class, none)).toString());
		assertEquals(3, db.getCount(Selector.from(TeacherClass.class).where("Role", "=", "4")));
		// A teacher is offered only the class notice type, while a manager gets all three types
		// and the full subject array.
		assertEquals("[班级公告]", rows(pick(TeacherChooseNoticeTypeActivity.class, none)).toString());

		my = my("manager");
		assertEquals("[一年级1班, 一年级2班]", rows(pick(TeacherChooseClassActivity.class, none)).toString());
		assertEquals(Arrays.toString(my.getResources().getStringArray(R.array.list_subject)),
				rows(pick(TeacherChooseSubjectActivity.class, none)).toString());
		assertEquals("[学校公告, 教师公告, 班级公告]", rows(pick(TeacherChooseNoticeTypeActivity.class, none)).toString());
	}

	static <T extends Activity> T pick(Class<T> picker, Intent extras) {
		// Copies the given extras into an intent aimed at the picker, and builds the picker
		// through create, start and resume.
		return Robolectric.buildActivity(picker, new Intent(extras).setClass(RuntimeEnvironment.getApplication(), picker)).setup().get();
	}

}
