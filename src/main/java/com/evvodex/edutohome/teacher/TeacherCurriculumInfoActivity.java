/*
 * Shows a weekly timetable for one of the teacher's classes, chosen from a drop-down of classes
 * stored locally for the current role. The drop-down is built on the first layout pass, once the
 * class-name label has a measured width, and it immediately loads the timetable of the first class
 * in name order. Each request fetches one class's course_info from the server. On success, the
 * header column ll0 receives eight labels, and each of the day columns ll1 to ll7 receives eight
 * cells: a day label followed by periods one to seven. Choosing another class empties all eight
 * columns before requesting again.
 */
package com.evvodex.edutohome.teacher;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvodex.edutohome.adapter.HomeWorkRecordAdapter;
import com.evvodex.edutohome.adapter.TabClassAdapter;
import com.evvodex.edutohome.db.DatabaseManager;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.TeacherClass;
import com.evvodex.edutohome.ui.BaseActivity;
import com.evvodex.edutohome.util.AndroidUtils;
import com.evvodex.edutohome.util.DefaultRequestCallBack;
import com.evvodex.edutohome.util.NetworkUtil;
import com.evvodex.edutohome.util.PacketUtil;
import com.evvodex.edutohome.util.StringUtil;
import com.evvodex.edutohome.util.ToastUtil;
import com.evvodex.edutohome.widget.DropDownMenu;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师课表
 */
public class TeacherCurriculumInfoActivity extends BaseActivity {

	private final static String TAG = TeacherCurriculumInfoActivity.class.getSimpleName();

	public TeacherCurriculumInfoActivity() {
		super(TAG, false);
	}

	@Override
	public boolean isInteractivePopGestureRecognizer() {
		return false;
	}

	@ViewInject(R.id.ll0)
	LinearLayout ll0;

	@ViewInject(R.id.ll1)
	LinearLayout ll1;

	@ViewInject(R.id.ll2)
	LinearLayout ll2;

	@ViewInject(R.id.ll3)
	LinearLayout ll3;

	@ViewInject(R.id.ll4)
	LinearLayout ll4;

	@ViewInject(R.id.ll5)
	LinearLayout ll5;

	@ViewInject(R.id.ll6)
	LinearLayout ll6;

	@ViewInject(R.id.ll7)
	LinearLayout ll7;

	@ViewInject(R.id.lay_content)
	LinearLayout mContent;

	@ViewInject(R.id.tv_class)
	TextView mTvClassName;

	@ViewInject(R.id.tv_student_numver)
	TextView mTvStudentNumber;

	HomeWorkRecordAdapter mAdapter = null;

	/**
	 * Stays null until the first global layout pass creates it in initDropDownMenu.
	 */
	private DropDownMenu menu = null;

	/**
	 * Id of the class whose timetable is shown or being requested; it stays empty until a class is
	 * selected.
	 */
	private String ClassId = "";

	/**
	 * The layout listener keeps firing on every later pass, so this flag lets only the first pass
	 * build the drop-down.
	 */
	private boolean condition = true;

	/**
	 * Reassigned with the database query result when the drop-down is built.
	 */
	ArrayList<TeacherClass> mClasses = new ArrayList<TeacherClass>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_teacher_curriculuminfo);
		ViewUtils.inject(this);
		initTitle();
		initTvClassNameWidth();
	}

	@Override
	protected void initTitle() {
		super.initTitle();

		mImgvLeft.setSelected(true);

		mTtitle.setText(getString(R.string.curriculumInfo));
		mTvRight.setVisibility(View.INVISIBLE);

		String str = getString(R.string.student_number);
		// The student count shown is this fixed text, not a value from the server.
		str = String.format(str, "50人");

		SpannableStringBuilder style = new SpannableStringBuilder(str);
		// Colours the text from character index 5 to the end. The formatted string must have at
		// least 5 characters, or setSpan throws IndexOutOfBoundsException.
		style.setSpan(new ForegroundColorSpan(Color.GREEN), 5, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTvStudentNumber.setText(style);

	}

	/**
	 * 控制班级设置下拉框的位置
	 */
	private void initTvClassNameWidth() {
		ViewTreeObserver vto = mTvClassName.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (condition) {
					int measuredWidth = mTvClassName.getMeasuredWidth();
					// The measured width is only meaningful after layout, which is why the menu is
					// built here and not in onCreate.
					initDropDownMenu(measuredWidth);
					condition = false;
				}
			}
		});
	}

	@Override
	@OnClick({ R.id.tv_class })
	public void onClick(View v) {

		super.onClick(v);

		switch (v.getId()) {
		case R.id.tv_class:
			// menu exists only after the first layout pass, so this relies on layout having run
			// before the label is tapped.
			menu.showAsDropDown(v);
			break;
		default:
			break;
		}
	}

	/**
	 * @param ll
	 *            布局
	 * @param title
	 *            标题
	 * @param color
	 *            判断是否需要加背景颜色和字体变白色
	 */
	void setClass(LinearLayout ll, String title, Boolean color) {

		// Inflated without a parent and then appended by addView below, so each call adds one cell
		// to the end of the column.
		View view = LayoutInflater.from(this).inflate(R.layout.curriculum_item, null);
		// 该布局 的作用主要是为了控制整个课程表的大小  
		view.setMinimumHeight(AndroidUtils.dip2px(this, 40));
		view.setMinimumWidth(AndroidUtils.dip2px(this, 60));

		if (color) {
			// 背景颜色的指定  
			view.setBackgroundColor(Color.parseColor("#17B5E8"));
			// 字体颜色的指定  
			((TextView) view.findViewById(R.id.title)).setTextColor(Color.parseColor("#ffffff"));
		}

		((TextView) view.findViewById(R.id.title)).setText(title);
		ll.addView(view);
	}

	void removeView() {

	}

	/**
	 * 在布局中加入一段空白
	 * 
	 * @param ll
	 *            天的布局
	 * @param classes
	 *            空白所占的课节数
	 */
	void setNoClass(LinearLayout ll, int classes, int color) {
		TextView blank = new TextView(this);
		// Height scales with the number of periods: classes = 2 asks for 100dp, which
		// AndroidUtils.dip2px converts to pixels.
		blank.setMinHeight(AndroidUtils.dip2px(this, classes * 50));
		ll.addView(blank);
	}

	@SuppressWarnings("unchecked")
	private void initDropDownMenu(int menuWidth) {
		// Loads the classes saved for mRole, sorted by className with the descending flag set to
		// false.
		mClasses = (ArrayList<TeacherClass>) DatabaseManager.getInstance(mContext).findAll(Selector.from(TeacherClass.class).where("Role", "=", mRole).orderBy("className", false));
		TabClassAdapter adapter = new TabClassAdapter(mContext, mClasses);
		// With no stored classes, the label keeps its layout text and no timetable request is
		// sent, but an empty drop-down is still created.
		if (adapter.getCount() > 0) {
			mTvClassName.setText(adapter.getItem(0).getClassName());
			ClassId = adapter.getItem(0).getClassId();
			GetCurriculumInfo(ClassId);
		}

		menu = new DropDownMenu(mContext, adapter, menuWidth) {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// setClass only appends cells, so all eight columns are emptied first; otherwise
				// the new class's cells would stack under the old ones.
				ll0.removeAllViews();
				ll1.removeAllViews();
				ll2.removeAllViews();
				ll3.removeAllViews();
				ll4.removeAllViews();
				ll5.removeAllViews();
				ll6.removeAllViews();
				ll7.removeAllViews();
				TabClassAdapter adapter = (TabClassAdapter) parent.getAdapter();
				// Records the chosen position in the adapter before redrawing it.
				adapter.setCurSelPos(position);
				adapter.notifyDataSetChanged();
				mTvClassName.setText(adapter.getItem(position).getClassName());
				ClassId = adapter.getItem(position).getClassId();
				GetCurriculumInfo(ClassId);
				dismiss();
			}
		};
	}

	/**
	 * 获取课程信息请求数据
	 * 
	 * @param mClassId
	 */
	private void GetCurriculumInfo(String mClassId) {
		// Without a connection, only a toast appears and the current grid stays as it is.
		if (!NetworkUtil.isConnect(mContext)) {
			ToastUtil.showToast(mContext, R.string.network_disconnect);
		} else {
			RequestParams params = new RequestParams();
			JSONObject data = new JSONObject();
			try {
				data.put("classid", mClassId);
			} catch (JSONException e) {

				e.printStackTrace();
			}
			// The payload is the JSON string {"classid": id}, sent with request code 900219 as the
			// requestData query parameter.
			params.addQueryStringParameter("requestData", PacketUtil.getRequestPacket(mContext, "900219", null, data.toString()));
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getresult.do", params, new DefaultRequestCallBack(mContext) {

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					super.onLoading(total, current, isUploading);
				}

				@Override
				public void onStart() {
					super.onStart();
					// The dialog opens when the request starts, and onFinish closes it whether the
					// request succeeds or fails.
					showProgressDialog(R.string.obtain);
				}

				@Override
				protected void onFinish() {
					dismissProgressDialog();
				}

				@Override
				public void onFailure(HttpException error, String msg) {

					super.onFailure(error, msg);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					if (isResponseSuccess()) {
						JSONObject dataObject = getDataObject();
						if (StringUtil.isJSONObjectNotEmpty(dataObject)) {
							JSONObject obj = dataObject.optJSONObject("course_info");
							if (StringUtil.isJSONObjectNotEmpty(obj)) {
								// The header column is filled only when a non-empty course_info
								// arrives, so a failed or empty response leaves ll0 untouched.
								setCurriculuninfo();
								//星期一的上课程
								JSONArray array = obj.optJSONArray("Mon");
								// Each day gets a fresh list so that cells never carry over from
								// one day to the next.
								ArrayList<String> list = new ArrayList<String>();
								GetCurriculumInfo(ll1, list, array, "星期一");

								//星期二的上课程
								array = obj.optJSONArray("Tue");
								ArrayList<String> list1 = new ArrayList<String>();
								GetCurriculumInfo(ll2, list1, array, "星期二");

								//星期三的上课程
								array = obj.optJSONArray("Wed");
								ArrayList<String> list2 = new ArrayList<String>();
								GetCurriculumInfo(ll3, list2, array, "星期三");

								//星期四的上课程
								array = obj.optJSONArray("Thurs");
								ArrayList<String> list3 = new ArrayList<String>();
								GetCurriculumInfo(ll4, list3, array, "星期四");

								//星期五的上课程
								array = obj.optJSONArray("Fri");
								ArrayList<String> list4 = new ArrayList<String>();
								GetCurriculumInfo(ll5, list4, array, "星期五");

								//星期六的上课程
								array = obj.optJSONArray("Sat");
								ArrayList<String> list5 = new ArrayList<String>();
								GetCurriculumInfo(ll6, list5, array, "星期六");

								//星期日的上课程
								array = obj.optJSONArray("Sun");
								ArrayList<String> list6 = new ArrayList<String>();
								GetCurriculumInfo(ll7, list6, array, "星期天");

							}
						}
					}
				}

				// Four-argument calls inside this callback resolve to this helper, which builds
				// one day column. They do not reach the outer one-argument request method.
				private void GetCurriculumInfo(LinearLayout ll, ArrayList<String> list, JSONArray array, String week) {
					//将list初始化
					for (int i = 0; i < 8; i++) {
						// After the loop, the list holds eight entries: the day label at index 0
						// and empty strings for periods one to seven.
						list.add("");
						list.set(0, week);
					}
					// A null day array leaves only the day label and blanks. At most eight entries
					// are read, and optJSONObject returns null past the array's end.
					for (int i = 0; array != null && i < 8; i++) {
						JSONObject data = array.optJSONObject(i);
						if (StringUtil.isJSONObjectNotEmpty(data)) {
							String curriculum = data.optString("curriculum");
							// unm is the row index: unm 3 with curriculum "Math" places Math in
							// row 3, level with the third-period label in ll0. optInt gives 0 when
							// unm is absent, and row 0 holds the day label.
							int unm = data.optInt("unm");
							// Values outside 0 to 7 are skipped, because the list has exactly
							// eight slots.
							if (unm >= 0 && unm < list.size()) {
								list.set(unm, curriculum);
							}
						}
					}
					// Always adds exactly eight cells, matching the eight cells of ll0, so the
					// rows line up across all columns.
					for (int i = 0; i < list.size(); i++) {
						setClass(ll, list.get(i), false);
					}
				}
			});
		}
	}

	/**
	 * 设置课程信息
	 */
	protected void setCurriculuninfo() {

		// Eight highlighted cells: a corner label followed by seven period labels, one for each
		// row of the day columns.
		setClass(ll0, "课程", true);
		setClass(ll0, "第一节", true);
		setClass(ll0, "第二节", true);
		setClass(ll0, "第三节", true);
		setClass(ll0, "第四节", true);
		setClass(ll0, "第五节", true);
		setClass(ll0, "第六节", true);
		setClass(ll0, "第七节", true);

	}
}
