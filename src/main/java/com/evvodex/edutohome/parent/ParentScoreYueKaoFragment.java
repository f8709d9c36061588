/*
 * Fetches a student's monthly exam scores from the server and shows them in a grid. initData calls
 * getParentScore, which reads the current class and student ids from the parent preferences and
 * posts them with one exam type in a wrapped request packet. On a successful, non-empty response
 * the scores are parsed into mList, and an empty message to the handler installs a new adapter
 * over that list. One static instance is reused through newInstance.
 */
package com.evvodex.edutohome.parent;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.evvodex.edutohome.adapter.ParentScoreYueKaoAdapter;
import com.evvodex.edutohome.constants.Constants;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.ParentScoreEntity;
import com.evvodex.edutohome.ui.BaseFragment;
import com.evvodex.edutohome.util.DefaultRequestCallBack;
import com.evvodex.edutohome.util.NetworkUtil;
import com.evvodex.edutohome.util.PacketUtil;
import com.evvodex.edutohome.util.PreferencesUtil;
import com.evvodex.edutohome.util.StringUtil;
import com.evvodex.edutohome.util.ToastUtil;
import com.evvodex.edutohome.widget.MyGridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentScoreYueKaoFragment extends BaseFragment {

	/**
	 * Holds the instance that newInstance returns; it is created once and then returned on every
	 * call.
	 */
	public static ParentScoreYueKaoFragment mFrg = null;
	/**
	 * Null until the first usable response, then replaced with a fresh list on each one; the
	 * handler reads it.
	 */
	private ArrayList<ParentScoreEntity> mList;

	@ViewInject(R.id.frg_parent_score_yuekao_gv)
	MyGridView mParentScoreGv;

	private ParentScoreYueKaoAdapter mAdapter = null;

	public static ParentScoreYueKaoFragment newInstance() {
		if (mFrg == null) {
			mFrg = new ParentScoreYueKaoFragment();
		}
		return mFrg;
	}

	@Override
	public void initData() {
		getParentScore();
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.frg_parent_score_yuekao, null);
		ViewUtils.inject(this,view);
		return view;
	}

	private void getParentScore() {

		// Without a connection, only a toast is shown and nothing is requested, so the grid keeps
		// its current adapter.
		if (!NetworkUtil.isConnect(mContext)) {// 无网络连接
			ToastUtil.showToast(mContext, R.string.network_disconnect);
		} else {
			// 设置请求参数
			RequestParams params = new RequestParams();
			JSONObject data = new JSONObject();
			// Missing ids default to the empty string and are sent unchanged.
			String ClassId = PreferencesUtil.getString(Constants.Preferences.Parent,mContext,
					"cur_stu_class_id", "");
			String StudentId = PreferencesUtil.getString(Constants.Preferences.Parent, mContext,
					"cur_stu_id", "");
			try {
				data.put("classid", ClassId);
				data.put("studentid", StudentId);
				data.put("last_update_time", "");
				JSONArray array = new JSONArray();
				// Only the monthly exam type is requested, so the response holds just those
				// scores.
				array.put("月考");
				data.put("examtype", array);
			} catch (JSONException e1) {
				// A failed put is only printed; the request still goes out with whatever fields
				// were set.
				e1.printStackTrace();
			}
			// The JSON text is wrapped by PacketUtil under code "900241" and sent as the single
			// requestData query parameter.
			params.addQueryStringParameter("requestData",
					PacketUtil.getRequestPacket(mContext,
							"900241", null,
							data.toString()));
			// 建立请求
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getresult.do",
					params, new DefaultRequestCallBack(mContext) {

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
						}

						@Override
						public void onStart() {
							super.onStart();
							// This dialog is closed again in onFinish.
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
							// Nothing is parsed or rendered unless the callback reports success
							// and the data object is non-empty.
							if (isResponseSuccess()) {
								JSONObject dataObject = getDataObject();
								if (StringUtil
										.isJSONObjectNotEmpty(dataObject)) {// 判断是否成绩为空
									// The list is created before the array is checked, so an empty
									// or missing "scores" array leaves an empty list and the grid
									// is cleared.
									mList = new ArrayList<ParentScoreEntity>();
									JSONArray array = dataObject
											.optJSONArray("scores");
									if (StringUtil.isJSONArrayNotEmpty(array)) {// 判断是否成绩列表为空
										// Every object of the scores array becomes one entry, in
										// server order; other entries are skipped.
										for (int i = 0; i < array.length(); i++) {
											ParentScoreEntity mScoreEntity = new ParentScoreEntity();
											JSONObject obj = array
													.optJSONObject(i);
											// Only a null entry is skipped; an empty object
											// passes, and optString then yields "" for every
											// field, giving an entry with blank text.
											if (obj == null)
												continue;
											mScoreEntity.setSendtime(obj
													.optString("sendtime"));
											mScoreEntity.setExamtype(obj
													.optString("examtype")); // 考试类型
											mScoreEntity.setCurriculum(obj
													.optString("curriculum"));
											mScoreEntity.setScore(obj
													.optString("score"));
											mScoreEntity.setTotalScore(obj
													.optString("totalscore"));
											mList.add(mScoreEntity);
										}
									}
									// The handler installs the adapter after parsing has finished.
									handler.sendEmptyMessage(0);
								}
							}
						}
					});
		}
	}

	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// Every message replaces the grid's adapter with a new one built over the current
			// mList.
			mAdapter = new ParentScoreYueKaoAdapter(mContext, mList);
			mParentScoreGv.setAdapter(mAdapter);
		}
	};
}
