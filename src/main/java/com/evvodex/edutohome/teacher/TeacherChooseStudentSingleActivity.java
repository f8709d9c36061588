/*
 * Loads the students of one class from the server into a list and returns the one the teacher
 * taps. The request and parsing follow the multi-select screen, with two differences: entries
 * reported as empty are skipped, and the list is cleared before each refill. A student passed in
 * under result_data is pre-checked by matching studentId. A tap puts the tapped ChooseStudentData
 * into the launching Intent under result_data, sets result code 4 and closes the screen.
 */
package com.evvodex.edutohome.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvodex.edutohome.adapter.SingleChoiceAdapter;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.ChooseStudentData;
import com.evvodex.edutohome.ui.BaseActivity;
import com.evvodex.edutohome.util.DefaultRequestCallBack;
import com.evvodex.edutohome.util.NetworkUtil;
import com.evvodex.edutohome.util.PacketUtil;
import com.evvodex.edutohome.util.StringUtil;
import com.evvodex.edutohome.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherChooseStudentSingleActivity extends BaseActivity {
	private static final String TAG = TeacherChooseStudentSingleActivity.class
			.getSimpleName();
	@ViewInject(R.id.result_lv)
	ListView mResultLv;

	/**
	 * Created only after a successful response; until then the list has no adapter and no row to
	 * tap.
	 */
	SingleChoiceAdapter<ChooseStudentData> mAdapter = null;
	/**
	 * Reused across loads: it is cleared and refilled in onSuccess, then handed to a new adapter.
	 */
	ArrayList<ChooseStudentData> mData = new ArrayList<ChooseStudentData>();

	public TeacherChooseStudentSingleActivity() {
		super(TAG, false);
	}

	@Override
	public boolean isInteractivePopGestureRecognizer() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_tea_choose);
		ViewUtils.inject(this);

		initTitle();
		addListener();
		GetTeacherStudent();
	}

	private void addListener() {
		mResultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(android.widget.AdapterView<?> parent,
					View view, int position, long id) {
				// Redraws the rows so the checked mark moves to the tapped row before the screen
				// closes.
				mAdapter.notifyDataSetInvalidated();
				Intent intent = getIntent();
				// parent.getAdapter() includes any header views, so position indexes it directly.
				ChooseStudentData studentData = (ChooseStudentData) parent
						.getAdapter().getItem(position);
				// getIntent() returns the same Intent as intent, so the student travels with the
				// result set below.
				getIntent().putExtra("result_data", studentData);
				setResult(4, intent);
				finish();
			}
		});
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		mImgvLeft.setSelected(true);
		mTtitle.setText(getString(R.string.choose_student));
		mTvRight.setVisibility(View.INVISIBLE);

	}

	@OnClick({})
	private void OnClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		}
	}

	// 获取老师班级下的所有学生
	private void GetTeacherStudent() {
		// With no connection only a toast appears and mAdapter stays null.
		if (!NetworkUtil.isConnect(mContext)) {
			ToastUtil.showToast(mContext, R.string.network_disconnect);
		} else {
			RequestParams params = new RequestParams();
			JSONObject data = new JSONObject();
			try {
				// A missing classid gives null, and put with a null value leaves data without the
				// key.
				String ClassId = getIntent().getExtras().getString("classid");
				data.put("classid", ClassId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.addQueryStringParameter(
					"requestData",
					PacketUtil.getRequestPacket(mContext, "900213", "",
							data.toString()));
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getresult.do", params,
					new DefaultRequestCallBack(this) {

						@Override
						protected void onFinish() {
							dismissProgressDialog();
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
							// Shown while loading and dismissed by onFinish.
							showProgressDialog(R.string.obtain);
						}

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							super.onSuccess(responseInfo);
							if (isResponseSuccess()) {
								JSONObject dataObject = getDataObject();
								if (StringUtil.isJSONObjectNotEmpty(dataObject)) {
									String classId = dataObject
											.optString("classid");
									String SchoolId = dataObject
											.optString("schoolid");
									JSONArray array = dataObject
											.optJSONArray("stu_list_info");
									// When the helper reports stu_list_info as empty, mData and
									// the adapter are left as they were.
									if (StringUtil.isJSONArrayNotEmpty(array)) {
										mData.clear();
										for (int i = 0; i < array.length(); i++) {
											JSONObject obj = array
													.optJSONObject(i);
											// Entries the helper reports as empty are skipped, so
											// mData can be shorter than array; row indexes follow
											// mData, not array.
											if (StringUtil
													.isJSONObjectNotEmpty(obj)) {
												ChooseStudentData student = new ChooseStudentData();
												student.setClassId(classId);
												student.setSchoolId(SchoolId);
												student.setPatrPhone(obj
														.optString("patrPhone"));
												student.setPhoneType(obj
														.optString("phoneType"));
												student.setStuName(obj
														.optString("stuName"));
												student.setStudentNo(obj
														.optString("studentNo"));
												student.setStudentId(obj
														.optString("studentid"));
												mData.add(student);
											}

										}
										mAdapter = new SingleChoiceAdapter<ChooseStudentData>(
												mContext, mData);
										mResultLv.setAdapter(mAdapter);
										// The caller's earlier choice, if any, is matched by
										// studentId; adding the header count turns the mData index
										// into a ListView position.
										ChooseStudentData entity = (ChooseStudentData) getIntent()
												.getSerializableExtra(
														"result_data");
										if (entity != null) {
											for (int j = 0; j < mData.size(); j++) {
												if (entity.getStudentId()
														.equals(mData.get(j)
																.getStudentId())) {
													mResultLv.setItemChecked(
															mResultLv
																	.getHeaderViewsCount()
																	+ j, true);
												}
											}
										}
									}
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							super.onFailure(error, msg);
						}
					});
		}
	}

}
