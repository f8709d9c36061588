/*
 * Lists the notices for the current student's class in a pull-to-refresh list and opens the detail
 * screen when an item is tapped. initData sets the click listener, starts the first load and
 * enables pull-down reloads. Each load posts a request through GetNotices. On success the callback
 * rebuilds mDatas from the response's pub_info array and sets a new adapter. The refresh indicator
 * is closed when the request finishes.
 */
package com.evvodex.edutohome.parent;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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
import com.evvodex.edutohome.adapter.NoticeRecordAdapter;
import com.evvodex.edutohome.constants.Constants;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.Information;
import com.evvodex.edutohome.ui.BaseFragment;
import com.evvodex.edutohome.ui.NoticeDetailedActivity;
import com.evvodex.edutohome.util.DefaultRequestCallBack;
import com.evvodex.edutohome.util.PacketUtil;
import com.evvodex.edutohome.util.PreferencesUtil;
import com.evvodex.edutohome.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class ParentNoticeFragment extends BaseFragment {
    private static final String TAG = ParentNoticeFragment.class.getSimpleName();
    /**
     * newInstance returns this one shared instance, so every caller, including the message pager,
     * gets the same fragment and the same mDatas.
     */
    public static ParentNoticeFragment mFrg = null;

    @ViewInject(R.id.result_lv)
    PullToRefreshListView mResultLv;

    NoticeRecordAdapter mAdapter = null;
    /**
     * Reused across loads: it is cleared and refilled on each successful response that carries
     * pub_info.
     */
    ArrayList<Information> mDatas = new ArrayList<Information>();

    public static ParentNoticeFragment newInstance() {
        if (mFrg == null)
            mFrg = new ParentNoticeFragment();
        return mFrg;
    }


    @Override
    protected View initView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.frg_parent_notice, null);
        ViewUtils.inject(this, v);
        return v;
    }

    private void addListener() {
        mResultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
                // The item is read through the clicked view's own adapter, so the position is
                // resolved by the adapter the list actually uses rather than by indexing mDatas.
                Information item = (Information) av.getAdapter().getItem(pos);
                Bundle data = new Bundle();
                // The Information object is passed as a Serializable under result_data, and the
                // title label is passed under resource_title.
                data.putSerializable("result_data", item);
                data.putString("resource_title", getString(R.string.gonggao));
                gotoAct(data, NoticeDetailedActivity.class);
            }
        });

    }

    @Override
    public void initData() {
        addListener();
        // Shows the refresh header right away so the first load looks like a pull; onFinish closes
        // it.
        mResultLv.setRefreshing();
        GetNotices();
        // Only a pull down from the top triggers a reload; there is no pull-up loading.
        mResultLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mResultLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                GetNotices();
            }
        });

    }

    public void GetNotices() {
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            // Uses the current student's class id from the parent preferences. If none is stored,
            // the empty string is sent unchanged.
            jsonObject.put("classid", PreferencesUtil.getString(Constants.Preferences.Parent, mContext, "cur_stu_class_id", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // PacketUtil wraps the JSON body together with the request code, and the result is sent as
        // the requestData query parameter of a POST.
        params.addQueryStringParameter("requestData", PacketUtil.getRequestPacket(mContext, "900317", null, jsonObject.toString()));

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getresult.do", params, new DefaultRequestCallBack(mContext) {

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
                // Ends the refresh indicator that was started by setRefreshing or by a pull.
                mResultLv.onRefreshComplete();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // Parsing runs only when the base callback reports success and the data object is
                // not empty.
                if (isResponseSuccess()) {
                    JSONObject jsonObject = getDataObject();
                    if (StringUtil.isJSONObjectNotEmpty(jsonObject)) {
                        String last_update_time = jsonObject.optString("last_update_time");
                        JSONArray pub_info = jsonObject.optJSONArray("pub_info");
                        // A missing pub_info leaves the current list unchanged, while an empty
                        // array clears it. For example, three entries produce three Information
                        // objects, and they replace whatever the list showed before.
                        if (pub_info != null) {
                            mDatas.clear();
                            for (int i = 0; i < pub_info.length(); i++) {
                                Information info = new Information();
                                JSONObject object = pub_info.optJSONObject(i);
                                info.setType(object.optString("newstype"));
                                info.setCreator(object.optString("creator"));
                                info.setContent(object.optString("content"));
                                info.setAddtime(object.optString("addtime"));
                                info.setTitle(object.optString("title"));
                                info.setImgUrls(object.optString("imgs"));
                                info.setPubId(object.optString("pub_id"));//公告id
                                info.setUserPic(object.optString("userpic"));
                                mDatas.add(info);
                            }
                            // A new adapter is built and set after every successful load instead
                            // of notifying the previous one.
                            mAdapter = new NoticeRecordAdapter(mContext, mDatas);
                            mResultLv.setAdapter(mAdapter);
                        }

                    }
                }
            }
        });
    }

}
