/*
 * Shows call records for one class, picked from a drop-down menu and fetched from a server. Once
 * the class-name label has been measured, a layout listener builds the menu at that width from
 * stored TeacherClass rows for the current role, selects the first entry and requests its records.
 * Choosing another entry or pulling the list down requests records again for mClassId, which the
 * menu, the refresh listener and the request callback all share. Each successful response rebuilds
 * mDatas as groups of records and sets a new adapter on the list.
 */
package com.evvodex.edutohome.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvodex.edutohome.adapter.DianDaoRecordAdapter;
import com.evvodex.edutohome.adapter.TabClassAdapter;
import com.evvodex.edutohome.constants.InterfaceDefinition.IRole;
import com.evvodex.edutohome.db.DatabaseManager;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.DianDaoRecord;
import com.evvodex.edutohome.entity.TeacherClass;
import com.evvodex.edutohome.util.DefaultRequestCallBack;
import com.evvodex.edutohome.util.PacketUtil;
import com.evvodex.edutohome.util.StringUtil;
import com.evvodex.edutohome.widget.DropDownMenu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DianDaoRecordActivity extends BaseActivity {

	private static final String TAG = DianDaoRecordActivity.class
			.getSimpleName();
	@ViewInject(R.id.result_lv)
	PullToRefreshListView mResultLv;
	DianDaoRecordAdapter mAdapter = null;

	public DianDaoRecordActivity() {
		super(TAG, true);
	}

	@Override
	public boolean isInteractivePopGestureRecognizer() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_diandao_record);

		// Fills the @ViewInject fields, so it must run before initTitle and initData, which use
		// those views.
		ViewUtils.inject(this);
		initTitle();

		initData();
	}

	private void initData() {
		initTvClassNameWidth();

		// Only a pull from the top refreshes. Before the menu exists mClassId is still "", so such
		// a refresh sends an empty class id.
		mResultLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mResultLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getTeacherDianDaoRecord(mClassId);
			}
		});
	}

	@Override
	protected void initTitle() {
		super.initTitle();

		mImgvLeft.setSelected(true);
		mTtitle.setText(getString(R.string.diandaojilu));
		mTvRight.setVisibility(View.INVISIBLE);

		// The formatted string is colored green from index 5 to its end. It must be at least 5
		// characters long, or setSpan rejects the start index.
		String str = getString(R.string.student_number);
		str = String.format(str, "50人");
		SpannableStringBuilder style = new SpannableStringBuilder(str);
		style.setSpan(new ForegroundColorSpan(Color.GREEN), 5, str.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTvStudentNumber.setText(style);
	}

	private DropDownMenu menu = null;
	@ViewInject(R.id.tv_class)
	TextView mTvClassName;
	@ViewInject(R.id.content)
	LinearLayout mContent;
	@ViewInject(R.id.tv_student_numver)
	TextView mTvStudentNumber;
	/**
	 * Holds the class id of the current menu entry; "" both before a selection and for the extra
	 * entry added for school managers.
	 */
	private String mClassId = "";

	@Override
	@OnClick({ R.id.img_left, R.id.tv_class })
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_class:
			// The menu stays null until the first layout pass builds it, and stays null if no
			// classes were found; a tap then does nothing.
			if (StringUtil.isObjectNotNull(menu)) {
				menu.showAsDropDown(v);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The global-layout listener fires on every layout pass and is never removed. This flag makes
	 * sure the menu is built, and the first request sent, only once.
	 */
	private boolean firstLayout = true;

	private void initTvClassNameWidth() {
		ViewTreeObserver vto = mTvClassName.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (firstLayout) {
					initDropDownMenu(mTvClassName.getMeasuredWidth());
					firstLayout = false;
				}
			}
		});
	}

	private void initDropDownMenu(int menuWidth) {
		List<TeacherClass> classes = new ArrayList<>();

		// Loads the stored classes whose Role column equals mRole, ordered by className.
		List<TeacherClass> list = (List<TeacherClass>) DatabaseManager.getInstance(mContext)
				.findAll(
						Selector.from(TeacherClass.class)
								.where("Role", "=", mRole)
								.orderBy("className", false));
		// A teacher gets the stored list as is. A school manager gets an extra entry with an empty
		// class id at index 0, ahead of the stored classes. Any other role gets an empty list, so
		// no menu is built and no request is sent.
		if (mRole.equals(IRole.TEACHER)) {
			classes.addAll(list);
		}
		if (mRole.equals(IRole.SCHOOLMGR)) {
			TeacherClass allTeachers = new TeacherClass();
			allTeachers.setClassId("");
			allTeachers.setClassName("全体教师");
			classes.add(0, allTeachers);
			classes.addAll(list);
		}

		// The first entry is shown and fetched right away. For a school manager that sends classid
		// "".
		if (StringUtil.isListNotEmpty(classes)) {
			TabClassAdapter adapter = new TabClassAdapter(mContext, classes);
			mTvClassName.setText(adapter.getItem(0).getClassName());
			mClassId = adapter.getItem(0).getClassId();
			getTeacherDianDaoRecord(mClassId);

			menu = new DropDownMenu(mContext, adapter, menuWidth) {

				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					// Marks the tapped position as selected, updates the label and mClassId,
					// fetches that class's records, then closes the menu.
					TabClassAdapter adapter = (TabClassAdapter) parent.getAdapter();
					adapter.setCurSelPos(position);
					adapter.notifyDataSetChanged();
					mTvClassName.setText(adapter.getItem(position)
							.getClassName());
					mClassId = adapter.getItem(position).getClassId();
					getTeacherDianDaoRecord(mClassId);
					dismiss();

				}
			};
		}

	}

	/**
	 * Each inner list holds the entries of one record, and the outer order follows the response's
	 * records array.
	 */
	private ArrayList<ArrayList<DianDaoRecord>> mDatas = new ArrayList<>();

	private void getTeacherDianDaoRecord(final String classId) {
		RequestParams params = new RequestParams();

		JSONObject data = new JSONObject();
		try {
			data.put("classid", classId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The JSON is wrapped by PacketUtil with a request code and sent as the requestData query
		// parameter, even though the method is POST.
		params.addQueryStringParameter("requestData",
				PacketUtil.getRequestPacket(mContext, "900251", null, data.toString()));

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getresult.do", params,
				new DefaultRequestCallBack(mContext) {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						// The progress dialog is shown from onLoading rather than onStart.
						// onFinish hides it and stops the pull-to-refresh indicator.
						showProgressDialog(R.string.obtain);
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					protected void onFinish() {
						dismissProgressDialog();
						mResultLv.onRefreshComplete();
					}

					@Override
					public void onFailure(HttpException error, String message) {
						super.onFailure(error, message);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);

						if (isResponseSuccess()) {
							// The list is cleared only on a successful response, so a failed
							// request leaves the previous records on screen. A success with no
							// records shows an empty list.
							mDatas.clear();
							JSONObject dataObject = getDataObject();
							if (StringUtil.isJSONObjectNotEmpty(dataObject)) {
								JSONArray array = dataObject
										.optJSONArray("records");
								if (StringUtil.isJSONArrayNotEmpty(array)) {
									// Each record becomes one group, and each element of its calls
									// array becomes one entry that copies the record's addtime and
									// title. A record with three calls gives a group of three.
									for (int i = 0; i < array.length(); i++) {
										ArrayList<DianDaoRecord>  callRecords = new ArrayList<DianDaoRecord>();
										JSONObject obj = array
												.optJSONObject(i);
										String addtime = obj.optString("addtime");
										String title =  obj.optString("title");
										JSONArray jsonArray = obj.optJSONArray("calls");
										if(StringUtil.isJSONArrayNotEmpty(jsonArray)){
											for(int j = 0;j < jsonArray.length();j++){
												JSONObject object = jsonArray.optJSONObject(j);
												DianDaoRecord entity = new DianDaoRecord();
												entity.setAddtime(addtime);
												entity.setClassId(classId);
												entity.setRealname(object.optString("realname"));
												entity.setUserId(object.optString("userid"));
												entity.setTitle(title);
												callRecords.add(entity);
											}
										}else{
											// A record with no calls still gets a single entry
											// with an empty name and user id, so it stays in the
											// list.
											DianDaoRecord entity = new DianDaoRecord();
											entity.setAddtime(addtime);
											entity.setClassId(classId);
											entity.setRealname("");
											entity.setUserId("");
											entity.setTitle(title);
											callRecords.add(entity);
										}
										mDatas.add(callRecords);
										
									}
								}
							}

							// A new adapter is created on every success instead of refreshing the
							// old one.
							mAdapter = new DianDaoRecordAdapter(mContext,
									mDatas);
							mResultLv.setAdapter(mAdapter);
						}
					}
				});
	}
}
