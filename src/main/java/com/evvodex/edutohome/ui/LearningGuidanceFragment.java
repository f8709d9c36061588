/*
 * Shows a pull-to-refresh list of learning-guidance information items from the server, and opens a
 * detail screen for a tapped item. initView inflates the layout and injects the list view.
 * initData then wires the item click, binds an adapter to the shared mData list, starts a first
 * fetch and lets each pull fetch again. GetInformation sends the stored last update time with news
 * type "1". A successful reply with a non-empty pub_info array replaces mData's contents, and the
 * callback's onFinish stops the refresh indicator. A Handler message with what 0 instead rebuilds
 * the adapter from database rows of type "1".
 */
package com.evvodex.edutohome.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.evvodex.edutohome.adapter.InformationAdapter;
import com.evvodex.edutohome.constants.Constants;
import com.evvodex.edutohome.db.DatabaseManager;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.Information;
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
 * 学情指南fragment
 */
public class LearningGuidanceFragment extends BaseFragment {
    private static final String TAG = LearningGuidanceFragment.class.getSimpleName();
    public static LearningGuidanceFragment mFrg = null;

    @ViewInject(R.id.result_lv)
    PullToRefreshListView mResultLv;

    InformationAdapter mAdapter = null;
    /**
     * The adapter is built on this same list instance, and GetInformation clears and refills it in
     * place so that notifyDataSetChanged shows the new rows; assigning a new list here would leave
     * the adapter holding the old one.
     */
    List<Information> mData = new ArrayList<Information>();

    public static LearningGuidanceFragment newInstance() {
        return new LearningGuidanceFragment();
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        // A null root means no parent's layout parameters are applied while inflating; the caller
        // receives the bare view.
        View v = inflater.inflate(R.layout.frg_learningguidance, null);
        // Fills the @ViewInject field mResultLv from this view, and initData uses that field, so
        // this injection has to have run first.
        ViewUtils.inject(this, v);
        return v;
    }

    @Override
    public void initData() {
        addListener();

        // The adapter keeps a reference to mData, which is still empty at this point; rows appear
        // only after the first successful reply.
        mAdapter = new InformationAdapter(mContext, mData);
        mResultLv.setAdapter(mAdapter);

        // Shows the refresh indicator for the first request made on the next line; onFinish in
        // that request's callback hides it again.
        mResultLv.setRefreshing();
        GetInformation();

        // Each user pull issues a fresh GetInformation; its callback's onFinish ends the refresh
        // state.
        mResultLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                GetInformation();
            }
        });
    }

    private void addListener() {
        mResultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The item is read from whatever adapter the list holds at click time, so this
                // also works after the Handler swaps in a database-backed adapter.
                Information info = (Information) adapterView.getAdapter().getItem(position);

                Bundle b = new Bundle();
                // The tapped entity travels as a Serializable under "result_data", with the tab's
                // title string under "resource_title".
                b.putSerializable("result_data", info);
                b.putString("resource_title", getString(R.string.tab_learningguidance));

                gotoAct(b, InformationDetailedActivity.class);
            }
        });
    }

    public void GetInformation() {
        RequestParams params = new RequestParams();
        JSONObject jsonobject = new JSONObject();
        try {
            // Falls back to "" when nothing is stored under "learning_guidance", so a first run
            // sends an empty last_update_time.
            String last_update_time = PreferencesUtil.getString(Constants.Preferences.User, mContext, "learning_guidance", "");
            jsonobject.put("last_update_time", last_update_time);
            // The same "1" is stamped on each parsed entity and used as the database filter in the
            // Handler, keeping these three places in step.
            jsonobject.put("newstype", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON body is wrapped by PacketUtil with code "900301" and a null user id, then sent
        // as a query-string parameter.
        params.addQueryStringParameter("requestData",
                PacketUtil.getRequestPacket(mContext, "900301", null, jsonobject.toString()));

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
                // Ends the refresh state started either by setRefreshing in initData or by a user
                // pull.
                mResultLv.onRefreshComplete();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                if (isResponseSuccess()) {
                    JSONObject object = getDataObject();
                    if (StringUtil.isJSONObjectNotEmpty(object)) {
                        object.optString("last_update_time");
                        JSONArray array = object.optJSONArray("pub_info");
                        if (StringUtil.isJSONArrayNotEmpty(array)) {
                            // The list is cleared only when the reply holds at least one item. For
                            // example, with three items on screen, a reply whose pub_info is empty
                            // or missing leaves those three in place.
                            mData.clear();
                            for (int i = 0; i < array.length(); i++) {
                                Information entity = new Information();
                                JSONObject item = array.optJSONObject(i);
                                // Every parsed entry is tagged with type "1", matching the
                                // database query in the Handler below.
                                entity.setType("1");
                                entity.setCreator(item.optString("creator"));
                                entity.setContent(item.optString("content"));
                                entity.setAddtime(item.optString("addtime"));
                                entity.setTitle(item.optString("title"));
                                entity.setImgUrls(item.optString("img_urls"));
                                entity.setPubId(item.optString("pub_id"));
                                mData.add(entity);
                            }
                        }
                        // Runs for any non-empty data object, even when pub_info was empty and
                        // mData was left unchanged.
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * A message with what 0 replaces the on-screen adapter with one built from stored rows; other
     * what values are ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    // Loads every stored Information row whose type column is "1", the same type
                    // GetInformation assigns.
                    List<Information> stored = (List<Information>) DatabaseManager.getInstance(mContext).findAll(Selector.from(com.evvodex.edutohome.entity.Information.class).where("type", "=", "1"));
                    // After this, the adapter wraps stored rather than mData, and mAdapter now
                    // refers to this new adapter.
                    mAdapter = new InformationAdapter(mContext, stored);
                    mResultLv.setAdapter(mAdapter);
                    break;
            }
        }
    };

}
