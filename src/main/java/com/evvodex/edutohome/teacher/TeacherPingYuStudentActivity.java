/*
 * Lists the students of the class named by the "classid" extra, and opens the per-student review
 * screen for the tapped entry. onCreate binds the views, sets the title, attaches the click
 * listener, stores classid, and then calls GetTeacherStudent. On success, the callback builds
 * mChooseData from "stu_list_info" and binds it through a SingleChoiceAdapter. The click listener
 * indexes mChooseData by row position, which matches because the adapter is given that same list.
 */
package com.evvodex.edutohome.teacher;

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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherPingYuStudentActivity extends BaseActivity {
	private static final String TAG = TeacherPingYuStudentActivity.class
			.getSimpleName();

	@ViewInject(R.id.lv_choice_student)
	ListView mResultLv;

	/**
	 * Rebuilt on each successful response. The same object goes to the adapter, so a list position
	 * and an index here refer to the same student.
	 */
	List<ChooseStudentData> mChooseData;	
	SingleChoiceAdapter<ChooseStudentData> mAdapter = null;
	/**
	 * Forwarded with every tap, so the next screen queries the same class this list came from.
	 */
	String classid;
	
	public TeacherPingYuStudentActivity() {
		super(TAG, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_tea_py_student);
		ViewUtils.inject(this);
		initTitle();
		// The listener can be attached before any data arrives; the list has no rows to tap until
		// the adapter is set.
		addListener();
		
		// Kept for the click handler. GetTeacherStudent reads the same extra again on its own.
		classid = this.getIntent().getExtras().getString("classid");
		GetTeacherStudent();
	}

	@Override
	public boolean isInteractivePopGestureRecognizer() {
		return false;
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		mImgvLeft.setSelected(true);
		mTtitle.setText(getString(R.string.anxueshengchaxun));
		mTvRight.setVisibility(View.INVISIBLE);		
	}

	private void addListener() {
		mResultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position comes from the adapter built over mChooseData, so it stays within
				// this list's bounds.
				ChooseStudentData student = mChooseData.get(position);
				Bundle b = new Bundle();
				b.putString("classid", classid);
				b.putString("studentid", student.getStudentId());
				b.putString("studentname", student.getStuName());
				// These three extras are exactly the ones TeacherPingYuStuResActivity reads for
				// its title and its request.
				gotoActivity(b, TeacherPingYuStuResActivity.class);
			}
		});
	}
	
	private void GetTeacherStudent() {
		// Without a connection, only a toast is shown; no request is sent and no progress dialog
		// appears.
		if (!NetworkUtil.isConnect(mContext)) {
			ToastUtil.showToast(mContext, R.string.network_disconnect);
			return;
		}
		RequestParams params = new RequestParams();
		JSONObject data = new JSONObject();
		try {			
			data.put("classid", this.getIntent().getExtras().getString("classid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addQueryStringParameter("requestData",
				PacketUtil.getRequestPacket(mContext, "900213", "", data.toString()));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getresult.do", params,
				new DefaultRequestCallBack(this) {

					@Override
					protected void onFinish() {
						dismissProgressDialog();
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						super.onLoading(total, current, isUploading);
						// Shown on each loading callback and dismissed in onFinish.
						showProgressDialog(R.string.obtain);
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						if (isResponseSuccess()) {
							// Created before the data object is checked, so a response without
							// usable data still leaves an empty list here.
							mChooseData = new ArrayList<ChooseStudentData>();
							JSONObject dataObject = getDataObject();
							if (StringUtil.isJSONObjectNotEmpty(dataObject)) {
								// The class and school ids come from the top level of the response
								// and are copied onto every student in the array.
								String classId = dataObject.optString("classid");
								String SchoolId = dataObject.optString("schoolid");
								JSONArray array = dataObject.optJSONArray("stu_list_info");
								if(StringUtil.isJSONArrayNotEmpty(array)) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject obj = array.optJSONObject(i);
										ChooseStudentData student = new ChooseStudentData();
										student.setClassId(classId);
										student.setSchoolId(SchoolId);
										student.setPatrPhone(obj.optString("patrPhone"));
										student.setPhoneType(obj.optString("phoneType"));												
										student.setStuName(obj.optString("stuName"));
										student.setStudentNo(obj.optString("studentNo"));												
										student.setStudentId(obj.optString("studentid"));
										mChooseData.add(student);
									}
									// The adapter is only set when the array has entries. With
									// none, the ListView keeps whatever adapter it had, or none on
									// the first load.
									mAdapter = new SingleChoiceAdapter<ChooseStudentData>(mContext, mChooseData);
									mResultLv.setAdapter(mAdapter);
							    }
							}
						}		
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						super.onFailure(exception, msg);
					}
				});
	}
}
