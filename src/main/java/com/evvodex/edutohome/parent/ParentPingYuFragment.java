/*
 * Fetches the current student's reviews and a statistic object from a remote endpoint, then shows
 * the reviews in a list and eight per-key counts with two row totals. initData calls GetPingYu,
 * which builds a request from the stored class and student ids and posts it through xUtils.
 * onSuccess parses the response into mDatas and mStatistic, then sends message 0 to the handler.
 * The handler binds a new adapter and calls updateStatistic. newInstance hands out one shared
 * static instance, so these fields persist across uses.
 */
package com.evvodex.edutohome.parent;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.evvodex.edutohome.constants.Constants;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.PingYuEntity;
import com.evvodex.edutohome.ui.BaseFragment;
import com.evvodex.edutohome.util.DefaultRequestCallBack;
import com.evvodex.edutohome.util.PacketUtil;
import com.evvodex.edutohome.util.PreferencesUtil;
import com.evvodex.edutohome.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家长评语
 * 
 */
public class ParentPingYuFragment extends BaseFragment {
	private static final String TAG = ParentPingYuFragment.class
			.getSimpleName();
	/**
	 * Shared instance returned by newInstance; once created, every later call returns this same
	 * fragment, so its fields and views are reused rather than rebuilt.
	 */
	public static ParentPingYuFragment mFrg = null;
	private ParentReviewAdapter mAdapter;
	@ViewInject(R.id.lv_parent_review)
	ListView mLvPingYu;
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
	/**
	 * Replaced on each non-empty successful response and read by the handler when it builds the
	 * adapter; mStatistic below is read by updateStatistic.
	 */
	private List<PingYuEntity> mDatas;
	private JSONObject mStatistic;

	public static ParentPingYuFragment newInstance() {

        if (mFrg == null) {
        	mFrg = new ParentPingYuFragment();
        }
        
		return mFrg;
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		// Inflates without a parent and then injects the @ViewInject fields; the handler and
		// updateStatistic dereference those fields, so injection has to happen before any response
		// is handled.
		View rootview = inflater.inflate(R.layout.frg_parent_pingyu, null);
		ViewUtils.inject(this, rootview);
		return rootview;
	}

	@Override
	public void initData() {
		
		// Only starts the request; the list and labels fill in later through the handler.
		GetPingYu();
	}

	/**
	 * Class and student ids come from the Parent preferences and fall back to empty strings when
	 * unset, so the request is still sent without them.
	 */
	public void GetPingYu() {

		RequestParams params = new RequestParams();
		JSONObject data = new JSONObject();
		
		try {

			data.put("classid", PreferencesUtil.getString(
					Constants.Preferences.Parent, mContext, "cur_stu_class_id", "") );
			data.put("studentid", PreferencesUtil.getString(
					Constants.Preferences.Parent, mContext, "cur_stu_id", "") );

		} catch (JSONException e) {
			// A failed put is only printed, and the request goes out with whatever fields were
			// added before it.
			e.printStackTrace();
		}

		// The JSON payload is wrapped by PacketUtil with the "900239" code and an empty third
		// argument, then sent as the single requestData query parameter.
		params.addQueryStringParameter("requestData", PacketUtil.getRequestPacket(
				mContext, "900239", "", data.toString()));

		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getresult.do", params,
				new DefaultRequestCallBack(getActivity()) {
			
			@Override
			protected void onFinish() {
				
				dismissProgressDialog();
				
			}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						// The dialog is shown from onLoading, so it appears once progress is
						// reported rather than at start; onFinish dismisses it.
						showProgressDialog(ParentPingYuFragment.this.getString(R.string.obtain) );
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						
						// A response failing the base callback's check returns before the handler
						// is messaged, so the list and labels keep what they showed.
						if (!isResponseSuccess()) {
							return;
						}
						JSONObject jsonObject = getDataObject();
						// If the data object is empty, mDatas and mStatistic keep their earlier
						// values, but message 0 is still sent below, so the list is rebuilt from
						// those values.
						if (StringUtil.isJSONObjectNotEmpty(jsonObject)) {
							jsonObject.optString("last_update_time");
							// A new list is made before the reviews array is read; with an empty
							// or missing array it stays empty and the list view clears.
							mDatas = new ArrayList<PingYuEntity>();
							JSONArray jsonarray = jsonObject
									.optJSONArray("reviews");
							if (StringUtil.isJSONArrayNotEmpty(jsonarray)) {
								for (int i = 0; i < jsonarray.length(); i++) {
									PingYuEntity entity = new PingYuEntity();

									JSONObject obj = jsonarray.optJSONObject(i);
									entity.setClassid(obj.optString("classid"));
									entity.setSchoolid(obj.optString("schoolid"));
									entity.setContent(obj.optString("content"));
									entity.setCurriculum(obj
											.optString("curriculum"));
									entity.setStudentid(obj
											.optString("studentid"));
									entity.setStudentname(obj
											.optString("studentname"));
									entity.setSendtime(obj
											.optString("sendtime"));
									entity.setMedals(obj
											.optString("medals"));

									mDatas.add(entity);

								}
								Log.d(TAG, "data size "+mDatas.size());
							}
							mStatistic = jsonObject.optJSONObject("statistic");

						}

						// Display work goes through the handler; message 0 is the only case it
						// acts on.
						handler.sendEmptyMessage(0);
					}
				});

	}

	/**
	 * The no-argument Handler constructor binds it to the looper of the thread that constructs the
	 * fragment.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				mAdapter = new ParentReviewAdapter(mContext, mDatas);
				mLvPingYu.setAdapter(mAdapter);
				updateStatistic();
				break;
			default:
				break;
			}

		};

	};

	/**
	 * Reads four keys for the first row and four for the second, shows each count and sums each
	 * row into its total label. When mStatistic is empty nothing is touched, and the labels keep
	 * their previous text.
	 */
	public void updateStatistic() {
		if (!StringUtil.isJSONObjectEmpty(mStatistic)) {
			int jpAllCount = 0;
			String num = "";
			
			// optString returns "" for a missing key, which is shown as "0" and adds nothing. For
			// example, 1001="3", 1002 missing, 1003="2" and 1004="1" display 3, 0, 2 and 1 with a
			// total of 6.
			num = mStatistic.optString("1001");
			if (StringUtil.isNotEmpty(num)) {
				jpAllCount += Integer.valueOf(num);
			}else {
				num = "0";
			}
			mTvJinPai01.setText(num);
			
			num = mStatistic.optString("1002");
			if (StringUtil.isNotEmpty(num)) {
				jpAllCount += Integer.valueOf(num);
			}else {
				num = "0";
			}
			mTvJinPai02.setText(num);
			
			num = mStatistic.optString("1003");
			if (StringUtil.isNotEmpty(num)) {
				jpAllCount += Integer.valueOf(num);
			}else {
				num = "0";
			}
			mTvJinPai03.setText(num);
			
			num = mStatistic.optString("1004");
			if (StringUtil.isNotEmpty(num)) {
				jpAllCount += Integer.valueOf(num);
			}else {
				num = "0";
			}
			mTvJinPai04.setText(num);
			mTvJinPaiCount.setText("" + jpAllCount);
			
			// The second row follows the same rule with its own total, independent of the first.
			int yzPaiAllCount = 0;
			num = mStatistic.optString("2001");
			if (StringUtil.isNotEmpty(num)) {
				yzPaiAllCount += Integer.valueOf(num);
			}else {
				num = "0";
			}
			mTvYinPai01.setText(num);
			
			num = mStatistic.optString("2002");
			if (StringUtil.isNotEmpty(num)) {
				yzPaiAllCount += Integer.valueOf(num);
			}else {
				num = "0";
			}
			mTvYinPai02.setText(num);
			
			num = mStatistic.optString("2003");
			if (StringUtil.isNotEmpty(num)) {
				yzPaiAllCount += Integer.valueOf(num);
			}else {
				num = "0";
			}
			mTvYinPai03.setText(num);
			
			num = mStatistic.optString("2004");
			if (StringUtil.isNotEmpty(num)) {
				yzPaiAllCount += Integer.valueOf(num);
			}else {
				num = "0";
			}
			mTvYinPai04.setText(num);
			mTvYinPaiCount.setText("" + yzPaiAllCount);
		}
	}
}
