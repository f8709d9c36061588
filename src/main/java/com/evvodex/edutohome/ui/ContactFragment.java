/*
 * Fetches a grouped contact list from a remote endpoint, shows it in an expandable list, and opens
 * a chat screen when a contact is tapped. initData sends the request, wires the child-click
 * handler and enables pull-down refresh, which reruns the same request. On a successful response
 * the JSON becomes one ContactEntity list per group: first one per class (teachers, then parents),
 * then a managers group, then a school teachers group. A new ContactAdapter over those lists then
 * replaces the list's adapter, and the finish callback closes the progress dialog and refresh
 * indicator.
 */
package com.evvodex.edutohome.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.evvodex.edutohome.adapter.ContactAdapter;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.ContactEntity;
import com.evvodex.edutohome.util.DefaultRequestCallBack;
import com.evvodex.edutohome.util.PacketUtil;
import com.evvodex.edutohome.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactFragment extends BaseFragment{

	private static final String TAG = ContactFragment.class.getSimpleName();

	/**
	 * Holds the instance handed out by newInstance; once set it is reused for every later call.
	 */
	public static ContactFragment mFrg = null;
	
	/**
	 * Filled by ViewUtils.inject in initView, so it is null until the view has been built.
	 */
	@ViewInject(R.id.frg_common_contact_elv)
	PullToRefreshExpandableListView mResultElv;

	private ContactAdapter mAdapter = null;
	/**
	 * Scratch list for the group being assembled; onSuccess reassigns it before each group and
	 * adds that same list object to mDatas.
	 */
	private List<ContactEntity> childdata;
	/**
	 * The outer index is the group position and the inner index the child position in the
	 * expandable list.
	 */
	private List<List<ContactEntity>> mDatas;

	/**
	 * Every call after the first returns the cached instance, so the fields below carry over
	 * between uses.
	 */
	public static ContactFragment newInstance() {
		if(mFrg == null){
			mFrg = new ContactFragment();
		}
		return mFrg;
	}
	
	@Override
	protected View initView(LayoutInflater inflater) {
		// Inflated without a parent, then injected so annotated fields such as mResultElv point
		// into this view.
		View view = inflater.inflate(R.layout.frg_common_contact, null);
		ViewUtils.inject(this,view);
		return view;
	}

	@Override
	public void initData() {
		// 加载数据
		GetInformation();
        //添加Listener，实现页面切换
        addListener();
        //下拉刷新
        addPullListView();
	}
	
	 /***
     * 下拉刷新
     */
    private void addPullListView() {
        // Only a pull from the top triggers refresh, and the listener simply repeats the full
        // load.
        mResultElv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mResultElv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ExpandableListView> refreshView) {
				GetInformation();
			}
		});
     
    }

    
	
	private void addListener() {
		
		mResultElv.getRefreshableView().setOnChildClickListener(
				new ExpandableListView.OnChildClickListener() {
					
					@Override
					public boolean onChildClick(ExpandableListView parent, View v,
							int groupPosition, int childPosition, long id) {
						// Reads the contact from the adapter attached to the list rather than from
						// mDatas, so it matches what is on screen.
						ContactAdapter contactAdapter = (ContactAdapter) parent.getExpandableListAdapter();
						ContactEntity contactEntity = (ContactEntity) contactAdapter.getChild(groupPosition,childPosition);
						//跳转到聊天页面，并传递相应的人员信息
						Bundle bundle = new Bundle();
						bundle.putString("from", "1");
						bundle.putSerializable("result_data", contactEntity);
						gotoAct(bundle, ChatContentActivity.class);
						// Returning true marks the click as handled.
						return true;
					}
				});
	}

	
	/**
	 * 加载通讯录的数据
	 */
	public void GetInformation() {
		RequestParams params = new RequestParams();
		// The request body is an empty JSON object; only the packet code and context shape the
		// wrapped request.
		JSONObject data = new JSONObject();
		
		params.addQueryStringParameter("requestData",PacketUtil.getRequestPacket(mContext, "900203", null, data.toString()));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getresult.do", params,
				new DefaultRequestCallBack(mContext) {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						// Runs on every progress update; onFinish and onFailure dismiss the
						// dialog.
						showProgressDialog(R.string.obtain);
					}
					
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					protected void onFinish() {
						dismissProgressDialog();
						 // Ends the pull-to-refresh indicator only when this load was started by a
						 // pull.
						 if(mResultElv.isRefreshing()){
				                mResultElv.onRefreshComplete();
				            }
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						dismissProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						// Nothing is rebuilt when the response is not marked successful.
						if (this.isResponseSuccess()) {
							JSONObject  dataObject = this.getDataObject();
							if(StringUtil.isJSONObjectNotEmpty(dataObject)){
								JSONArray array = dataObject.optJSONArray("classes");
								// A fresh outer list per response, so a refresh replaces the
								// groups instead of appending to them.
								mDatas = new ArrayList<List<ContactEntity>>();
								if(StringUtil.isJSONArrayNotEmpty(array)){
									for (int i = 0; i < array.length(); i++) {
										JSONObject obj = array.optJSONObject(i);
										if (StringUtil.isJSONObjectNotEmpty(obj)) {
											childdata = new ArrayList<ContactEntity>();
											// Each flag becomes 1 when its array is missing or
											// empty, and when both are 1 a placeholder is added so
											// the class still has a child. For example, a class
											// with two teachers and no parents gets two entries
											// and no placeholder, while a class with neither gets
											// one entry whose isEntityNull is "true".
											int flagp = 0;//家长为空标志
											int flagt = 0;//教师为空
											obj.optString("classid");
											String classname = obj.optString("classname");
											
											JSONArray arrayteacher = obj.optJSONArray("teachers");
											if(StringUtil.isJSONArrayNotEmpty(arrayteacher)){
												for (int k = 0; k < arrayteacher.length(); k++) {
													JSONObject objteacher = arrayteacher.optJSONObject(k);
													ContactEntity contactEntity = new ContactEntity();
													contactEntity.setUser_id(objteacher.optString("user_id"));
													contactEntity.setRole(objteacher.optString("role"));
													contactEntity.setUsername(objteacher.optString("username"));
													contactEntity.setRealname(objteacher.optString("realname") + " " +mContext.getString(R.string.teacher));
													contactEntity.setUserpic(objteacher.optString("userpic"));
													// Class teachers take classid from their own object,
													// while classname and groupname come from the
													// enclosing class entry.
													contactEntity.setClassid(objteacher.optString("classid"));
													contactEntity.setIsEntityNull("false");
													contactEntity.setClassname(classname);
													contactEntity.setGroupname(classname);
													childdata.add(contactEntity);
												}
											}else{
												flagt = 1;
											}
											
											JSONArray arraypar = obj.optJSONArray("parents");
											if(StringUtil.isJSONArrayNotEmpty(arraypar)){
												for (int j = 0; j < arraypar.length(); j++) {
													JSONObject objpar = arraypar.optJSONObject(j);
													ContactEntity contactEntity = new ContactEntity();
													String userid = objpar.optString("user_id");
													contactEntity.setUser_id(userid);
													objpar.optString("role");
													contactEntity.setRole(objpar.optString("role"));
													contactEntity.setUsername(objpar.optString("username"));
													contactEntity.setRealname(objpar.optString("realname") +" "+ mContext.getString(R.string.parent));
													contactEntity.setUserpic(objpar.optString("userpic"));
													contactEntity.setClassid(objpar.optString("classid"));
													contactEntity.setIsEntityNull("false");
													contactEntity.setClassname(classname);
													contactEntity.setGroupname(classname);
													childdata.add(contactEntity);
												}
											}else{
												flagp = 1;
											}
											if(flagp == 1 && flagt == 1){
												// The placeholder carries only the group name and
												// the null marker; its other fields stay unset.
												ContactEntity contactEntity = new ContactEntity();
												contactEntity.setGroupname(classname);
												contactEntity.setIsEntityNull("true");
												childdata.add(contactEntity);
											}
										}

										// Only a class entry that built its own list adds a group.
										if (StringUtil.isJSONObjectNotEmpty(obj)) {
											mDatas.add(childdata);
										}
									}
								}
								
								// Managers form one group after all class groups, added only when
								// the array has entries; unlike class members they get no classid
								// or classname.
								JSONArray arraymanager = dataObject.optJSONArray("managers");
								if(StringUtil.isJSONArrayNotEmpty(arraymanager)){
									childdata = new ArrayList<ContactEntity>();
									for (int k = 0; k < arraymanager.length(); k++) {
										JSONObject objmanager = arraymanager.optJSONObject(k);
										ContactEntity contactEntity = new ContactEntity();
										contactEntity.setUser_id(objmanager.optString("user_id"));
										contactEntity.setRole(objmanager.optString("role"));
										contactEntity.setUsername(objmanager.optString("username"));
										contactEntity.setRealname(objmanager.optString("realname"));
										contactEntity.setUserpic(objmanager.optString("userpic"));
										contactEntity.setIsEntityNull("false");					
										contactEntity.setGroupname("管理员");
										childdata.add(contactEntity);
									}
									mDatas.add(childdata);	
								}
								
								// Top-level teachers become the last group, again only when
								// non-empty, with real names left without the role suffix used for
								// class members.
								JSONArray arrayteacher = dataObject.optJSONArray("teachers");
								if(StringUtil.isJSONArrayNotEmpty(arrayteacher)){
									childdata = new ArrayList<ContactEntity>();
									for (int m = 0; m < arrayteacher.length(); m++) {
										JSONObject objteacher = arrayteacher.optJSONObject(m);
										ContactEntity contactEntity = new ContactEntity();
										contactEntity.setUser_id(objteacher.optString("user_id"));
										contactEntity.setRole(objteacher.optString("role"));
										contactEntity.setUsername(objteacher.optString("username"));
										contactEntity.setRealname(objteacher.optString("realname"));
										contactEntity.setUserpic(objteacher.optString("userpic"));
										contactEntity.setGroupname("教师");
										contactEntity.setIsEntityNull("false");	
										childdata.add(contactEntity);
									}
									mDatas.add(childdata);
								}
							}

							// When the data object was empty, mDatas was not reassigned, so the
							// adapter is built from the previous groups, or from null if no
							// earlier load filled them.
							mAdapter = new ContactAdapter(getActivity(), mDatas);
							mResultElv.getRefreshableView().setAdapter(mAdapter);
						}
					}
				});
	}


}
