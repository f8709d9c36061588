/*
 * Loads the students of one class from the server and lets the teacher check any number of them,
 * then returns the checked students to the caller. onCreate wires the views and the listener, then
 * starts the request. The response is turned into ChooseStudentData rows for a
 * MultipleChoiceAdapter, and students already passed in under result_data are pre-checked by
 * matching studentId. The right title button is enabled only while something is checked; pressing
 * it packs the checked students into result_data with result code 4. Select-all and unselect-all
 * change the ListView's checked state and redraw the rows.
 */
package com.evvodex.edutohome.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvodex.edutohome.adapter.MultipleChoiceAdapter;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.ChooseStudentData;
import com.evvodex.edutohome.ui.BaseActivity;
import com.evvodex.edutohome.util.DefaultRequestCallBack;
import com.evvodex.edutohome.util.NetworkUtil;
import com.evvodex.edutohome.util.PacketUtil;
import com.evvodex.edutohome.util.StringUtil;
import com.evvodex.edutohome.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherChooseStudentActivity extends BaseActivity {


	private static final String TAG = TeacherChooseStudentActivity.class
			.getSimpleName();

	@ViewInject(R.id.lv_choice_student)
	ListView mResultLv;

	@ViewInject(R.id.tv_right)
	TextView mTvRight;

	@ViewInject(R.id.tv_title)
	TextView mTvTitle;

	/**
	 * Null until a successful response arrives; the select-all and unselect-all cases test for
	 * this before using it.
	 */
	private MultipleChoiceAdapter<ChooseStudentData> mChoiceAdapter;

	public TeacherChooseStudentActivity() {
		super(TAG, false);
	}

	@Override
	public boolean isInteractivePopGestureRecognizer() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_tea_choose_student);
		ViewUtils.inject(this);
		initView();
		addListener();
		GetTeacherStudent();
	}

	private void initView() {
		mTvTitle.setText(getString(R.string.choose_student));
	}

	private void addListener() {
		// 单击list view的项
		mResultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Forces a redraw so the adapter's rows show the new checked state.
				mChoiceAdapter.notifyDataSetInvalidated();
				// The confirm button follows the current selection: any checked id enables it,
				// none disables it.
				if (StringUtil.isLongArrayNotEmpty(mResultLv.getCheckedItemIds())) {
					mTvRight.setEnabled(true);
				} else {
					mTvRight.setEnabled(false);
				}
			}
		});
	}

	// 获取老师班级下的所有学生
	private void GetTeacherStudent() {
		// Without a connection only a toast appears and the list stays empty, leaving
		// mChoiceAdapter null.
		if (!NetworkUtil.isConnect(mContext)) {
			ToastUtil.showToast(mContext, R.string.network_disconnect);
		} else {
			RequestParams params = new RequestParams();
			JSONObject data = new JSONObject();
			try {
				// If the extras have no classid, getString yields null, and JSONObject.put with a
				// null value leaves data without the key.
				String classId = getIntent().getExtras().getString("classid");
				data.put("classid", classId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The class id JSON is wrapped by PacketUtil and sent as the requestData query
			// parameter of a POST.
			params.addQueryStringParameter(
					"requestData",
					PacketUtil.getRequestPacket(mContext, "900213", "",
							data.toString()));
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getresult.do",
					params, new DefaultRequestCallBack(this) {

						@Override
						protected void onFinish() {
							dismissProgressDialog();
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
							// The progress dialog is shown from onLoading and dismissed in
							// onFinish.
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
								List<ChooseStudentData> mChooseData = new ArrayList<ChooseStudentData>();
								JSONObject dataObject = getDataObject();
								// classid and schoolid come from the top level of the response and
								// are copied into every student built from stu_list_info.
								if (StringUtil.isJSONObjectNotEmpty(dataObject)) {
									String classId = dataObject
											.optString("classid");
									String SchoolId = dataObject
											.optString("schoolid");
									JSONArray array = dataObject
											.optJSONArray("stu_list_info");
									if (StringUtil.isJSONArrayNotEmpty(array)) {
										for (int i = 0; i < array.length(); i++) {
											JSONObject obj = array
													.optJSONObject(i);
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
											mChooseData.add(student);
										}
										// A new adapter replaces any earlier one, so the rows are
										// exactly this response's students.
										mChoiceAdapter = new MultipleChoiceAdapter<ChooseStudentData>(
												mContext, mChooseData);
										mResultLv.setAdapter(mChoiceAdapter);
										List<ChooseStudentData> choiceStudentDatas = (ArrayList<ChooseStudentData>) getIntent()
												.getSerializableExtra(
														"result_data");
										// Pre-checks the rows for students the caller passed back
										// in: each incoming student is compared by studentId
										// against every loaded row, and the header count is added
										// because setItemChecked takes ListView positions.
										if (choiceStudentDatas != null) {
											for (int j = 0; j < choiceStudentDatas
													.size(); j++) {
												for (int i = 0; i < mChooseData
														.size(); i++) {
													if (choiceStudentDatas
															.get(j)
															.getStudentId()
															.equals(mChooseData
																	.get(i)
																	.getStudentId())) {
														mResultLv
																.setItemChecked(
																		mResultLv
																				.getHeaderViewsCount()
																				+ i,
																		true);
													}
												}
												// Runs once per incoming student, so any non-empty
												// incoming list enables the confirm button.
												mTvRight.setEnabled(true);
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

	@OnClick({ R.id.imgv_left, R.id.tv_right, R.id.tv_select_all,
			R.id.tv_unselect_all })
	public void OnClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.imgv_left:
			finish();
			break;

		case R.id.tv_right:
			List<ChooseStudentData> choiceStudentDatas = new ArrayList<ChooseStudentData>();
			// Each checked id is cast to int and passed to getItem as an adapter position.
			long[] checkedItemPositions = mResultLv.getCheckedItemIds();
			// With nothing checked the button is only disabled and the screen stays open.
			if (mChoiceAdapter.getCount() > 0 && checkedItemPositions != null
					&& checkedItemPositions.length != 0) {
				for (int i = 0; i < checkedItemPositions.length; i++) {
					ChooseStudentData data = (ChooseStudentData) mChoiceAdapter
							.getItem((int) checkedItemPositions[i]);
					choiceStudentDatas.add(data);
				}
				Intent intent = getIntent();
				// getIntent() returns the same object as intent; the list goes in as Serializable,
				// and the raw id array goes under position.
				getIntent().putExtra("result_data",
						(Serializable) choiceStudentDatas);// 数据信息
				intent.putExtra("position", checkedItemPositions);
				setResult(4, intent);
				finish();
			} else {
				mTvRight.setEnabled(false);
			}
			break;

		case R.id.tv_select_all:
			if (mChoiceAdapter == null) {
				break;// 学生列表尚未加载
			}
			for (int i = 0; i < mChoiceAdapter.getCount(); i++) {
				// setItemChecked takes ListView positions, so the header count is added to each
				// adapter index.
				mResultLv.setItemChecked(mResultLv.getHeaderViewsCount() + i,
						true);// 设置每个项的选中状态
			}
			mChoiceAdapter.notifyDataSetInvalidated();
			mTvRight.setEnabled(true);
			break;

		case R.id.tv_unselect_all:
			if (mChoiceAdapter == null) {
				break;// 学生列表尚未加载
			}
			// clearChoices resets every checked state, and the redraw that follows hides the
			// marks.
			mResultLv.clearChoices();
			mChoiceAdapter.notifyDataSetInvalidated();
			mTvRight.setEnabled(false);
			break;

		default:
			break;
		}
	}

}
