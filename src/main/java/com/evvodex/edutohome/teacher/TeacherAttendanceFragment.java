/*
 * Shows attendance summaries for one class, or for teachers, chosen from a drop-down of classes
 * stored locally. initData attaches the adapter over the shared mData list, waits for the first
 * layout of the class label to size the drop-down, and enables pull-to-refresh. initDropDownMenu
 * loads the classes for the current role, prepends a teacher entry for school managers, selects
 * the first entry and fetches it; picking another entry fetches that one. GetAttendance posts the
 * class id and turns each day's "datas" records into AttendanceEntity rows: a record with sn 1 or
 * 4 opens a row that the next sn 2 or 5 record completes, and sn 3 or 6 opens and completes a row
 * in one record.
 */
package com.evvodex.edutohome.teacher;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvodex.edutohome.adapter.TabClassAdapter;
import com.evvodex.edutohome.adapter.TeacherAtendanceAdapter;
import com.evvodex.edutohome.constants.InterfaceDefinition.IRole;
import com.evvodex.edutohome.db.DatabaseManager;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.AttendanceEntity;
import com.evvodex.edutohome.entity.TeacherClass;
import com.evvodex.edutohome.ui.BaseFragment;
import com.evvodex.edutohome.util.DefaultRequestCallBack;
import com.evvodex.edutohome.util.NetworkUtil;
import com.evvodex.edutohome.util.PacketUtil;
import com.evvodex.edutohome.util.StringUtil;
import com.evvodex.edutohome.util.ToastUtil;
import com.evvodex.edutohome.widget.DropDownMenu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师/班主任的考勤
 * 
 */
public class TeacherAttendanceFragment extends BaseFragment {
	private static final String TAG = TeacherAttendanceFragment.class.getSimpleName();
	/**
	 * Holds the most recent instance created by newInstance.
	 */
	public static TeacherAttendanceFragment mFrg = null;
	@ViewInject(R.id.tv_class) TextView mTvClassName;
	@ViewInject(R.id.common_layout_tv_no_content) TextView mTvNoContent;
	@ViewInject(R.id.tv_student_number) TextView mTvStudentNumber;
	@ViewInject(R.id.result_lv_attendance) PullToRefreshListView mResultLv;
	TeacherAtendanceAdapter mAdapter = null;
	private DropDownMenu menu = null;
	/**
	 * The current selection's class id. It is empty for the teacher entry and is reused by
	 * pull-to-refresh.
	 */
	private String ClassId = "";
	/**
	 * Guards the global-layout listener, which stays registered and fires on every layout pass, so
	 * the drop-down is built only on the first pass.
	 */
	private boolean condition = true;
	/**
	 * Shared with mAdapter. GetAttendance clears and refills this same list, then notifies the
	 * adapter.
	 */
	private List<AttendanceEntity> mData = new ArrayList<AttendanceEntity>();

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.frg_teacher_attendance, null);
		ViewUtils.inject(this, view);
		return view;
	}
	
	public static TeacherAttendanceFragment newInstance() {
		mFrg = new TeacherAttendanceFragment();
		return mFrg;
	}
	private void initTvClassNameWidth() {
		ViewTreeObserver vto = mTvClassName.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The measured width of the class label is only known after layout, which is why
				// the menu is built here and not in initData.
				if (condition) {					
					initDropDownMenu(mTvClassName.getMeasuredWidth());
					condition = false;
				}
			}
		});
	}
	
	@OnClick({R.id.tv_class})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_class:
			// menu stays null until the first layout has built it from a non-empty class list; a
			// tap before that does nothing.
			if (StringUtil.isObjectNotNull(menu)) {
				menu.showAsDropDown(v);
			}
			break;
		}
	}
	
	/**
	 * 初始化顶部班级下拉菜单
	 */
	private void initDropDownMenu(int menuWidth) {
		ArrayList<TeacherClass> mArrayList = new ArrayList<TeacherClass>();
		// Classes come from the local database, filtered to rows whose Role column equals mRole.
		ArrayList<TeacherClass> mList = (ArrayList<TeacherClass>) DatabaseManager.getInstance(mContext).findAll(Selector.from(TeacherClass.class).where("Role", "=", mRole));
		// School managers get an extra first entry with an empty class id. GetAttendance treats an
		// empty id as teacher attendance and labels the count "老师人数".
		if(mRole.equals(IRole.SCHOOLMGR)){
			TeacherClass e = new TeacherClass();
			e.setClassId("");
			e.setClassName("老师考勤");
			mArrayList.add(e);
		}
		mArrayList.addAll(mList);
		// With no entries at all, no menu is built and nothing is fetched.
		if (StringUtil.isListNotEmpty(mArrayList)) {
			TabClassAdapter adapter = new TabClassAdapter(mContext, mArrayList);
			// The first entry is selected and fetched right away.
			mTvClassName.setText(adapter.getItem(0).getClassName());
			ClassId = adapter.getItem(0).getClassId();
			GetAttendance(ClassId);
			menu = new DropDownMenu(mContext, adapter, menuWidth) {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// 更新当前选中项
					TabClassAdapter adapter = (TabClassAdapter) parent.getAdapter();
					// Marks the picked row as selected in the adapter before the header text and
					// ClassId change.
					adapter.setCurSelPos(position);
					adapter.notifyDataSetChanged();
					// 更新头部
					mTvClassName.setText(adapter.getItem(position).getClassName());
					ClassId = adapter.getItem(position).getClassId();
					GetAttendance(ClassId);
					// 隐藏下拉菜单
					dismiss();
				}
			};
		}
	}
	
	private void GetAttendance(String mClassId) {
		if (!NetworkUtil.isConnect(mContext)) {
			ToastUtil.showToast(mContext, R.string.network_disconnect);
		} else {
			RequestParams params = new RequestParams();
			JSONObject data = new JSONObject();
			try {
				data.put("classid", mClassId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The body carries only "classid"; it is wrapped with service code "900235" into the
			// requestData query parameter.
			params.addQueryStringParameter("requestData", PacketUtil.getRequestPacket(mContext, "900235", null, data.toString()));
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
					// Ends the pull-to-refresh indicator after either outcome.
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
						// mData is cleared before parsing, so a response with no results leaves
						// the list empty after the notify below.
						mData.clear();
						JSONObject dataObject = getDataObject();
						String total = dataObject.optString("total");
						// Whitespace-only ids count as empty here, which selects the teacher
						// headcount label.
						if(mClassId.trim().equals("")){
							mTvStudentNumber.setText("老师人数："+total);
						}else{
							mTvStudentNumber.setText("班级人数："+total);
						}
						
						if(StringUtil.isJSONObjectNotEmpty(dataObject)){
							JSONArray array = dataObject.optJSONArray("results");
							if(StringUtil.isJSONArrayNotEmpty(array)){
								for(int i=0;i<array.length();i++){
									JSONObject	obj=array.optJSONObject(i);
									String date = obj.optString("date");
									JSONArray objarray=obj.optJSONArray("datas");
									// Resets to null for each day; within one day it carries the
									// row opened by an sn 1 or 4 record over to the sn 2 or 5
									// record that follows.
									AttendanceEntity attendanceEntity = null;
									for( int j=0 ;j<objarray.length(); j++ ){
										JSONObject object=objarray.optJSONObject(j);
										if(StringUtil.isJSONObjectNotEmpty(object)){
											int sn = Integer.parseInt(object.optString("sn"));
											// Example: a day with records sn 1, 2, 3 yields two
											// rows. sn 1 creates a row with "上午入校", its times and
											// count; sn 2 adds the absence data and adds the row;
											// sn 3 creates and adds a "上午离校" row.
											if(sn == 1 || sn == 3 || sn == 4 || sn == 6){
												attendanceEntity = new AttendanceEntity();
											}
											if(sn == 1 || sn == 4){
												if(sn == 1)attendanceEntity.setItemname("上午入校");
												if(sn == 4)attendanceEntity.setItemname("下午入校");
												attendanceEntity.setCount(object.optString("count"));
												attendanceEntity.setEndtime(object.optString("endtime"));
												attendanceEntity.setSn(object.optString("sn"));
												attendanceEntity.setStarttime(object.optString("starttime"));
												attendanceEntity.setDate(date);
												attendanceEntity.setNormal(object.optString("count"));
											}
											// A row is added to mData only when this record has an
											// "absence" array.
											if(sn == 2 || sn == 5){
												JSONArray objarrayabs=object.optJSONArray("absence");
												if(objarrayabs != null){
													int weidaka = objarrayabs.length();
													attendanceEntity.setWeidaka(String.valueOf(weidaka));
													// chidao takes this record's count, while normal
													// kept the count of the opening record.
													attendanceEntity.setChidao(object.optString("count"));
													String absentNames="";
													if(StringUtil.isJSONArrayNotEmpty(objarrayabs)){
														// Example: ["A","B"] becomes ["A  B"] after the
														// separator swap, [A  B] after quote removal, and "
														// A  B " after the brackets turn into spaces.
														absentNames=objarrayabs.toString();
														absentNames=absentNames.replaceAll("\",\"", "  ");
														absentNames=absentNames.replaceAll("\"", "");
														absentNames = absentNames.replace('[',' ');
														absentNames = absentNames.replace(']',' ');
													}
													attendanceEntity.setAbsence(absentNames);
													mData.add(attendanceEntity);
												}
											}
											// Leave records fill and complete their row in one
											// step and set no chidao value.
											if(sn == 3 || sn == 6){
												if(sn == 3)attendanceEntity.setItemname("上午离校");
												if(sn == 6)attendanceEntity.setItemname("下午离校");
												attendanceEntity.setCount(object.optString("count"));
												attendanceEntity.setEndtime(object.optString("endtime"));
												attendanceEntity.setSn(object.optString("sn"));
												attendanceEntity.setStarttime(object.optString("starttime"));
												attendanceEntity.setDate(date);
												attendanceEntity.setNormal(object.optString("count"));
												// As with arrival rows, the row is added only when
												// an "absence" array is present.
												JSONArray objarrayabs=object.optJSONArray("absence");
												if(objarrayabs != null){
													int weidaka = objarrayabs.length();
													attendanceEntity.setWeidaka(String.valueOf(weidaka));
													String absentNames="";
													if(StringUtil.isJSONArrayNotEmpty(objarrayabs)){
														absentNames=objarrayabs.toString();
														absentNames=absentNames.replaceAll("\",\"", "  ");
														absentNames=absentNames.replaceAll("\"", "");
														absentNames = absentNames.replace('[',' ');
														absentNames = absentNames.replace(']',' ');
													}
													attendanceEntity.setAbsence(absentNames);
													mData.add(attendanceEntity);
												}
											}
										}
									}
								}
							}else{
								// The toast appears only when the data object is non-empty but has
								// no "results"; mData stays empty.
								ToastUtil.showToast(getActivity(), "没有相关记录");
							}
						}else{
							ToastUtil.showToast(getActivity(), "网络未连接或服务出现异常，请联系管理员！");
						}
						// Runs after every successful response, so the cleared or refilled list is
						// always redrawn.
						mAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}
	
	@Override
	public void initData() {
		mAdapter = new TeacherAtendanceAdapter(mContext,mData);
		// The adapter goes on the inner ListView that PullToRefreshListView wraps.
		mResultLv.getRefreshableView().setAdapter(mAdapter);
		mTvNoContent.setText(getString(R.string.attendance_no_content));
		initTvClassNameWidth();
		// Refresh works only by pulling down from the top of the list.
		mResultLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mResultLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Re-fetches whatever ClassId is currently selected.
				GetAttendance(ClassId);
			}
		});
	}
}
