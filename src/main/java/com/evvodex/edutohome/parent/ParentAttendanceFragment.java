/*
 * Loads the chosen child's attendance list from the server and shows it in a pull-to-refresh list.
 * initData binds the adapter to mData and fetches once, and each pull repeats the fetch. A
 * successful reply replaces mData's contents in place before the adapter is told to redraw.
 */
package com.evvodex.edutohome.parent;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evvodex.edutohome.adapter.TeacherSignAdapter;
import com.evvodex.edutohome.constants.Constants;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.ParentAttendanceEntity;
import com.evvodex.edutohome.ui.BaseFragment;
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
 * The current child's attendance (roll-call) records: pack 900251.
 */
public class ParentAttendanceFragment extends BaseFragment {

	private PullToRefreshListView mResultLv;
	private TeacherSignAdapter mAdapter;
	private List<ParentAttendanceEntity> mData = new ArrayList<ParentAttendanceEntity>();

	public static Fragment newInstance() {
		return new ParentAttendanceFragment();
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		// Reuses the homework layout; only its result_lv list is used here.
		View view = inflater.inflate(R.layout.frg_parent_homework, null);
		mResultLv = (PullToRefreshListView) view.findViewById(R.id.result_lv);
		return view;
	}

	@Override
	public void initData() {
		// The adapter holds this same list object, so mData must be changed in place, never
		// reassigned.
		mAdapter = new TeacherSignAdapter(mContext, mData);
		mResultLv.setAdapter(mAdapter);
		mResultLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getAttendance();
			}
		});
		getAttendance();
	}

	private void getAttendance() {
		JSONObject data = new JSONObject();
		try {
			// Both ids come from what ChooseChildActivity saved; with no child chosen they are
			// sent as empty strings.
			data.put("classid", PreferencesUtil.getString(Constants.Preferences.Parent, mContext, "cur_stu_class_id", ""));
			data.put("studentid", PreferencesUtil.getString(Constants.Preferences.Parent, mContext, "cur_stu_id", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		// The whole request goes as one query parameter, even though the method is POST.
		params.addQueryStringParameter("requestData", PacketUtil.getRequestPacket(mContext, "900251", null, data.toString()));
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getresult.do", params,
				new DefaultRequestCallBack(mContext) {
					@Override
					protected void onFinish() {
						mResultLv.onRefreshComplete();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						if (isResponseSuccess()) {
							// Cleared only after a successful reply, so a failed refresh keeps the
							// rows already shown.
							mData.clear();
							JSONObject dataObject = getDataObject();
							// A missing or empty data object or records array leaves the list
							// empty, which the notify below then shows.
							JSONArray records = StringUtil.isJSONObjectNotEmpty(dataObject) ? dataObject.optJSONArray("records") : null;
							if (StringUtil.isJSONArrayNotEmpty(records)) {
								for (int i = 0; i < records.length(); i++) {
									JSONObject obj = records.optJSONObject(i);
									ParentAttendanceEntity e = new ParentAttendanceEntity();
									// optString gives "" for a missing key, so a record without
									// some field still adds a row.
									e.setId(obj.optString("id"));
									e.setAddtime(obj.optString("addtime"));
									e.setRealname(obj.optString("realname"));
									e.setStatus(obj.optString("status"));
									e.setTitle(obj.optString("title"));
									mData.add(e);
								}
							}
							// Called even when no records came back, so a cleared list is redrawn
							// as empty.
							mAdapter.notifyDataSetChanged();
						}
					}
				});
	}
}
