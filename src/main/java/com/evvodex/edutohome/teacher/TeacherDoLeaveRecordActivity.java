/*
 * Shows the teacher's leave records in a pull-to-refresh list. onCreate starts a refresh at once,
 * and each pull from the top repeats it. Both paths run accessNetWork, which posts action "3" and
 * turns the "leavemsgs" array into IDoLeaveRecord entries. A successful load with a non-empty data
 * object replaces mDatas and the adapter wholesale, and onFinish or the offline branch ends the
 * refresh indicator.
 */
package com.evvodex.edutohome.teacher;

import android.os.Bundle;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.evvodex.edutohome.adapter.IDoLeaveRecordAdapter;
import com.evvodex.edutohome.constants.InterfaceDefinition.IDoLeave;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.IDoLeaveRecord;
import com.evvodex.edutohome.ui.BaseActivity;
import com.evvodex.edutohome.util.DefaultRequestCallBack;
import com.evvodex.edutohome.util.LogUtil;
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
 * 请假审批记录
 */
public class TeacherDoLeaveRecordActivity extends BaseActivity {

    private static final String TAG = TeacherDoLeaveRecordActivity.class.getSimpleName();


    @ViewInject(R.id.result_lv)
    PullToRefreshListView mResultLv;
    /**
     * Replaced rather than appended to on each successful load; this initial empty list is never
     * given to an adapter.
     */
    List<IDoLeaveRecord> mDatas = new ArrayList<IDoLeaveRecord>();
    /**
     * Rebuilt around the new list after each load.
     */
    IDoLeaveRecordAdapter mAdapter = null;

    public TeacherDoLeaveRecordActivity() {
        super(TAG, false);
    }

    @Override
    public boolean isInteractivePopGestureRecognizer() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_teacher_doleave_record);
        ViewUtils.inject(this);
        initTitle();
        addPullListView();//获取数据
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mImgvLeft.setSelected(true);
        mTtitle.setText(getString(R.string.doleave_record));

        mTvRight.setVisibility(View.INVISIBLE);
    }

    private void addPullListView() {
        // Only pull-down is enabled, so onPullUpToRefresh below is not expected to fire.
        mResultLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Shows the refreshing header for the first load, which onFinish or the offline branch
        // later clears.
        mResultLv.setRefreshing();
        accessNetWork();
        mResultLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                accessNetWork();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {

            }
        });
    }
     private  void accessNetWork(){
        if (!NetworkUtil.isConnect(mContext)) {
            ToastUtil.showToast(mContext, R.string.network_disconnect);
            // Without this, the refresh header started by setRefreshing or by a pull would keep
            // spinning.
            mResultLv.onRefreshComplete();
            return;
        }
        RequestParams params = new RequestParams();
        //获取到要提交服务器的参数
        JSONObject data = new JSONObject();
        try {
            // Action "3" asks the shared endpoint for leave records.
            data.put("action","3");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addQueryStringParameter("requestData", PacketUtil.getRequestPacket(mContext, "900253", null, data.toString()));
        HttpUtils http = new HttpUtils();
         http.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getresult.do",
                 params, new DefaultRequestCallBack(mContext) {

                     @Override
                     public void onLoading(long total, long current, boolean isUploading) {
                         super.onLoading(total, current, isUploading);
                         showProgressDialog(R.string.obtain);
                     }

                     @Override
                     public void onStart() {
                         super.onStart();
                     }

                     @Override
                     protected void onFinish() {
                         dismissProgressDialog();
                         // Ends the pull state once the request finishes, alongside the progress
                         // dialog.
                         mResultLv.onRefreshComplete();
                     }

                     @Override
                     public void onFailure(HttpException error, String msg) {
                         super.onFailure(error, msg);
                     }

                     @Override
                     public void onSuccess(ResponseInfo<String> responseInfo) {
                         super.onSuccess(responseInfo);
                         if(isResponseSuccess()) {
                             JSONObject dataObject = getDataObject();
                             // A missing or empty data object leaves the old list. A present
                             // object with an empty or missing "leavemsgs" array still replaces
                             // the list, with an empty one.
                             if (StringUtil.isJSONObjectNotEmpty(dataObject)) {
                                 LogUtil.log(TAG, dataObject.toString());
                                 mDatas = new ArrayList<IDoLeaveRecord>();

                                 JSONArray array = dataObject.optJSONArray("leavemsgs");
                                 if (StringUtil.isJSONArrayNotEmpty(array)) {
                                     for (int i = 0; i < array.length(); i++) {
                                         JSONObject obj = array.optJSONObject(i);
                                         IDoLeaveRecord entity = new IDoLeaveRecord();
                                         entity.setUserName(obj.optString("username"));
                                         entity.setMember_Id(obj.optString("memberid"));
                                         entity.setContents(obj.optString("contents"));
                                         entity.setAuditrealName(obj.optString("auditrealname"));
                                         entity.setLeaveType(obj.optString("leavetype"));
                                         entity.setAuditmemberId(obj.optString("auditmemberid"));
                                         entity.setRole(obj.optString("role"));
                                         entity.setAuditstatus(obj.optString("auditstatus"));
                                         entity.setStartTime(obj.optString("starttime"));
                                         entity.setEndtime(obj.optString("endtime"));
                                         entity.setAddTime(obj.optString("addtime"));
                                         entity.setAuditResult(obj.optString("auditresult"));
                                         // For a record whose auditstatus equals IDoLeave.PENDING,
                                         // realname and audittime are blanked; any other status
                                         // copies them from the response. A missing auditstatus
                                         // reads as an empty string and is compared like any other
                                         // value.
                                         if (!obj.optString("auditstatus").equals(IDoLeave.PENDING)) {
                                             entity.setRealName(obj.optString("realname"));
                                             entity.setAuditTime(obj.optString("audittime"));
                                         } else {
                                             entity.setRealName("");
                                             entity.setAuditTime("");
                                         }
                                         mDatas.add(entity);
                                     }
                                 }
                                 // A new adapter wraps the freshly built mDatas each time rather
                                 // than updating the old one.
                                 mAdapter = new
                                         IDoLeaveRecordAdapter(
                                         TeacherDoLeaveRecordActivity.this.mContext, mDatas);
                                 mResultLv.setAdapter(mAdapter);
                             }
                         }
                     }
                 });

    }

}
