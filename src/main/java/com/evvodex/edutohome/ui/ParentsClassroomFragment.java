/*
 * Shows a pull-to-refresh list of parent-classroom entries requested with newstype "2", and opens
 * the detail screen when an entry is tapped. initView inflates the layout and binds mResultLv.
 * initData registers the tap handler, attaches the adapter over mData, shows the refresh
 * indicator, sends the first request and only then registers the pull listener. getInformation
 * posts the packed request. Its callback clears and refills mData in place and notifies the
 * adapter, and onFinish hides the refresh indicator after success or failure.
 */
package com.evvodex.edutohome.ui;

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
import com.evvodex.edutohome.adapter.InformationAdapter;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.Information;
import com.evvodex.edutohome.util.DefaultRequestCallBack;
import com.evvodex.edutohome.util.PacketUtil;
import com.evvodex.edutohome.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**家长课堂
 * @Filename: ParentsClassroomFragment.java
 */
public class ParentsClassroomFragment extends BaseFragment {
    
    private static final String TAG = ParentsClassroomFragment.class.getSimpleName();
    public static ParentsClassroomFragment mFrg = null;
    @ViewInject(R.id.result_lv)
    PullToRefreshListView mResultLv;
    InformationAdapter mAdapter= null;
    /**
     * List object shared with the adapter created in initData; the success callback clears and
     * refills it.
     */
    List<Information> mData = new ArrayList<Information>();
    public static ParentsClassroomFragment newInstance() {
        return new ParentsClassroomFragment();
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.frg_parents_classroom, null);
        // Binds mResultLv from the inflated layout; the methods below depend on it being set.
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void initData() {
        addListener();
        // The adapter must be attached before the request goes out so that the callback's
        // notifyDataSetChanged has a target.
        mAdapter = new InformationAdapter(mContext, mData);
        mResultLv.setAdapter(mAdapter);
        // Puts the list in its refreshing state for the first load; onFinish hides it.
        mResultLv.setRefreshing();
        // The first load is sent before the pull listener is registered, so this call does not
        // rely on the listener.
        getInformation();
        mResultLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getInformation();
            }
        });
    }

    private void addListener() {
        mResultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Taking the item from the ListView's adapter lets the wrapped adapter resolve the
                // position, header rows included.
                Information information = (Information) parent.getAdapter()
                        .getItem(position);
                Bundle bundle = new Bundle();
                // Sends the entity and the parent-classroom tab title under the same keys the news
                // list uses.
                bundle.putSerializable("result_data", information);
                bundle.putString("resource_title",
                        getString(R.string.tab_parentclassroom));
                gotoAct(bundle, InformationDetailedActivity.class);
            }
        });
    }

    /**获取家长课堂列表
     * @Method: getInformation 
     * @Return: void
     */
    public void getInformation() {
        RequestParams params = new RequestParams();

        JSONObject data = new JSONObject();
        try {
            // Empty last_update_time and newstype "2" select this list; the JSON is wrapped by
            // PacketUtil into the requestData query parameter.
            data.put("last_update_time", "");
            data.put("newstype", "2");
        } catch (JSONException e) {
            // A failed put is only printed and the request is still sent.
            e.printStackTrace();
        }

        params.addQueryStringParameter(
                "requestData",
                PacketUtil.getRequestPacket(mContext,
                        "900301", null, data.toString()));

        HttpUtils http = new HttpUtils();
        // POST to the fixed endpoint; all handling happens in the anonymous callback below.
        http.send(HttpRequest.HttpMethod.POST, "https://203.0.113.1/home/getresult.do",
                params, new DefaultRequestCallBack(mContext) {

                    @Override
                    public void onLoading(long total, long current,
                            boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    protected void onFinish() {
                        // Ends the pull-to-refresh state for both outcomes.
                        mResultLv.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The base callback handles the response before isResponseSuccess and
                        // getDataObject are consulted.
                        super.onSuccess(responseInfo);
                        if (isResponseSuccess()) {
                            JSONObject dataObject = getDataObject();
                            if (StringUtil.isJSONObjectNotEmpty(dataObject)) {
                                dataObject.optString("last_update_time");
                                JSONArray array = dataObject
                                        .optJSONArray("pub_info");
                                if (StringUtil.isJSONArrayNotEmpty(array)) {
                                    // Old entries are dropped only when pub_info passes the
                                    // non-empty check, so an empty array leaves the previous rows
                                    // visible.
                                    mData.clear();
                                    for (int i = 0; i < array.length(); i++) {
                                        Information entity = new Information();
                                        JSONObject obj = array
                                                .optJSONObject(i);
                                        // Type is fixed to "2", matching the requested newstype;
                                        // missing JSON keys become empty strings through
                                        // optString.
                                        entity.setType("2");
                                        entity.setCreator(obj
                                                .optString("creator"));
                                        entity.setContent(obj
                                                .optString("content"));
                                        entity.setAddtime(obj
                                                .optString("addtime"));
                                        entity.setTitle(obj
                                                .optString("title"));
                                        entity.setImgUrls(obj
                                                .optString("img_urls"));
                                        entity.setPubId(obj
                                                .optString("pub_id"));
                                        mData.add(entity);
                                    }
                                }
                                // Unlike NewsInformation, the adapter is notified only when the
                                // data object itself passed the non-empty check.
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }
}
