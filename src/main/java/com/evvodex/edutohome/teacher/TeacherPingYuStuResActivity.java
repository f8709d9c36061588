/*
 * Shows one student's review records and two rows of medal counts. onCreate binds the views, sets
 * the title from the "studentname" extra, then calls GetPingYu to post the "classid" and
 * "studentid" extras. On a successful response, the callback rebuilds mDatas from the "reviews"
 * array and keeps the "statistic" object in mStatistic. It then sends message 0 to handler, which
 * binds the list and calls updateStatistic. mDatas and mStatistic are shared between the callback
 * and the handler, so both must be assigned before the message is sent.
 */
package com.evvodex.edutohome.teacher;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.evvodex.edutohome.adapter.ParentReviewAdapter;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.PingYuEntity;
import com.evvodex.edutohome.ui.BaseActivity;
import com.evvodex.edutohome.util.DefaultRequestCallBack;
import com.evvodex.edutohome.util.PacketUtil;
import com.evvodex.edutohome.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherPingYuStuResActivity extends BaseActivity {
	private static final String TAG = TeacherPingYuStuResActivity.class
			.getSimpleName();
	
	/**
	 * The four tv_jinpai views show the values under statistic keys "1001" to "1004", and
	 * tv_jinpaicount shows their sum.
	 */
	@ViewInject(R.id.tv_jinpai_01)
	TextView mTvJinPai01;
	@ViewInject(R.id.tv_jinpai_02)
	TextView mTvJinPai02;
	@ViewInject(R.id.tv_jinpai_03)
	TextView mTvJinPai03;
	@ViewInject(R.id.tv_jinpai_04)
	TextView mTvJinPai04;	
	@ViewInject(R.id.tv_jinpaicount)
	TextView mTvJinPaiCount;
	/**
	 * The four tv_yinpai views show the values under keys "2001" to "2004", and tv_yinpaicount
	 * shows their sum.
	 */
	@ViewInject(R.id.tv_yinpai_01)
	TextView mTvYinPai01;
	@ViewInject(R.id.tv_yinpai_02)
	TextView mTvYinPai02;
	@ViewInject(R.id.tv_yinpai_03)
	TextView mTvYinPai03;
	@ViewInject(R.id.tv_yinpai_04)
	TextView mTvYinPai04;	
	@ViewInject(R.id.tv_yinpaicount)
	TextView mTvYinPaiCount;	
	
	@ViewInject(R.id.lv_parent_review)
	ListView mLvPingYu;
	
	public TeacherPingYuStuResActivity() {
		super(TAG, false);
	}

	/**
	 * Null until the first successful response with a non-empty data object. It is replaced, not
	 * appended to, on each load.
	 */
	private List<PingYuEntity> mDatas;
	private ParentReviewAdapter mAdapter;
	/**
	 * Read only by updateStatistic, which leaves every count view untouched while this is empty.
	 */
	private JSONObject mStatistic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_tea_py_stures);
		ViewUtils.inject(this);
		initTitle();
		// Called after ViewUtils.inject, so the views the response handler touches are already
		// bound.
		GetPingYu();	
	}

	@Override
	public boolean isInteractivePopGestureRecognizer() {
		return false;
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		mImgvLeft.setSelected(true);
		// The launching intent must carry extras; TeacherPingYuStudentActivity puts "studentname",
		// "classid" and "studentid" into them.
		String name = this.getIntent().getExtras().getString("studentname");
		mTtitle.setText(name);
		mTvRight.setVisibility(View.INVISIBLE);
		
	}
	
	/**
	 * Created along with the activity, so message 0 is handled on that thread's looper rather than
	 * inside the network callback.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A new adapter is built on every message, so it always wraps the list assigned by
				// the latest response.
				mAdapter = new ParentReviewAdapter(mContext, mDatas);
				mLvPingYu.setAdapter(mAdapter);
				updateStatistic();
				break;
			}
		}
	};	
	
	public void GetPingYu() {
		RequestParams params = new RequestParams();
		JSONObject data = new JSONObject();
		try {			
			data.put("classid", this.getIntent().getExtras().getString("classid"));
			data.put("studentid", this.getIntent().getExtras().getString("studentid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// PacketUtil wraps the JSON body with the operation code, and the result travels as the
		// requestData query parameter even though the method is POST.
		params.addQueryStringParameter("requestData", PacketUtil.getRequestPacket(mContext, "900239", "", data.toString()));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getresult.do", params, new DefaultRequestCallBack(this) {

			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// Runs on every loading callback; onFinish dismisses the dialog whether the
				// request succeeds or fails.
				showProgressDialog(getString(R.string.obtain));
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
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);				
				// If the base callback does not report success, the handler is not messaged and
				// the screen keeps what it showed before.
				if (isResponseSuccess()) {
					JSONObject dataObject = getDataObject();
					if (StringUtil.isJSONObjectNotEmpty(dataObject)) {
						dataObject.optString("last_update_time");					
						// Replaced before parsing, so an empty "reviews" array yields an empty
						// list rather than stale rows.
						mDatas = new ArrayList<PingYuEntity>();	
						JSONArray array = dataObject.optJSONArray("reviews");
						if (StringUtil.isJSONArrayNotEmpty(array)) {
							for (int i=0; i<array.length(); i++) {
								PingYuEntity entity = new PingYuEntity();
								JSONObject obj = array.optJSONObject(i);
								entity.setClassid(obj.optString("classid"));
								entity.setSchoolid(obj.optString("schoolid"));
								entity.setContent(obj.optString("content"));
								entity.setCurriculum(obj.optString("curriculum"));
								entity.setStudentid(obj.optString("studentid"));
								entity.setStudentname(obj.optString("studentname"));
								entity.setSendtime(obj.optString("sendtime"));
								entity.setMedals(obj.optString("medals"));								
								mDatas.add(entity);	
							}
						}
						// Assigned only inside this branch, so a response with an empty data
						// object leaves the previous statistic in place.
						mStatistic = dataObject.optJSONObject("statistic");
					}
					// Sent even when the data object was empty; the handler then uses whatever
					// mDatas and mStatistic already hold.
					handler.sendEmptyMessage(0);
				}					
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				super.onFailure(exception, msg);
			}
		});
	}
	
	public void updateStatistic(){
		
		if (!StringUtil.isJSONObjectEmpty(mStatistic)) {
			int jinpaicount = 0;
			String jinpai = "";
			// Each key is read the same way: an empty or missing value is shown as "0" and adds
			// nothing, and any other value is parsed and added to the total. For example, with
			// 1001="3", 1002 absent, 1003="2" and 1004="1", the views show 3, 0, 2, 1 and a total
			// of 6.
			jinpai = mStatistic.optString("1001");
			if (StringUtil.isNotEmpty(jinpai)) {
				jinpaicount += Integer.valueOf(jinpai);
			} else {
				jinpai = "0";
			}
			mTvJinPai01.setText(jinpai);	
			jinpai = mStatistic.optString("1002");
			if (StringUtil.isNotEmpty(jinpai)) {
				jinpaicount += Integer.valueOf(jinpai);
			} else {
				jinpai = "0";
			}
			mTvJinPai02.setText(jinpai);
			jinpai = mStatistic.optString("1003");
			if (StringUtil.isNotEmpty(jinpai)) {
				jinpaicount += Integer.valueOf(jinpai);
			} else {
				jinpai = "0";
			}
			mTvJinPai03.setText(jinpai);
			jinpai = mStatistic.optString("1004");
			if (StringUtil.isNotEmpty(jinpai)) {
				jinpaicount += Integer.valueOf(jinpai);
			} else {
				jinpai = "0";
			}
			mTvJinPai04.setText(jinpai);
			mTvJinPaiCount.setText(jinpaicount+"");			
			
			
			// The same per-key rule as the first row, applied to keys 2001 to 2004 with a separate
			// running total.
			int yinpaicount = 0;
			String yinpai = "";
			yinpai = mStatistic.optString("2001");
			if (StringUtil.isNotEmpty(yinpai)) {
				yinpaicount += Integer.valueOf(yinpai);
			} else {
				yinpai = "0";
			}
			mTvYinPai01.setText(yinpai);
			yinpai = mStatistic.optString("2002");
			if (StringUtil.isNotEmpty(yinpai)) {
				yinpaicount += Integer.valueOf(yinpai);
			} else {
				yinpai = "0";
			}
			mTvYinPai02.setText(yinpai);
			yinpai = mStatistic.optString("2003");
			if (StringUtil.isNotEmpty(yinpai)) {
				yinpaicount += Integer.valueOf(yinpai);
			} else {
				yinpai = "0";
			}
			mTvYinPai03.setText(yinpai);
			yinpai = mStatistic.optString("2004");
			if (StringUtil.isNotEmpty(yinpai)) {
				yinpaicount += Integer.valueOf(yinpai);
			} else {
				yinpai = "0";
			}
			mTvYinPai04.setText(yinpai);
			mTvYinPaiCount.setText(yinpaicount+"");
			
		}
	}
}
