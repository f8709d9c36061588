/*
 * Runs a roll-call screen whose list and request depend on the role stored in preferences. For a
 * teacher, the class picker is built after the first layout pass, and each class choice loads that
 * class's students. For a school manager, the class picker is hidden and the teacher list is
 * loaded once. The search box, the select-all checkbox and row clicks work on the current adapter.
 * Sending counts the marked entries over the full loaded list, asks for confirmation, then posts
 * the IDs of entries whose point state is false.
 */
package com.evvodex.edutohome.ui;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.evvodex.edutohome.adapter.DianDaoAdapter;
import com.evvodex.edutohome.adapter.TabClassAdapter;
import com.evvodex.edutohome.constants.Constants;
import com.evvodex.edutohome.constants.InterfaceDefinition.IRole;
import com.evvodex.edutohome.db.DatabaseManager;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.DianDaoStudent;
import com.evvodex.edutohome.entity.DianDaoTeacher;
import com.evvodex.edutohome.entity.TeacherClass;
import com.evvodex.edutohome.util.DefaultRequestCallBack;
import com.evvodex.edutohome.util.NetworkUtil;
import com.evvodex.edutohome.util.PacketUtil;
import com.evvodex.edutohome.util.PreferencesUtil;
import com.evvodex.edutohome.util.StringUtil;
import com.evvodex.edutohome.util.ToastUtil;
import com.evvodex.edutohome.widget.CustomDialog;
import com.evvodex.edutohome.widget.DropDownMenu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DianDaoActivity extends BaseActivity {

	private static final String TAG = DianDaoActivity.class.getSimpleName();
	/**
	 * Select-all box; it applies to whichever adapter is current.
	 */
	@ViewInject(R.id.checkbox_diandao) CheckBox mCheckBox;
	@ViewInject(R.id.tv_title) TextView mTvTitleType;
	/**
	 * Its measured width sets the drop-down menu width, and clicking it opens the menu.
	 */
	@ViewInject(R.id.tv_className) TextView mTvClassName;// 年纪、班级dropdownmenu
	@ViewInject(R.id.ed_search_content) EditText mEdSearchContent;
	@ViewInject(R.id.rel_content) RelativeLayout mRelContent;
	/**
	 * Replaced on every load and on every search keystroke, so it may wrap either the full list or
	 * a filtered copy.
	 */
	DianDaoAdapter<?> mAdapter = null;
	@ViewInject(R.id.result_lv) ListView mResultLv = null;
	/**
	 * Full student list for the chosen class; stays null until the first student response arrives,
	 * which the search and send paths depend on.
	 */
	List<DianDaoStudent> mStuData = null;
	private List<DianDaoStudent> mSearchDataStu = null;
	/**
	 * Full teacher list for the school-manager role; it is only set when the response carries a
	 * non-empty data object.
	 */
	List<DianDaoTeacher> mTeaData = null;
	private List<DianDaoTeacher> mSearchDataTea = null;
	private DropDownMenu menu = null;
	/**
	 * ID of the class whose students are shown; it is sent as "classid" when submitting.
	 */
	private String mClassId = "";
	private String mCurrentRole = "";
	/**
	 * Makes sure the drop-down menu is built on the first layout pass only.
	 */
	private boolean firstLayout = true;
	
	public DianDaoActivity() {
		super(TAG, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_teacher_dinadao);
		ViewUtils.inject(this);
		// Gives the search box focus on entry.
		mEdSearchContent.requestFocus();
		mEdSearchContent.setFocusableInTouchMode(true);
		// Views must be injected before the title and data setup touch them.
		initTitle();
		initData();

		mEdSearchContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filters by name with a plain substring match. The keyword is trimmed, so "  Li "
				// matches names containing "Li". An empty keyword matches every name, so clearing
				// the box shows the whole list again.
				if (mCurrentRole.equals(IRole.TEACHER)) {
					// list not loaded yet
					if (mStuData == null) {
						return;
					}
					mSearchDataStu = new ArrayList<DianDaoStudent>();
					String keyword = s.toString().trim();
					for (int i = 0; i < mStuData.size(); i++) {
						if (mStuData.get(i).getStuName()
								.contains(keyword)) {
							mSearchDataStu.add(mStuData.get(i));
						}
					}
					// A new adapter over the filtered copy replaces the old one, so select-all and
					// row clicks then act only on the matching rows.
					mAdapter = new DianDaoAdapter(mContext, mSearchDataStu);
					mResultLv.setAdapter(mAdapter);
				} else if (mCurrentRole.equals(IRole.SCHOOLMGR)) {
					// list not loaded yet
					if (mTeaData == null) {
						return;
					}
					mSearchDataTea = new ArrayList<DianDaoTeacher>();
					String keyword = s.toString().trim();
					for (int i = 0; i < mTeaData.size(); i++) {
						if (mTeaData.get(i).getRealname()
								.contains(keyword)) {
							mSearchDataTea.add(mTeaData.get(i));
						}
					}
					mAdapter = new DianDaoAdapter(mContext, mSearchDataTea);
					mResultLv.setAdapter(mAdapter);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// checkbox选中事件
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Does nothing until a list has been loaded and an adapter exists.
				if (StringUtil.isObjectNotNull(mAdapter)) {
					mAdapter.configCheckMap(isChecked);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	/**
	 * The view's width is only known after layout, so the menu is built from a global layout
	 * callback rather than directly.
	 */
	private void initTvClassNameWidth() {
		ViewTreeObserver vto = mTvClassName.getViewTreeObserver(); 
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		    @Override
		    public void onGlobalLayout() {
		    	// The listener is never removed and runs on every layout pass, so the flag stops
		    	// the menu being rebuilt and the students reloaded each time.
		    	if (firstLayout) {
		    		initDropDownMenu(mTvClassName.getMeasuredWidth());
		    		firstLayout = false;
		    	}
		    }
		});
	}
	
	/**
	 * Reads the saved classes for the role from the local database, sorted by class name. The
	 * first class becomes the default and its students are requested at once. When no classes are
	 * stored, no menu is created.
	 */
	private void initDropDownMenu(final int menuWidth) {
		@SuppressWarnings("unchecked")
		ArrayList<TeacherClass> classes = (ArrayList<TeacherClass>) DatabaseManager
				.getInstance(mContext).findAll(
						Selector.from(TeacherClass.class).where("Role", "=",
								mRole).orderBy("className", false));
		if (StringUtil.isListNotEmpty(classes)) {
			TabClassAdapter adapter = new TabClassAdapter(mContext, classes);
			mTvClassName.setText(adapter.getItem(0).getClassName());
			mClassId = adapter.getItem(0).getClassId();
			GetTeacherStudent(mClassId);
			// On a pick, the menu marks the row as selected, shows the class name, reloads that
			// class's students and closes.
			menu = new DropDownMenu(mContext, adapter, menuWidth) {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					TabClassAdapter adapter = (TabClassAdapter) parent
							.getAdapter();
					adapter.setCurSelPos(position);
					adapter.notifyDataSetChanged();
					mTvClassName
							.setText(adapter.getItem(position).getClassName());
					mClassId = adapter.getItem(position).getClassId();
					GetTeacherStudent(mClassId);
					dismiss();
				}
			};
		}
	}

	/**
	 * ListView item click事件
	 * @param listView
	 * @param itemLayout
	 * @param position
	 * @param id
	 */
	@OnItemClick(R.id.result_lv)
	private void onItemClick(AdapterView<?> listView, View itemLayout, int position, long id) {
		// Clicking anywhere on a row toggles its checkbox. Rows whose tag is not the adapter's
		// holder are ignored.
		if (itemLayout.getTag() instanceof DianDaoAdapter.ViewHolder) {
			DianDaoAdapter.ViewHolder holder = (DianDaoAdapter.ViewHolder) itemLayout.getTag();
			holder.cbCheck.toggle();
		}
	}
	
	@OnClick({ R.id.common_layout_tv_right, R.id.btn_result_ok, R.id.tv_className })
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The right-hand title item opens the roll-call record screen.
		case R.id.common_layout_tv_right:
			gotoActivity(DianDaoRecordActivity.class);
			break;
		case R.id.btn_result_ok:
			SendDianDao();
			break;
		case R.id.tv_className:
			// Opens the class menu under the class-name view.
			menu.showAsDropDown(v);
			break;
		default:
			break;
		}
	}

	/**
	 * 发送点到消息结果
	 */
	private void SendDianDao() {
		// With no connection, only a toast is shown.
		if (!NetworkUtil.isConnect(mContext)) {
			ToastUtil.showToast(mContext, R.string.network_disconnect);
		} else {
			BaseFragment.hiddenKeyboard(DianDaoActivity.this);
			// counted over the whole list: a search shows only part of it
			int points = mAdapter == null ? 0
					: new DianDaoAdapter(mContext, mCurrentRole.equals(IRole.TEACHER) ? mStuData : mTeaData).getPointCount();
			if (points == 0) {
				ToastUtil.showToast(mContext, R.string.diandao_not_allow_empty);
			} else {
				String msg = getString(R.string.diandao_message);
				if (mCurrentRole.equals(IRole.TEACHER)) {
					// The message gets the marked count and the rest of the full list. For
					// example, with 30 students and 25 marked, it is filled with 25 and 5.
					msg = String.format(msg, points, mStuData.size() - points);
				} else if (mCurrentRole.equals(IRole.SCHOOLMGR)) {
					msg = String.format(msg, points, mTeaData.size() - points);
				}
				CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
				builder.setTitle(R.string.tea_message_send_diandao).setMessage(msg).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The request is sent before the dialog is dismissed, and only from the
						// positive button.
						accessNetWork();
						dialog.dismiss();
					}
				}).create().show();
			}
		}
	}
	
	/**
	 * 发送提交点到
	 */
	private void accessNetWork() {
		// Builds a JSON body with the screen title, then adds either the class ID and the unmarked
		// student IDs, or the unmarked teacher user IDs. It wraps the body with a request code
		// into the "requestData" query parameter and posts it.
		RequestParams params = new RequestParams();
		JSONObject data = new JSONObject();
		try {
			data.put("title", mTtitle.getText().toString().trim());
			if (mCurrentRole.equals(IRole.TEACHER)) {
				JSONArray array = new JSONArray();
				data.put("classid", mClassId);
				for (int i = 0; i < mStuData.size(); i++) {
					// Only entries whose point state is false are listed, taken from the full list
					// rather than any filtered view.
					if (!mStuData.get(i).isPointState()) {
						array.put(mStuData.get(i).getStudentId());
					}
				}
				data.put("students", array);
			} else if (mCurrentRole.equals(IRole.SCHOOLMGR)) {
				JSONArray array = new JSONArray();
				for (int i = 0; i < mTeaData.size(); i++) {
					if (!mTeaData.get(i).isPointState()) {
						array.put(mTeaData.get(i).getUserId());
					}
				}
				data.put("teachers", array);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addQueryStringParameter("requestData", PacketUtil.getRequestPacket(mContext, "900249", null, data.toString()));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getresult.do", params,
				new DefaultRequestCallBack(mContext) {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						// The progress dialog is shown from the loading callback. It is closed in
						// both onFinish and onFailure, so it is dismissed whichever way the
						// request ends.
						showProgressDialog(R.string.sending);
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					protected void onFinish() {
						dismissProgressDialog();
					}

					@Override
					public void onFailure(HttpException exception, String message) {
						super.onFailure(exception, message);
						dismissProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						if (isResponseSuccess()) {
							// The success toast depends on the response check made by the base
							// callback.
							ToastUtil.showToast(DianDaoActivity.this.mContext, R.string.send_success);
						}
					}
				});
	}

	private void initData() {
		// The content stays hidden until a list response succeeds.
		mRelContent.setVisibility(View.INVISIBLE);
		// The role is read from the user preferences. If it matches neither role, the title and
		// list are never set up.
		mCurrentRole = PreferencesUtil.getString(Constants.Preferences.User, mContext, "cur_user_role", "");
		if (mCurrentRole.equals(IRole.TEACHER)) {// 老师
			mTvTitleType.setText(getString(R.string.diandao_teacher));
			initTvClassNameWidth();
		} else if (mCurrentRole.equals(IRole.SCHOOLMGR)) {// 学校
			mTvTitleType.setText(getString(R.string.diandao_school));
			mTvClassName.setVisibility(View.INVISIBLE);
			GetTeacherList();
		}
	}

	/**
	 * 获取老师列表
	 */
	private void GetTeacherList() {
		if (!NetworkUtil.isConnect(mContext)) {
			ToastUtil.showToast(mContext, R.string.network_disconnect);
		} else {
			RequestParams params = new RequestParams();
			JSONObject data = new JSONObject();
			// The request body is an empty JSON object; only the request code picks what is
			// returned.
			params.addQueryStringParameter("requestData", PacketUtil.getRequestPacket(mContext, "900255", "", data.toString()));
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getresult.do", params, new DefaultRequestCallBack(this) {
				// Unlike the student request, no progress dialog is shown or dismissed here.
				@Override
				protected void onFinish() {
				}

				@Override
				public void onLoading(long total, long current,
						boolean isUploading) {
					super.onLoading(total, current, isUploading);
				}

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					if (isResponseSuccess()) {
						mRelContent.setVisibility(View.VISIBLE);
						JSONObject data = getDataObject();
						if (StringUtil.isJSONObjectNotEmpty(data)) {
							// The list is replaced only when the data object is non-empty. The
							// adapter is swapped only when the "teachers" array has entries, so an
							// empty array keeps the previous adapter.
							mTeaData = new ArrayList<DianDaoTeacher>();
							JSONArray array = data.optJSONArray("teachers");
							if (StringUtil.isJSONArrayNotEmpty(array)) {
								for (int i = 0; i < array.length(); i++) {
									// Each teacher entry starts with whatever default point state
									// the entity has; only these four fields are read from the
									// response.
									JSONObject obj = array.optJSONObject(i);
									DianDaoTeacher teacher = new DianDaoTeacher();
									teacher.setRealname(obj.optString("realname"));
									teacher.setRole(obj.optString("role"));
									teacher.setUserId(obj.optString("user_id"));
									teacher.setUserName(obj.optString("username"));
									mTeaData.add(teacher);
								}
								mAdapter = new DianDaoAdapter<DianDaoTeacher>(DianDaoActivity.this.mContext, mTeaData);
								mResultLv.setAdapter(mAdapter);
							}
						}
					}
				}

				@Override
				public void onFailure(HttpException exception, String message) {
					super.onFailure(exception, message);
				}
			});
		}
	}

	/**
	 * 获取班级学生列表
	 */
	private void GetTeacherStudent(String classId) {
		if (!NetworkUtil.isConnect(mContext)) {
			ToastUtil.showToast(mContext, R.string.network_disconnect);
		} else {
			RequestParams params = new RequestParams();
			JSONObject data = new JSONObject();
			try {
				// The class ID goes in the body as "classid".
				data.put("classid", classId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.addQueryStringParameter("requestData", PacketUtil.getRequestPacket(mContext, "900213", "", data.toString()));
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getresult.do", params, new DefaultRequestCallBack(this) {
				@Override
				protected void onFinish() {
					dismissProgressDialog();
				}

				@Override
				public void onLoading(long total, long current,
						boolean isUploading) {
					super.onLoading(total, current, isUploading);
				}

				@Override
				public void onStart() {
					super.onStart();
					showProgressDialog(R.string.obtain);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					if (isResponseSuccess()) {
						mRelContent.setVisibility(View.VISIBLE);
						// Replaced with a new empty list on every success, even when the response
						// has no data. Because the adapter is also rebuilt below, switching to an
						// empty class clears the list.
						mStuData = new ArrayList<DianDaoStudent>();
						JSONObject dataObject = getDataObject();
						if (StringUtil.isJSONObjectNotEmpty(dataObject)) {
							// The class and school IDs come from the top-level object and are
							// copied into every student.
							String classId = dataObject.optString("classid");
							String schoolId = dataObject.optString("schoolid");
							JSONArray array = dataObject.optJSONArray("stu_list_info");
							if (StringUtil.isJSONArrayNotEmpty(array)) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = array.optJSONObject(i);
									DianDaoStudent daoStudent = new DianDaoStudent();
									daoStudent.setClassId(classId);
									daoStudent.setSchoolId(schoolId);
									daoStudent.setPatrPhone(obj.optString("patrPhone"));
									daoStudent.setPhoneType(obj.optString("phoneType"));
									daoStudent.setStuName(obj.optString("stuName"));
									daoStudent.setStudentNo(obj.optString("studentNo"));
									daoStudent.setStudentId(obj.optString("studentid"));
									// Every student starts unmarked, so a fresh class reload drops
									// any earlier marks.
									daoStudent.setPointState(false);
									mStuData.add(daoStudent);
								}
							}
						}
						mAdapter = new DianDaoAdapter<DianDaoStudent>(DianDaoActivity.this.mContext, mStuData);
						mResultLv.setAdapter(mAdapter);
					}
				}

				@Override
				public void onFailure(HttpException exception, String message) {
					super.onFailure(exception, message);
				}
			});
		}
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		mImgvLeft.setSelected(true);
		mTtitle.setText(getString(R.string.diandao));
		mTvRight.setVisibility(View.VISIBLE);
		// setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
		// first, or the icon would not appear.
		Drawable img = getResources().getDrawable(R.drawable.jilu);
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		mTvRight.setCompoundDrawables(img, null, null, null);
		mTvRight.setText(getString(R.string.diandaojilu));
		mTvRight.setFocusable(true);
	}
	
	@Override
	public boolean isInteractivePopGestureRecognizer() {
		return false;
	}

}
