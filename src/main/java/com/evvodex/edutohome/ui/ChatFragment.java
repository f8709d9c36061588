/*
 * Shows the current user's chat records in a pull-to-refresh list and opens a conversation when a
 * record is tapped. newInstance hands out one shared instance kept in the static mFrg. initView
 * injects the views, and initData then wires the item-click and pull-down listeners.
 * GetInformation runs on every onStart and every pull-down: it posts a request packet and, on a
 * successful response, rebuilds the record list from the "chats" array and sets a new adapter on
 * the list. mUserId decides, both when opening a chat and inside the adapter, which side of a
 * record counts as the other party.
 */
package com.evvodex.edutohome.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.evvodex.edutohome.adapter.ChatRecordAdapter;
import com.evvodex.edutohome.constants.Constants;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.ChatRecordData;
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
 * 即时聊天界面
 */
public class ChatFragment extends BaseFragment {

    private static final String TAG = ChatFragment.class.getSimpleName();
    /**
     * Shared instance: newInstance builds it on the first call and returns this same object
     * afterwards, so values left in the fields carry over between uses.
     */
    public static ChatFragment mFrg = null;
    /**
     * Filled by ViewUtils.inject in initView, so it stays null until initView has run; initData
     * and the request callbacks depend on that order.
     */
    @ViewInject(R.id.chat_result_lv)
    PullToRefreshListView chat_result_lv;
    public ListView list;
    @ViewInject(R.id.common_layout_tv_no_content)
    TextView chat_nocontent;
    /**
     * Replaced by a new list on each successful response whose data object is not empty, rather
     * than cleared; the adapter is rebuilt around whichever list it holds.
     */
    private List<ChatRecordData> datas;

    private ChatRecordAdapter recordadapter;

    /**
     * Lazy creation: the first call constructs the fragment and every later call returns mFrg
     * unchanged.
     */
    public static ChatFragment newInstance() {
        if (mFrg == null) {
            mFrg = new ChatFragment();
        }
        return mFrg;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        // Inflated without a parent. ViewUtils.inject then binds the @ViewInject fields from this
        // view, which must happen before initData touches chat_result_lv.
        View view = inflater.inflate(R.layout.frg_common_chat, null);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void initData() {
        // Listeners are attached here, once the injected list view exists.
        addListener();
        addPullListView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads the records each time the fragment starts, on top of the pull-down refreshes.
        GetInformation();
    }

    private void addListener() {
        chat_result_lv
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Reads the item through the list's own adapter, so the position is
                        // interpreted in the same coordinates the list reports, header views
                        // included.
                        ChatRecordData data = (ChatRecordData) parent
                                .getAdapter().getItem(position);

                        Bundle bundle = new Bundle();
                        // A fixed "from" value of "0" is always passed to ChatContentActivity.
                        bundle.putString("from", "0");

                        // open the chat with the other party of the record
                        if (data.getFromuserid().equals(mUserId)) {
                            // The current user sent this record (its fromuserid equals mUserId),
                            // so the recipient's id, username, real name and role go into the
                            // bundle.
                            bundle.putString("userid", data.getTouserid());
                            bundle.putString("username", data.getTousername());
                            bundle.putString("realname", data.getTorealname());
                            bundle.putString("role", data.getToroleid());
                        } else {
                            // Someone else sent the record, so the sender's id, username, real
                            // name and role are used instead.
                            bundle.putString("userid", data.getFromuserid());
                            bundle.putString("username", data.getFromusername());
                            bundle.putString("realname", data.getFromrealname());
                            bundle.putString("role", data.getFromroleid());
                        }
                        // The picture is always taken from userpic, whichever side was chosen
                        // above.
                        bundle.putString("pic", data.getUserpic());
                        gotoAct(bundle, ChatContentActivity.class);

                    }
                });
    }

    private void addPullListView() {
        // Refresh is triggered only by pulling down from the top of the list; there is no pull-up
        // loading from the end.
        chat_result_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        chat_result_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down runs the same full reload that onStart does.
                GetInformation();
            }
        });
    }

    public void GetInformation() {
        RequestParams params = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            String last_update_time = PreferencesUtil.getString(
                    Constants.Preferences.ChatRecord, mContext, "last_update_time", "");
            data.put("last_update_time", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON is wrapped by PacketUtil.getRequestPacket with the fixed code "900243" and sent
        // as the requestData query parameter of a POST.
        params.addQueryStringParameter("requestData", PacketUtil
                .getRequestPacket(mContext, "900243",
                        null, data.toString()));
        // Each call creates its own client, so a reload from onStart and one from a pull-down can
        // both be in flight, and the last success to arrive decides what the list shows.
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
                        // Stops the pull-to-refresh indicator once the callback reports that the
                        // request has finished.
                        chat_result_lv.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(HttpException error, String message) {
                        super.onFailure(error, message);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Runs the base handler first; isResponseSuccess and getDataObject are
                        // read from this same callback object afterwards.
                        super.onSuccess(responseInfo);

                        if (isResponseSuccess()) {
                            JSONObject dataObject = getDataObject();
                            if (StringUtil.isJSONObjectNotEmpty(dataObject)) {
                                String last_update_time = dataObject
                                        .optString("last_update_time");
                                // The new list is created before the array is checked. An empty
                                // chats array therefore still yields an empty list, which clears
                                // the old rows when the adapter is replaced.
                                datas = new ArrayList<ChatRecordData>();
                                JSONArray arrays = dataObject
                                        .optJSONArray("chats");

                                if (StringUtil.isJSONArrayNotEmpty(arrays)) {
                                    // Label hidden when there is at least one record and shown in
                                    // the else branch when the array is empty or missing.
                                    chat_nocontent.setVisibility(View.GONE);
                                    for (int i = 0; i < arrays.length(); i++) {
                                        JSONObject item = arrays
                                                .optJSONObject(i);
                                        // One ChatRecordData per array element; optString returns
                                        // an empty string for a missing key, so absent fields
                                        // arrive as "" rather than null.
                                        ChatRecordData chatRecord = new ChatRecordData();
                                        chatRecord.setFromusername(item
                                                .optString("fromusername"));
                                        chatRecord.setFromuserid(item
                                                .optString("fromuserid"));
                                        chatRecord.setFromrealname(item
                                                .optString("fromrealname"));
                                        chatRecord.setContent(item
                                                .optString("content"));
                                        chatRecord.setAddtime(item
                                                .optString("addtime"));
                                        chatRecord.setTorealname(item
                                                .optString("torealname"));
                                        chatRecord.setTouserid(item
                                                .optString("touserid"));
                                        chatRecord.setTousername(item
                                                .optString("tousername"));
                                        chatRecord.setUserpic(item
                                                .optString("userpic"));
                                        chatRecord.setFromroleid(item.optString("fromroleid"));
                                        chatRecord.setToroleid(item.optString("toroleid"));
                                        datas.add(chatRecord);
                                    }
                                } else {
                                    chat_nocontent.setVisibility(View.VISIBLE);

                                }

                            }
                            // A new adapter is built around the current datas and mUserId and set
                            // on the view after every successful response.
                            recordadapter = new ChatRecordAdapter(
                                    getActivity(), datas, mUserId);
                            chat_result_lv.setAdapter(recordadapter);
                        }

                    }

                });

    }

}
