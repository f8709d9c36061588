/*
 * Shows every score of the record named by the "recordid" extra, highest first, under a heading.
 * onCreate binds the views, sets the title, and calls accessNetWork, which posts the record id. On
 * success, the callback appends each score to mData and sorts it in descending order. It then
 * binds a ScoreDetailAdapter and writes the heading from the exam type, the total score and the
 * send time.
 */
package com.evvodex.edutohome.teacher;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.evvodex.edutohome.adapter.ScoreDetailAdapter;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.TeacherScoreDetail;
import com.evvodex.edutohome.ui.BaseActivity;
import com.evvodex.edutohome.util.DateUtil;
import com.evvodex.edutohome.util.DefaultRequestCallBack;
import com.evvodex.edutohome.util.NetworkUtil;
import com.evvodex.edutohome.util.PacketUtil;
import com.evvodex.edutohome.util.StringUtil;
import com.evvodex.edutohome.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成绩查询-详细记录
 * 
 */
public class TeacherScoreDetailedRecordActivity extends BaseActivity {

	private static final String TAG = TeacherScoreDetailedRecordActivity.class
			.getSimpleName();
	
	@ViewInject(R.id.result_lv)
	ListView mResultLv;
	@ViewInject(R.id.tv_title)
	TextView mTitle;
	
	/**
	 * Created once with the activity and appended to on each successful response; it is never
	 * cleared before parsing.
	 */
	ArrayList<TeacherScoreDetail> mData = new ArrayList<TeacherScoreDetail>();
	ScoreDetailAdapter mAdapter = null; 
	
	
	public TeacherScoreDetailedRecordActivity() {
		super(TAG, false);
	}

	@Override
	public boolean isInteractivePopGestureRecognizer() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_record_detail);
		ViewUtils.inject(this);
		initTitle();
		accessNetWork();
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		mImgvLeft.setSelected(true);
		// mTtitle is the base class title bar. The record heading goes to the separately injected
		// mTitle.
		mTtitle.setText(getString(R.string.scorejilu));
	}
	
	private void accessNetWork() {
			
		// Without a connection, a toast is shown and nothing is requested, so the list stays
		// empty.
		if (!NetworkUtil.isConnect(mContext)) {
			ToastUtil.showToast(mContext, R.string.network_disconnect);
			return;
		}
		
		RequestParams params = new RequestParams();
		JSONObject data = new JSONObject();
		// The intent must carry extras containing "recordid".
		Bundle b = getIntent().getExtras();
		try {
			data.put("recordid", b.getString("recordid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		params.addQueryStringParameter("requestData", PacketUtil.getRequestPacket(mContext,
				"900241", null, data.toString()));

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getresult.do", params,
				new DefaultRequestCallBack(mContext) {

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						super.onLoading(total, current, isUploading);
						// Shown on each loading callback and dismissed in onFinish, whatever the
						// outcome.
						showProgressDialog(R.string.obtain);
					};

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					protected void onFinish() {
						dismissProgressDialog();
					};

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
								String examtype = dataObject.optString("examtype");
								JSONArray array = dataObject.optJSONArray("scores");
								String total_score = dataObject.optString("totalscore");
								String sendTime = dataObject.optString("sendtime");
								if (StringUtil.isJSONArrayNotEmpty(array)) {
									for (int i=0; i<array.length(); i++) {
										TeacherScoreDetail entity = new TeacherScoreDetail();
										JSONObject obj = array.optJSONObject(i);
										entity.setId(obj.optString("id"));
										entity.setScore(obj.optString("score"));
										entity.setStudentname(obj.optString("studentname"));
										entity.setStudentid(obj.optString("studentid"));	
										// The record-level total is copied onto every row, so each
										// row can show it beside its own score.
										entity.setTotalscore(total_score);	
										mData.add(entity);
									}
								}
								// The sort runs even when the array was empty, so the adapter and
								// heading are still set for an empty record.
								Collections.sort(mData, new Comparator<TeacherScoreDetail>() {
									@Override
									public int compare(TeacherScoreDetail oneData, TeacherScoreDetail otherData) {									
										// a score that is not a number (an absent student) sorts last
										Double other = otherData.getScore().matches("\\d+(\\.\\d+)?") ? Double.parseDouble(otherData.getScore()) : -1;
										// The pattern accepts only unsigned digits with an
										// optional fraction, so an empty string or a negative
										// value also maps to -1.
										Double mydata = oneData.getScore().matches("\\d+(\\.\\d+)?") ? Double.parseDouble(oneData.getScore()) : -1;
										// Comparing the other score against this one reverses
										// natural order. For example, "88.5", "95" and a
										// non-numeric score sort to 95, 88.5, then the -1 entry.
										return other.compareTo(mydata);
									}
								});	
								
								mAdapter = new ScoreDetailAdapter(mContext, mData);
								mResultLv.setAdapter(mAdapter);
								// The heading joins the exam type, the total in parentheses, and
								// the send time passed to DateUtil with the pattern yyyy-MM-dd
								// HH:mm.
								mTitle.setText(examtype + " 总分 (" + total_score + ") " + DateUtil.getDate(sendTime + "", "yyyy-MM-dd HH:mm"));
							}
						}
					}
				});
	}
}
