/*
 * Lists the members a leave request can be sent to and returns the one tapped. onCreate wires the
 * click listener, then fetches the list with action "1". The response's "audits" array becomes
 * DoLeaveObject entries in a SingleChoiceAdapter. A tap puts the chosen entry under "result_data",
 * sets result code 7, which TeacherDoLeaveActivity reads, and finishes.
 */
package com.evvodex.edutohome.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.evvodex.edutohome.adapter.SingleChoiceAdapter;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.DoLeaveObject;
import com.evvodex.edutohome.ui.BaseActivity;
import com.evvodex.edutohome.util.DefaultRequestCallBack;
import com.evvodex.edutohome.util.NetworkUtil;
import com.evvodex.edutohome.util.PacketUtil;
import com.evvodex.edutohome.util.StringUtil;
import com.evvodex.edutohome.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请假对象选择
 */
public class TeacherDoLeaveObjectActivity extends BaseActivity {

    private static final String TAG = TeacherDoLeaveObjectActivity.class.getSimpleName();

    @ViewInject(R.id.result_lv)
    ListView mResultLv = null;
    /**
     * Stays null until the first successful load, and before then the list has no adapter and so
     * no rows to tap.
     */
    SingleChoiceAdapter<DoLeaveObject> mAdapter = null;

    public TeacherDoLeaveObjectActivity() {
        super(TAG, false);
    }

    @Override
    public boolean isInteractivePopGestureRecognizer() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tea_choose);
        ViewUtils.inject(this);
        initTitle();
        // The listener is attached before the data arrives, but taps can only happen once
        // onSuccess has set an adapter.
        addListener();
        GetDoLeaveObject();
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mImgvLeft.setSelected(true);
        mTtitle.setText(getString(R.string.choose_object));
        mTvRight.setVisibility(View.INVISIBLE);
    }

    private void addListener() {
        mResultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAdapter.notifyDataSetInvalidated();
                // The launching intent is reused as the result, and its extras gain the chosen
                // entry.
                Intent intent = getIntent();
                // The entry is read from the view's adapter by position and passed as a
                // Serializable, which the form casts back.
                DoLeaveObject leaveObject = (DoLeaveObject) parent.getAdapter().getItem(position);
                intent.putExtra("result_data", leaveObject);
                // 7 is the result code that TeacherDoLeaveActivity's onActivityResult maps to a
                // recipient.
                setResult(7, intent);
                finish();
            }
        });
    }


    /**
     * Requests the list of possible recipients; without network it only shows a toast and the list
     * stays empty.
     */
    private void  GetDoLeaveObject(){
        if (!NetworkUtil.isConnect(mContext)) {
            ToastUtil.showToast(mContext, R.string.network_disconnect);
            return;
        }
        RequestParams params = new RequestParams();
        //获取到要提交服务器的参数
        JSONObject data = new JSONObject();
        try {
            // Action "1" asks the shared endpoint for possible recipients.
            data.put("action","1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addQueryStringParameter("requestData", PacketUtil.getRequestPacket(mContext, "900253", "", data.toString()));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getresult.do",
                params,new DefaultRequestCallBack(TeacherDoLeaveObjectActivity.this) {
                    @Override
                    protected void onFinish() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        // Shown on each loading callback and hidden in onFinish.
                        showProgressDialog(getString(R.string.obtain));
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        super.onSuccess(responseInfo);
                        if(isResponseSuccess()) {
                            JSONObject dataObject = getDataObject();
                            // A missing or empty data object or "audits" array leaves the previous
                            // adapter, or none, in place.
                            if (StringUtil.isJSONObjectNotEmpty(dataObject)) {
                                JSONArray array = dataObject.optJSONArray("audits");
                                if (StringUtil.isJSONArrayNotEmpty(array)) {
                                    List<DoLeaveObject> datas = new ArrayList<DoLeaveObject>();
                                    for (int i = 0; i < array.length(); i++) {
                                        DoLeaveObject entity = new DoLeaveObject();
                                        // Each array element is expected to be an object, and
                                        // optString yields an empty string for a missing key.
                                        JSONObject obj = array.optJSONObject(i);
                                        entity.setMemberId(obj.optString("memberid"));
                                        entity.setRealName(obj.optString("realname"));
                                        entity.setUserName(obj.optString("username"));
                                        datas.add(entity);
                                    }
                                    mAdapter = new SingleChoiceAdapter<DoLeaveObject>(
                                            TeacherDoLeaveObjectActivity.this.mContext, datas);
                                    mResultLv.setAdapter(mAdapter);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                    }
                });

    }

}
