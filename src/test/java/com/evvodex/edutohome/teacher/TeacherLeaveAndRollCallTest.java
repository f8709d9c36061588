/*
 * Robolectric tests, run against the backend that WithBackend provides, that walk a teacher and a
 * manager through leave requests, roll calls, usage counts, base info and settings. Each test logs
 * in with home, opens a screen from the My page grid or the settings, drives it by clicks, and
 * then checks what the lists show and what the backend state recorded. Most helpers come from
 * TeacherRecordJobsTest; grid, choose and confirm wrap the follow-then-awaitReply step that each
 * screen needs. Reads and writes of backend.state() are done inside synchronized (backend) blocks.
 */
package com.evvodex.edutohome.teacher;

import static com.evvodex.edutohome.teacher.TeacherRecordJobsTest.home;
import static com.evvodex.edutohome.teacher.TeacherRecordJobsTest.list;
import static com.evvodex.edutohome.teacher.TeacherRecordJobsTest.pick;
import static com.evvodex.edutohome.teacher.TeacherRecordJobsTest.row;
import static com.evvodex.edutohome.teacher.TeacherRecordJobsTest.rows;
import static com.evvodex.edutohome.teacher.TeacherRecordJobsTest.shown;
import static com.evvodex.edutohome.teacher.TeacherRecordJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvodex.edutohome.Harness;
import com.evvodex.edutohome.WithBackend;
import com.evvodex.edutohome.db.DatabaseManager;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.GetHomeWork;
import com.evvodex.edutohome.entity.TeacherClass;
import com.evvodex.edutohome.entity.UserData;
import com.evvodex.edutohome.ui.DianDaoActivity;
import com.evvodex.edutohome.ui.DianDaoRecordActivity;
import com.evvodex.edutohome.ui.InformationActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TeacherLeaveAndRollCallTest extends WithBackend {
	/** Opens an item of the My page's grid (4 roll call, 5 leave). */
	private static <T extends Activity> T grid(int position, Class<T> screen) {
		((GridView) TeacherRecordJobsTest.my.findViewById(R.id.act_teacher_my_gv)).performItemClick(null, position, position);
		// Follows the screen that the grid click started and waits for its first reply before
		// returning it.
		T t = Harness.follow(screen);
		Harness.awaitReply();
		return t;
	}

	/** Picks a row of a chooser started for a result and hands the result back to the caller. */
	private static void choose(Activity caller, int id, Class<? extends Activity> chooser, int row) {
		caller.findViewById(id).performClick();
		Activity c = Harness.follow(chooser);
		Harness.awaitReply();
		list(c).performItemClick(null, row, row);
		// The chooser's result code and intent are handed to caller by hand with receiveResult,
		// keyed on the intent that started the chooser.
		shadowOf(caller).receiveResult(c.getIntent(), shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
	}

	/** Presses the positive button of the dialog shown last; returns its message. */
	private static String confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		// The message is read before the positive click, and the reply that the click starts is
		// awaited after it.
		String msg = ((TextView) d.findViewById(R.id.widget_dialog_message)).getText().toString();
		d.findViewById(R.id.widget_dialog_positive).performClick();
		Harness.awaitReply();
		return msg;
	}

	@Test
	public void aTeacherAppliesForLeaveAndAManagerAgrees() throws Exception {
		home("teacher");
		TeacherDoLeaveActivity leave = grid(5, TeacherDoLeaveActivity.class);
		// Takes the first leave object and row 2 of the types, which is stored as leavetype 3
		// because codes start at 1 in list order.
		choose(leave, R.id.layout_choose_leave_object, TeacherDoLeaveObjectActivity.class, 0);
		choose(leave, R.id.layout_choose_leave_type, TeacherDoLeaveTypeActivity.class, 2);
		leave.findViewById(R.id.layout_choose_start_date).performClick();
		// Each date dialog is accepted as offered by pressing its positive button.
		confirm();
		leave.findViewById(R.id.layout_choose_end_date).performClick();
		confirm();
		((EditText) leave.findViewById(R.id.input_leave_content)).setText("发烧");
		leave.findViewById(R.id.btn_result_ok).performClick();
		// The confirmation names the approver, stored as auditid u102.
		assertTrue(confirm().contains("李校长"));
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertEquals("u102", last("leaves").getString("auditid"));
		assertEquals("3", last("leaves").getString("leavetype"));

		leave.findViewById(R.id.common_layout_tv_right).performClick();
		Activity rec = Harness.follow(TeacherDoLeaveRecordActivity.class);
		Harness.awaitReply();
		// Rows come newest first: row 0 is the new pending request, row 1 an older leave already
		// agreed.
		String[] rows = shown(list(rec)).split("\\|");
		assertTrue(rows[0], rows[0].contains("病假") && rows[0].contains("发烧") && rows[0].contains("待审批"));
		assertTrue(rows[1], rows[1].contains("事假") && rows[1].contains("同意"));

		home("manager");
		SchoolMGRDoLeaveActivity mgr = grid(5, SchoolMGRDoLeaveActivity.class);
		assertTrue(shown(list(mgr)).contains("请假类型：病假"));
		// Agreeing the only pending row removes it from the manager's list and turns it to agreed
		// in the record list.
		row(mgr, 0).findViewById(R.id.agree).performClick();
		Harness.awaitReply();
		assertEquals("审批成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(mgr));
		mgr.findViewById(R.id.common_layout_tv_right).performClick();
		rec = Harness.follow(TeacherDoLeaveRecordActivity.class);
		Harness.awaitReply();
		assertTrue(shown(list(rec)).split("\\|")[0].contains("审批状态：同意"));
	}

	@Test
	public void leaveTypesAreNamedByTheirCodeAndARefusalIsKept() throws Exception {
		home("teacher");
		TeacherDoLeaveActivity leave = grid(5, TeacherDoLeaveActivity.class);
		leave.findViewById(R.id.layout_choose_leave_type).performClick();
		Activity types = Harness.follow(TeacherDoLeaveTypeActivity.class);
		// The chooser lists the seven types in code order, 1 to 7.
		assertEquals("年假|事假|病假|婚假|丧假|产假|其它", shown(list(types)).replace(" ", ""));
		// Adds seven pending leaves with codes 1 to 7, each with a later addtime than the one
		// before, straight into the backend state.
		synchronized (backend) {
			for (int i = 1; i <= 7; i++)
				backend.state().getJSONArray("leaves").put(new JSONObject().put("id", "t" + i).put("memberid", "u101")
						.put("role", "4").put("auditid", "u102").put("leavetype", "" + i).put("starttime", "2026-12-2" + i)
						.put("endtime", "2026-12-2" + i).put("contents", "").put("addtime", "2026-12-20 08:0" + i + ":00")
						.put("auditstatus", "0").put("auditresult", "").put("audittime", ""));
		}
		leave.findViewById(R.id.common_layout_tv_right).performClick();
		Activity rec = Harness.follow(TeacherDoLeaveRecordActivity.class);
		Harness.awaitReply();
		// The record list is newest first: codes 7 down to 1, then the leave already in the state,
		// each named as in the chooser order.
		assertEquals("其它 产假 丧假 婚假 病假 事假 年假 事假 ", names(rec));

		home("manager");
		SchoolMGRDoLeaveActivity mgr = grid(5, SchoolMGRDoLeaveActivity.class);
		assertEquals(7, rows(mgr));
		assertTrue(names(mgr).endsWith("病假 事假 年假 "));
		// Newest first, row 1 is t6; t6 sits at index 6 of leaves because one leave precedes the
		// seven added, and refusing it stores auditstatus 2.
		row(mgr, 1).findViewById(R.id.unagree).performClick();
		Harness.awaitReply();
		assertEquals(6, rows(mgr));
		synchronized (backend) {
			JSONObject t6 = backend.state().getJSONArray("leaves").getJSONObject(6);
			assertEquals("t6 2 不同意", t6.get("id") + " " + t6.get("auditstatus") + " " + t6.get("auditresult"));
		}
	}

	/** The leave type each row shows, joined by spaces. */
	private static String names(Activity a) {
		// Each row is cut down to the first run of non-space characters after the leave type
		// label; a row without the label stays whole.
		StringBuilder b = new StringBuilder();
		for (String r : shown(list(a)).split("\\|"))
			b.append(r.replaceAll("(?s).*请假类型：(\\S+).*", "$1")).append(' ');
		return b.toString();
	}

	@Test
	public void aTeacherCallsTheRollOfAClass() throws Exception {
		home("teacher");
		DianDaoActivity call = grid(4, DianDaoActivity.class);
		assertEquals("陈小明|刘一|孙三", shown(list(call)).replace(" ", ""));
		// Marks the first two pupils and leaves the third unmarked, so the submitted absent list
		// holds st03 alone.
		mark(call, 0);
		mark(call, 1);
		call.findViewById(R.id.btn_result_ok).performClick();
		assertEquals("已到2人，未到1人，确定提交吗？", confirm());
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertEquals("[\"st03\"]", last("rollcalls").getJSONArray("absent").toString());

		call.findViewById(R.id.common_layout_tv_right).performClick();
		DianDaoRecordActivity rec = Harness.follow(DianDaoRecordActivity.class);
		Harness.awaitReply();
		assertEquals(2, rows(rec));
		// Both records list the same absent pupil; picking class 1 in the record screen shows
		// none.
		assertTrue(shown(list(rec)).matches("(?s).*名单：孙三.*\\|.*早读点名.*名单：孙三.*"));
		pick(rec, R.id.tv_class, 1);
		assertEquals(0, rows(rec));

		// the class drop-down of the roll call
		pick(call, R.id.tv_className, 1);
		// Picking the second class reloads the list with that class's pupils.
		assertEquals("刘二|周五|赵六", shown(list(call)).replace(" ", ""));
		// Empties the pupils in the state, so picking the first class again shows an empty list.
		synchronized (backend) { // a class with no pupils
			backend.state().put("students", new JSONArray());
		}
		pick(call, R.id.tv_className, 0);
		assertEquals("", shown(list(call)));
	}

	private static void mark(Activity call, int row) {
		ListView lv = list(call);
		// The row view is built from the adapter and passed to the click rather than null.
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
	}

	@Test
	public void aManagerCallsTheRollOfTheTeachers() throws Exception {
		home("manager");
		DianDaoActivity call = grid(4, DianDaoActivity.class);
		assertEquals("王老师|张主任", shown(list(call)).replace(" ", ""));
		((CheckBox) call.findViewById(R.id.checkbox_diandao)).setChecked(true);
		call.findViewById(R.id.btn_result_ok).performClick();
		assertEquals("已到2人，未到0人，确定提交吗？", confirm());
		assertEquals(0, last("rollcalls").getJSONArray("absent").length());
		call.findViewById(R.id.common_layout_tv_right).performClick();
		DianDaoRecordActivity rec = Harness.follow(DianDaoRecordActivity.class);
		Harness.awaitReply();
		// The record screen is labelled for all teachers instead of a class.
		assertEquals("全体教师", ((TextView) rec.findViewById(R.id.tv_class)).getText().toString());
		assertEquals(2, rows(rec));
		assertTrue(shown(list(rec)).matches("(?s).*名单：无.*\\|.*教师例会点名.*名单：张主任.*"));
	}

	@Test
	public void rollCallCountsCoverTheWholeClass() throws Exception {
		home("teacher");
		DianDaoActivity call = grid(4, DianDaoActivity.class);
		call.findViewById(R.id.btn_result_ok).performClick();
		// Submitting with no one marked only shows a toast.
		assertEquals("请先点到", ShadowToast.getTextOfLatestToast());
		CheckBox all = (CheckBox) call.findViewById(R.id.checkbox_diandao);
		all.setChecked(true);
		call.findViewById(R.id.btn_result_ok).performClick();
		// Select-all counts all three pupils; the dialog is dismissed without submitting.
		assertEquals("已到3人，未到0人，确定提交吗？",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.widget_dialog_message)).getText().toString());
		ShadowDialog.getLatestDialog().dismiss();
		// Unchecks select-all, marks row 0, then filters by the search text and marks the filtered
		// row 0; the counts still cover the whole class: 2 present, 1 absent (st02).
		all.setChecked(false);
		mark(call, 0);
		((EditText) call.findViewById(R.id.ed_search_content)).setText("孙");
		assertEquals("孙三", shown(list(call)).trim());
		mark(call, 0);
		call.findViewById(R.id.btn_result_ok).performClick();
		assertEquals("已到2人，未到1人，确定提交吗？", confirm());
		assertEquals("the absent are sent", "[\"st02\"]", last("rollcalls").getJSONArray("absent").toString());
	}

	@Test
	public void numberOfUsesCountsStudentsWithoutTheApp() {
		home("teacher");
		TeacherRecordJobsTest.my.findViewById(R.id.layout_number).performClick();
		NumberofUsesActivity uses = Harness.follow(NumberofUsesActivity.class);
		Harness.awaitReply();
		// The first class has one pupil of three without the app; the class at index 1 has two.
		assertEquals("未安装数：1 未安装名单：孙三   学生人数：3", uses(uses));
		pick(uses, R.id.tv_class, 1);
		assertEquals("未安装数：2 未安装名单：周五  赵六   学生人数：3", uses(uses));
	}

	private static String uses(Activity a) {
		// Joins the not-installed count, the not-installed names and the pupil count, separated by
		// spaces.
		return text(a.findViewById(R.id.tv_not_installed)) + " " + text(a.findViewById(R.id.tv_not_installed_name)) + " "
				+ text(a.findViewById(R.id.tv_student_numver));
	}

	@Test
	public void baseInfoAndANewAvatar() throws Exception {
		TeacherNavigationActivity home = home("teacher");
		Harness.settings(home).findViewById(R.id.layout_info).performClick();
		TeacherBaseInfoActivity info = Harness.follow(TeacherBaseInfoActivity.class);
		Harness.awaitReply();
		assertEquals("王老师 实验小学 测试县学府路1号", text(info.findViewById(R.id.layout_pic)).trim());
		assertEquals("一年级1班 语文|一年级2班 语文|一年级2班 英语", shown(list(info)));

		info.findViewById(R.id.layout_pic).performClick();
		// Tapping the picture asks for a camera capture; the result is faked with an 8x8 bitmap in
		// the data extra.
		Intent capture = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		shadowOf(info).receiveResult(capture, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		DatabaseManager db = DatabaseManager.getInstance(info);
		// Polls the stored user until its icon path carries the u101 upload prefix, then checks
		// that the backend's first user holds the same path.
		Harness.waitFor("the new avatar", () -> ((UserData) db.findFirst(UserData.class)).getIconUrl().startsWith("/upload/icon/u101_"));
		synchronized (backend) {
			assertEquals(((UserData) db.findFirst(UserData.class)).getIconUrl(),
					backend.state().getJSONArray("users").getJSONObject(0).getString("icon"));
		}
	}

	@Test
	public void settingsClearTheCachedRecordsAndOpenParentsClassroom() throws Exception {
		TeacherNavigationActivity home = home("teacher");
		// Loads one homework record into the local database first, so the clearing has something
		// to remove.
		TeacherRecordJobsTest.record(home, 1, TeacherHomeWorkRecordActivity.class);
		DatabaseManager db = DatabaseManager.getInstance(home);
		assertEquals(1, db.getCount(GetHomeWork.class));
		Harness.openTab(home, InformationActivity.TAG);
		Harness.awaitReply();
		Activity settings = Harness.settings(home);
		settings.findViewById(R.id.layout_delete_record).performClick();
		confirm();
		// After the confirmation, both the homework and the class tables are gone.
		assertFalse(db.tableIsExist(GetHomeWork.class));
		assertFalse(db.tableIsExist(TeacherClass.class));

		// The parents' classroom entry switches to the information tab at pager page 1 and checks
		// its radio button.
		settings.findViewById(R.id.layout_fumu_ketang).performClick();
		assertEquals(InformationActivity.TAG, home.getTabHost().getCurrentTabTag());
		assertEquals(1, InformationActivity.mContentPager.getCurrentItem());
		assertTrue(TeacherNavigationActivity.mRbInformation.isChecked());
	}
}
