/*
 * Shows a pull-to-refresh list of information items fetched from the server and opens
 * InformationDetailedActivity for a tapped item. init binds an InformationAdapter to mData, shows
 * the refresh indicator and loads once; every pull-down loads again. getInformation posts a packet
 * with the fixed code "900301" and newstype "10". On success, the "pub_info" array replaces
 * mData's contents in place and the adapter is notified, while onFinish ends the refresh
 * indicator.
 */
package com.evvodex.edutohome.ui;

import android.os.Bundle;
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

public class CommonProblemActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public static final String TAG = CommonProblemActivity.class.getSimpleName();

    InformationAdapter mAdapter = null;
    /**
     * The list the adapter was built with. It is only cleared and refilled in place, so the
     * adapter keeps seeing this same object.
     */
    List<Information> mData = new ArrayList<Information>();

    @ViewInject(R.id.result_lv_problem)
    private PullToRefreshListView result_lv_problem;

    public CommonProblemActivity() {
        super(TAG, false);
    }

    @Override
    public boolean isInteractivePopGestureRecognizer() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_common_problem);
        ViewUtils.inject(this);
        initTitle();
        // Runs after initTitle, so this text replaces the title that initTitle set.
        mTtitle.setText("常见问题");
        init();
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mImgvLeft.setSelected(true);
        mTtitle.setText(getString(R.string.homework_jilu));
    }

    private void init() {
        mAdapter = new InformationAdapter(mContext, mData);
        result_lv_problem.setAdapter(mAdapter);
        // Shows the refresh indicator for the first load; onRefreshComplete in onFinish hides it
        // again.
        result_lv_problem.setRefreshing();
        getInformation();
        // A pull-down repeats the same full reload.
        result_lv_problem.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getInformation();
            }
        });
        result_lv_problem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item through the list's adapter, so the position is interpreted in the
                // list's own coordinates.
                Information data = (Information) parent.getAdapter().getItem(position);
                Bundle bundle = new Bundle();
                // The whole item is passed as a Serializable under "result_data", together with a
                // title taken from tab_learningguidance.
                bundle.putSerializable("result_data", data);
                bundle.putString("resource_title", getString(R.string.tab_learningguidance));

                gotoActivity(bundle, InformationDetailedActivity.class);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Information data = (Information) parent.getAdapter().getItem(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("result_data", data);
        bundle.putString("resource_title", getString(R.string.tab_learningguidance));

        gotoActivity(bundle, InformationDetailedActivity.class);
    }

    public void getInformation() {
        RequestParams params = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            // The request always carries an empty last_update_time and newstype "10".
            data.put("last_update_time", "");
            data.put("newstype", "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON is wrapped by PacketUtil.getRequestPacket and sent as the requestData query
        // parameter of a POST.
        params.addQueryStringParameter("requestData", PacketUtil
                .getRequestPacket(mContext, "900301", null, data.toString()));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getresult.do", params,
                new DefaultRequestCallBack(mContext) {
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
                        // Stops the refresh indicator once the callback reports that the request
                        // has finished.
                        result_lv_problem.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(HttpException error, String message) {
                        super.onFailure(error, message);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        super.onSuccess(responseInfo);
                        if (isResponseSuccess()) {
                            JSONObject dataObject = getDataObject();
                            if (StringUtil.isJSONObjectNotEmpty(dataObject)) {
                                String last_update_time = dataObject.optString("last_update_time");
                                JSONArray arrays = dataObject.optJSONArray("pub_info");

                                if (StringUtil.isJSONArrayNotEmpty(arrays)) {
                                    // mData is cleared only when pub_info has entries; an empty or
                                    // missing array leaves the earlier items on screen.
                                    mData.clear();
                                    for (int i = 0; i < arrays.length(); i++) {
                                        Information information = new Information();
                                        JSONObject item = arrays.optJSONObject(i);
                                        // Every parsed item is given type "2"; the other fields
                                        // come from optString, which yields "" when a key is
                                        // missing.
                                        information.setType("2");
                                        information.setCreator(item.optString("creator"));
                                        information.setContent(item.optString("content"));
                                        information.setAddtime(item.optString("addtime"));
                                        information.setTitle(item.optString("title"));
                                        information.setImgUrls(item.optString("img_urls"));
                                        information.setPubId(item.optString("pub_id"));
                                        mData.add(information);
                                    }
                                }
                                // Notified after every successful non-empty response, even when
                                // the list contents did not change.
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                });

    }

}
