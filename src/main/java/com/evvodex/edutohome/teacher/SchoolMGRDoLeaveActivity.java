/*
 * Loads the list of pending leave requests from the server and lets the user approve or reject
 * each one. onCreate injects the views and calls initTitle, which sets up the title bar and starts
 * the first load through initDate. Pull-to-refresh repeats the same load. accessNetWork posts
 * action "4" and rebuilds the shared datas list and its adapter from the "leavemsgs" array.
 * accessNetWorkForAgreeOrNot posts action "5" with a leave id and a decision, then reloads the
 * list on success. onActivityResult stores the leave object or leave type that another screen
 * returns.
 */
package com.evvodex.edutohome.teacher;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvodex.edutohome.adapter.WaitingPiFuAdapter;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.DoLeaveObject;
import com.evvodex.edutohome.entity.DoLeaveType;
import com.evvodex.edutohome.ui.BaseActivity;
import com.evvodex.edutohome.util.DefaultRequestCallBack;
import com.evvodex.edutohome.util.LogUtil;
import com.evvodex.edutohome.util.NetworkUtil;
import com.evvodex.edutohome.util.PacketUtil;
import com.evvodex.edutohome.util.StringUtil;
import com.evvodex.edutohome.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校园管理->请假
 *
 */
public class SchoolMGRDoLeaveActivity extends BaseActivity {
	private static final String TAG = SchoolMGRDoLeaveActivity.class.getSimpleName();
	@ViewInject(R.id.layout_choose_leave_object) RelativeLayout mChooseLeaveObject;
	@ViewInject(R.id.layout_choose_leave_type) RelativeLayout mChooseLeaveType;
	@ViewInject(R.id.layout_choose_start_date) RelativeLayout mChooseStartDate;
	@ViewInject(R.id.layout_choose_end_date) RelativeLayout mChooseEndDate;
	@ViewInject(R.id.tv_choose_object) TextView mTvChooseObject;
	@ViewInject(R.id.tv_choose_leave_type) TextView mTvChooseLeaveType;
	@ViewInject(R.id.tv_choose_start_date) TextView mTvChooseStartDate;
	@ViewInject(R.id.tv_choose_end_date) TextView mTvChooseEndDate;
	@ViewInject(R.id.input_leave_content) EditText mLeaveContent;
	@ViewInject(R.id.result_lv) PullToRefreshListView mPullResultLv;
	/**
	 * Filled by onActivityResult when result code 7 returns a DoLeaveObject.
	 */
	private DoLeaveObject Dobj=null;
	/**
	 * Filled by onActivityResult when result code 8 returns a DoLeaveType.
	 */
	private DoLeaveType Dtype = null;
	private String mObjectName="";
	WaitingPiFuAdapter adapter;
	/**
	 * Shared between the list request, which clears and refills it, and itemListener, which reads
	 * a row's "id" by position. Each map holds ten string fields copied from one "leavemsgs"
	 * entry.
	 */
	ArrayList<Map<String,Object>> datas=new ArrayList<Map<String,Object>>();
	public SchoolMGRDoLeaveActivity() {
		super(TAG, false);
	}
    @Override
    public boolean isInteractivePopGestureRecognizer() {
        return false;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_school_mgr_doleave);
		// Injection must follow setContentView so the @ViewInject fields resolve to views in this
		// layout. initTitle and the requests use those fields right after.
		ViewUtils.inject(this);
		initTitle();
	}
	@Override
	protected void initTitle()
	{
		super.initTitle();
		mImgvLeft.setSelected(true);
		mTtitle.setText(getString(R.string.waiting_to_see));
		Drawable img=getResources().getDrawable(R.drawable.jilu);
		// setCompoundDrawables does not size the drawable itself, so bounds are set to its minimum
		// size first; without them the icon would draw with empty bounds.
		img.setBounds(0,0,img.getMinimumWidth(),img.getMinimumHeight());
		mTvRight.setCompoundDrawables(img,null,null,null);
		mTvRight.setText(getString(R.string.doleave_record));
		mTvRight.setVisibility(View.VISIBLE);
		mTvRight.setFocusable(true);
		initDate();
	}
	 private void initDate() {
	    	// The refreshing indicator is shown before the first request so that onFinish's
	    	// onRefreshComplete has an active refresh to close.
	    	mPullResultLv.setRefreshing();
			accessNetWork();
			// The listener is registered after the first load; each pull repeats the full reload
			// through accessNetWork.
			mPullResultLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					accessNetWork();
				}
			});
	    }
	/**
	 * The annotation binds only the right title text to this handler; super.onClick still runs
	 * first for every click.
	 */
	@OnClick({R.id.common_layout_tv_right})
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.common_layout_tv_right:
				gotoActivity(TeacherDoLeaveRecordActivity.class);
				break;
		}
	}
	 
	private void accessNetWork() {
		// When offline, only a toast is shown and no request is sent.
		if (!NetworkUtil.isConnect(mContext)) {
			ToastUtil.showToast(mContext, R.string.network_disconnect);
		} else {
			RequestParams params = new RequestParams();
			JSONObject data = new JSONObject();
			try {
				// The JSON body carries "action" "4" for this listing call. PacketUtil wraps it
				// with the service code into the requestData query parameter.
				data.put("action", "4");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.addQueryStringParameter("requestData", PacketUtil.getRequestPacket(mContext, "900253", null, data.toString()));
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getresult.do", params,
					new DefaultRequestCallBack(mContext) {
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
					// Ends the pull-to-refresh indicator whether the request succeeded or failed.
					mPullResultLv.onRefreshComplete();
				}
				@Override
				public void onFailure(HttpException exception, String message) {
					super.onFailure(exception, message);
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					// isResponseSuccess and getDataObject are inherited from
					// DefaultRequestCallBack and are read only after super.onSuccess has run.
					if (isResponseSuccess()) {
						JSONObject dataObject = getDataObject();
						if(StringUtil.isJSONObjectNotEmpty(dataObject)){
							// The list is cleared only when the data object is non-empty, so an
							// empty data object leaves the previous rows on screen.
							datas.clear();
							LogUtil.log(TAG, dataObject.toString());
							JSONArray array=dataObject.optJSONArray("leavemsgs");
							if(StringUtil.isJSONArrayNotEmpty(array)){
								// Each entry is copied field by field with optString, so a missing
								// key is stored as an empty string.
								for(int i=0;i<array.length();i++){
									JSONObject obj=array.optJSONObject(i);
									HashMap<String,Object> data=new HashMap<String,Object>();
									data.put("addtime", obj.optString("addtime"));
									data.put("contents", obj.optString("contents"));
									data.put("endtime", obj.optString("endtime"));
									data.put("id", obj.optString("id"));
									data.put("leavetype", obj.optString("leavetype"));
									data.put("memberid", obj.optString("memberid"));
									data.put("realname", obj.optString("realname"));
									data.put("role", obj.optString("role"));
									data.put("starttime", obj.optString("starttime"));
									data.put("username", obj.optString("username"));
									datas.add(data);
								}
							}
							// A new adapter is created on every successful load, and the item
							// listener is attached again, instead of notifying the existing
							// adapter.
							adapter=new WaitingPiFuAdapter(mPullResultLv, SchoolMGRDoLeaveActivity.this, datas);
							mPullResultLv.setAdapter(adapter);
							mPullResultLv.setOnItemClickListener(itemListener);
						}
					}
				}
			});
		}
	}
    /**
     * Branches on the clicked view's id. The agree and unagree ids send the "id" of the row at
     * that position with the matching decision text.
     */
    private AdapterView.OnItemClickListener itemListener=new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			switch(v.getId()){
			 case R.id.agree:
				   agree((String) datas.get(position).get("id"));
					break;
			 case R.id.unagree:
				   unAgree((String) datas.get(position).get("id"));
					break;
			}
		}
    };
    public void agree(String id){
    	accessNetWorkForAgreeOrNot(id,"同意");
    }
    
    public void unAgree(String id){
    	accessNetWorkForAgreeOrNot(id,"不同意");
    }
    
    /**
     * Uses the same endpoint and service code as the listing call, but with action "5", the leave
     * id and the decision text. On success it reloads the list so the handled request's new state
     * is shown.
     */
    private void accessNetWorkForAgreeOrNot(String id,String agreeOrNot) {
		if (!NetworkUtil.isConnect(mContext)) {
			ToastUtil.showToast(mContext, R.string.network_disconnect);
		} else {
			RequestParams params = new RequestParams();
			JSONObject data = new JSONObject();
			try {
				data.put("action", "5");
				data.put("leaveid", id);
				data.put("agree", agreeOrNot);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.addQueryStringParameter("requestData", PacketUtil.getRequestPacket(mContext, "900253", null, data.toString()));
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getresult.do", params,
					new DefaultRequestCallBack(mContext) {
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					super.onLoading(total, current, isUploading);
					// The progress dialog opens from onLoading and is dismissed in onFinish.
					showProgressDialog(R.string.sending);
				}
				@Override
				public void onStart() {
					super.onStart();
				}
				@Override
				protected void onFinish() {
					dismissProgressDialog();
				}
				@Override
				public void onFailure(HttpException exception, String message) {
					super.onFailure(exception, message);
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					if (isResponseSuccess()) {
						ToastUtil.showToast(mContext, R.string.check_ok);
						// Starting the refresh indicator before accessNetWork lets that call's
						// onFinish close it again.
						mPullResultLv.setRefreshing();
						accessNetWork();
					}
				}
			});
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode, not requestCode. Code 7 carries a DoLeaveObject and code 8 a
		// DoLeaveType, both under "result_data". Any other code changes nothing.
		switch(resultCode){
		case 7:
			Dobj=(DoLeaveObject) data.getExtras().getSerializable("result_data");
			mObjectName=Dobj.getRealName();
			mTvChooseObject.setText(mObjectName);
			break;
		case 8:
			Dtype=(DoLeaveType) data.getExtras().getSerializable("result_data");
		    Dtype.getDoLeaveType();
		    mTvChooseLeaveType.setText(Dtype.getDoLeaveTypeName());
			break;
		}
	}
	
}
