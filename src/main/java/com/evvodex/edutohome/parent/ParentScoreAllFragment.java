/*
 * Shows one student's scores for a single curriculum in a grid. The curriculum is a static field
 * rewritten by every newInstance call, so callers switch subject by calling newInstance and then
 * getParentScore. getParentScore sets the title, checks connectivity and posts a request built
 * from stored ids. On a successful response it fills mList and sends a message to the handler,
 * which binds a new adapter to the grid.
 */
package com.evvodex.edutohome.parent;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.evvodex.edutohome.adapter.ParentScoreAllAdapter;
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

/**
 * 全部成绩
 * 
 */
public class ParentScoreAllFragment extends BaseFragment {

	@ViewInject(R.id.frg_parent_score_all_gv)
	MyGridView mParentScoreGv;

	@ViewInject(R.id.score_title)
	TextView mScoreTitle;

	/**
	 * mCurriculum is static and overwritten by each newInstance call, so whichever caller last
	 * passed a subject decides what the next getParentScore requests; it starts as "语文".
	 */
	public static ParentScoreAllFragment mFrg = null;
	public static String mCurriculum = "语文";

	/**
	 * Creates the fragment only on the first call, but always stores the curriculum, so a later
	 * call can change the subject of the existing instance.
	 */
	public static ParentScoreAllFragment newInstance(String curriculum) {

		if (mFrg == null) {
			mFrg = new ParentScoreAllFragment();
		}
		mCurriculum = curriculum;

		return mFrg;
	}

	@Override
	public void initData() {
		getParentScore();
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.frg_parent_score_all, null);
		ViewUtils.inject(this, view);
		return view;
	}

	/**
	 * Rebuilt on every successful response and read only by the handler.
	 */
	ArrayList<ParentScoreEntity> mList = null;

	public void getParentScore() {
		// The title is set from mCurriculum before the network check, so it changes even when no
		// request is sent.
		mScoreTitle.setText(String.format
				(getString(R.string.parent_Score_title), mCurriculum));
		if (!NetworkUtil.isConnect(mContext)) {
			// When offline, a toast is shown and no request is made, so the grid keeps its
			// previous data.
			ToastUtil.showToast(mContext, R.string.network_disconnect);
		} else {

			RequestParams params = new RequestParams();
			JSONObject jsonObject = new JSONObject();

			String ClassId = PreferencesUtil.getString(
					Constants.Preferences.Parent, mContext, "cur_stu_class_id",
					"");
			String StudentId = PreferencesUtil.getString(
					Constants.Preferences.Parent, mContext, "cur_stu_id", "");

			try {
				jsonObject.put("classid", ClassId);
				jsonObject.put("studentid", StudentId);
				jsonObject.put("curriculum", mCurriculum);
				// last_update_time is always sent empty and examtype as an empty array.
				jsonObject.put("last_update_time", "");
				JSONArray jsonArray = new JSONArray();
				jsonObject.put("examtype", jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// PacketUtil wraps the payload with the "900241" code and a null third argument.
			params.addQueryStringParameter("requestData", PacketUtil
					.getRequestPacket(mContext, "900241", null,
							jsonObject.toString()));

			HttpUtils httpUtils = new HttpUtils();

			httpUtils.send(HttpRequest.HttpMethod.POST,
					"https://203.0.113.10/home/getresult.do", params, new DefaultRequestCallBack(
							mContext) {

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
						}

						@Override
						public void onStart() {
							super.onStart();
							// Unlike the review fragment, the dialog here is shown as soon as the
							// request starts.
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
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							super.onSuccess(responseInfo);

							if (isResponseSuccess()) {
								// The list is reset before the data object is checked, so a
								// successful response with no data yields an empty grid.
								mList = new ArrayList<ParentScoreEntity>();
								JSONObject jsonObject = getDataObject();
								if (StringUtil.isJSONObjectNotEmpty(jsonObject)) {
									JSONArray jsonArray = jsonObject
											.optJSONArray("scores");

									if (StringUtil
											.isJSONArrayNotEmpty(jsonArray)) {
										for (int i = 0; i < jsonArray.length(); i++) {

											ParentScoreEntity parentScoreEntity = new ParentScoreEntity();

											JSONObject newObject = jsonArray
													.optJSONObject(i);

											// Empty entries are skipped, so the grid may hold
											// fewer items than the array length.
											if (StringUtil
													.isJSONObjectNotEmpty(newObject)) {
												parentScoreEntity
														.setSendtime(newObject
																.optString("sendtime"));
												parentScoreEntity
														.setExamtype(newObject
																.optString("examtype"));
												parentScoreEntity
														.setScore(newObject
																.optString("score"));
												parentScoreEntity
														.setTotalScore(newObject
																.optString("totalscore"));

												mList.add(parentScoreEntity);
											}
										}
									}
								}
								handler.sendEmptyMessage(0);
							}
						}
					});
		}
	}

	private ParentScoreAllAdapter mAdapter;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what is ignored, so any message rebuilds the adapter from the current mList.
			mAdapter = new ParentScoreAllAdapter(mContext, mList);
			mParentScoreGv.setAdapter(mAdapter);
		}

	};

}
