/*
 * Lists homework records for the parent's current student in a pull-to-refresh list. initData
 * binds the adapter to mData, shows the refresh indicator and fetches once, then fetches again on
 * every pull. Each fetch saves the current time under a per-student preference key and posts the
 * request. A successful reply replaces mData with the parsed homeworks, and onFinish always ends
 * the refresh indicator.
 */
package com.evvodex.edutohome.parent;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.evvodex.edutohome.adapter.HomeWorkRecordAdapter;
import com.evvodex.edutohome.constants.Constants;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.GetHomeWork;
import com.evvodex.edutohome.ui.BaseFragment;
import com.evvodex.edutohome.util.DateUtil;
import com.evvodex.edutohome.util.DefaultRequestCallBack;
import com.evvodex.edutohome.util.PacketUtil;
import com.evvodex.edutohome.util.PreferencesUtil;
import com.evvodex.edutohome.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentHomeworkFragment extends BaseFragment {

    private static final String TAG = ParentHomeworkFragment.class.getSimpleName();

    /**
     * Static holder, so once created, newInstance returns this same fragment on every later call.
     */
    public static ParentHomeworkFragment mFrg = null;

    @ViewInject(R.id.result_lv)
    PullToRefreshListView mResultLv;

    private HomeWorkRecordAdapter mAdapter;
    private List<GetHomeWork> mData = new ArrayList<GetHomeWork>();

    public static ParentHomeworkFragment newInstance(){
        if (mFrg == null) {
            mFrg = new ParentHomeworkFragment();
        }

        return mFrg;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.frg_parent_homework, null);
        // Injection uses the inflated view as root, so mResultLv is bound before initData runs.
        ViewUtils.inject(this, view);

        return view;
    }

    @Override
    public void initData() {
        // The adapter holds mData itself; the fetch clears and refills that list, then notifies.
        mAdapter = new HomeWorkRecordAdapter(mContext, mData);
        mResultLv.setAdapter(mAdapter);

        // The indicator started here is ended by onRefreshComplete in the callback's onFinish, the
        // same path pull refreshes use.
        mResultLv.setRefreshing();
        GetHomeWorkForParent();

        // Each pull triggers a full fetch that replaces the list rather than appending to it.
        mResultLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                GetHomeWorkForParent();
            }

        });
    }

    /**
     * 家长获取作业记录
     */
    private void GetHomeWorkForParent() {
        RequestParams params = new RequestParams();

        JSONObject data = new JSONObject();
        try {
            String StuId = PreferencesUtil.getString(
                    Constants.Preferences.Parent, mContext,
                    "cur_stu_id", "");
            // last_update_time is always sent empty; the time saved below is not put into the
            // request.
            data.put("last_update_time", "");
            // After this, the current date string is stored under "home_workr_record_for_parent"
            // plus the student id, e.g. id "42" gives "home_workr_record_for_parent42". The write
            // happens before the request is sent, whether or not it succeeds.
            data.put("studentid", StuId);

            // 保存时间 更新上次家长的查询时间
            PreferencesUtil.putString(Constants.Preferences.Parent,
                    mContext, "home_workr_record_for_parent" + StuId,
                    DateUtil.getStringDate());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.addQueryStringParameter(
                "requestData",
                PacketUtil.getRequestPacket(mContext, "900237",
                        null, data.toString()));

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getresult.do",
                params, new DefaultRequestCallBack(mContext) {

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    protected void onFinish() {
                        // Does not call super, and ends the pull indicator on both success and
                        // failure.
                        mResultLv.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(HttpException exception, String message) {
                        super.onFailure(exception, message);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        super.onSuccess(responseInfo);

                        if (isResponseSuccess()) {

                            JSONObject mDataObject = getDataObject();
                            if (StringUtil.isJSONObjectNotEmpty(mDataObject)) {
                                // The signed-in user id from the User preferences, stamped on
                                // every parsed record.
                                String userId = PreferencesUtil.getString(
                                        Constants.Preferences.User, mContext,
                                        "cur_user_id", "");

                                JSONArray mArray = mDataObject.optJSONArray("homeworks");
                                // Cleared whenever the data object is non-empty, so a reply
                                // without "homeworks" empties the list; failed or unsuccessful
                                // replies keep the old rows.
                                mData.clear();
                                if (StringUtil.isJSONArrayNotEmpty(mArray)) {

                                    for (int i = 0; i < mArray.length(); i++) {
                                        GetHomeWork homework = new GetHomeWork();
                                        JSONObject mObj = mArray.optJSONObject(i);

                                        homework.setUserId(userId);
                                        homework.setClassId(mObj.optString("classid"));
                                        homework.setClassname(mObj.optString("classname"));
                                        homework.setContent(mObj.optString("content"));
                                        homework.setCurriculum(mObj.optString("curriculum"));
                                        // optString returns "" for missing keys, so absent fields
                                        // become empty strings rather than null.
                                        homework.setHandinTime(mObj.optString("handintime") + "");
                                        homework.setSendtime(mObj.optString("sendtime"));

                                        mData.add(homework);
                                    }
                                }
                                // Notified even when no rows were added, so a cleared list redraws
                                // as empty.
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }
}
