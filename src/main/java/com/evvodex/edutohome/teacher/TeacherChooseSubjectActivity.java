/*
 * Lets the user pick one subject from a single-choice list and hands it back to the calling
 * activity. For the SCHOOLMGR role the choices come from a string-array resource. For other roles
 * they are the distinct curriculum values of TeacherClass rows stored locally for mRole. When no
 * rows are stored, the handler first fetches the class list from the server, saves it, and then
 * rebuilds the list. The subject in the launching intent's "curriculum" extra is pre-checked, and
 * a tap returns the chosen subject in "result_data" with result code 1.
 */
package com.evvodex.edutohome.teacher;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvodex.edutohome.adapter.ChoiceStringAdapter;
import com.evvodex.edutohome.constants.Constants;
import com.evvodex.edutohome.constants.InterfaceDefinition.IRole;
import com.evvodex.edutohome.db.DatabaseManager;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.TeacherClass;
import com.evvodex.edutohome.ui.BaseActivity;
import com.evvodex.edutohome.util.DefaultRequestCallBack;
import com.evvodex.edutohome.util.PacketUtil;
import com.evvodex.edutohome.util.PreferencesUtil;
import com.evvodex.edutohome.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * Title: edutohomedemo Description: 选择科目
 * 
 */
public class TeacherChooseSubjectActivity extends BaseActivity {

	private final static String TAG = TeacherChooseSubjectActivity.class.getSimpleName();

	public TeacherChooseSubjectActivity() {
		super(TAG, false);
	}

	@Override
	public boolean isInteractivePopGestureRecognizer() {
		return false;
	}

	@ViewInject(R.id.result_lv)
	ListView mResultLv;
	
	
	ArrayList<String> mList = new ArrayList<String>();

	ChoiceStringAdapter mAdapter = null;

	/**
	 * Message 0 starts the server fetch, and message 1 rebuilds mList from the local database. The
	 * no-argument Handler binds to the looper of the thread that constructs the activity.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				initTeacherClass();
				break;
			case 1:
				// Clearing first makes every message 1 rebuild the list from scratch, so the
				// message can be posted many times without duplicating entries.
				mList.clear();
				// Selects only distinct curriCulum values among rows whose Role equals mRole, so a
				// subject taught in several classes appears once.
				List<DbModel> dblist = DatabaseManager.getInstance(mContext).findDbModelAll(Selector.from(TeacherClass.class).where("Role", "=", mRole).select("distinct curriCulum"));
				for (int i = 0; i < dblist.size(); i++) {
					String curriculum = dblist.get(i).getString("curriCulum");
					mList.add(curriculum);
				}
				mAdapter = new ChoiceStringAdapter(mContext, mList);
				mResultLv.setAdapter(mAdapter);
				// Requires the launching intent to carry extras, because a null Bundle here would
				// throw. A missing "curriculum" key only leaves nothing checked.
				String curriculum = getIntent().getExtras().getString("curriculum");
				for (int i = 0; i < mList.size(); i++) {
					if (mList.get(i).equals(curriculum)) {
						// ListView positions count header views, so the header count is added to
						// the list index; with one header, list index 2 becomes position 3.
						mResultLv.setItemChecked(mResultLv.getHeaderViewsCount() + i, true);
						mAdapter.notifyDataSetChanged();
					}
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_tea_choose);
		ViewUtils.inject(this);
		initTitle();
		addListener();
		initData();
	}

	private void initData() {
		if(mRole.equals(IRole.SCHOOLMGR)){
			String [] subjects = getResources().getStringArray(R.array.list_subject);
			for(int i =0;i<subjects.length;i++){
				mList.add(subjects[i]);
			}
			mAdapter = new ChoiceStringAdapter(mContext, mList);
			mResultLv.setAdapter(mAdapter);
			String curriculum = getIntent().getExtras().getString("curriculum");
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i).equals(curriculum)) {
					mResultLv.setItemChecked(mResultLv.getHeaderViewsCount() + i, true);
					mAdapter.notifyDataSetChanged();
				}
			}
		}else{

		// Any stored row for this role counts as a cached list. Message 1 reads it directly;
		// otherwise message 0 fetches from the server first.
		if (DatabaseManager.getInstance(mContext).getCount(Selector.from(TeacherClass.class).where("Role", "=", mRole)) > 0) {
			handler.sendEmptyMessage(1);
		} else {
			handler.sendEmptyMessage(0);
		}
		}
	}

	private void addListener() {
		mResultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mAdapter.notifyDataSetInvalidated();
				// This is the activity's own launching intent, so the incoming extras such as
				// "curriculum" are returned together with "result_data".
				Intent intent = TeacherChooseSubjectActivity.this.getIntent();
				// The item comes from the parent's adapter, which maps the clicked position past
				// any header views.
				String curriculum = (String) parent.getAdapter().getItem(position);
				TeacherChooseSubjectActivity.this.getIntent().putExtra("result_data", curriculum);
				TeacherChooseSubjectActivity.this.setResult(1, intent);
				TeacherChooseSubjectActivity.this.finish();
			}
		});
	}

	@Override
	protected void initTitle() {
		super.initTitle();

		mImgvLeft.setSelected(true);

		mTtitle.setText(getString(R.string.choose_subject));

		mTvRight.setVisibility(View.INVISIBLE);

	}

	/**
	 * The annotation lists no view ids, so no view is bound to this method; it only forwards to
	 * the base onClick.
	 */
	@OnClick({

	})
	private void OnClick(View v) {

		super.onClick(v);

		switch (v.getId()) {

		default:
			break;
		}
	}

	private void initTeacherClass() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("requestData", PacketUtil.getRequestPacket(mContext, "900209", "", null));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getresult.do", params, new DefaultRequestCallBack(this) {

			@Override
			protected void onFinish() {
				dismissProgressDialog();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// Runs on every progress callback, while onFinish closes the dialog once.
				showProgressDialog(R.string.obtain);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				if (isResponseSuccess()) {
					JSONObject dataObject = getDataObject();
					if (StringUtil.isJSONObjectNotEmpty(dataObject)) {
						JSONArray array = dataObject.optJSONArray("class_name_info");
						if (StringUtil.isJSONArrayNotEmpty(array)) {
							for (int i = 0; i < array.length(); i++) {
								TeacherClass Tclass = new TeacherClass();
								JSONObject obj = array.optJSONObject(i);
								// Read on each iteration; when no user is stored, it defaults to
								// an empty string.
								String userid = PreferencesUtil.getString(Constants.Preferences.User, mContext, "cur_user_id", "");
								Tclass.setUserId(userid);
								// Rows are tagged with mRole so that the Role filter in initData
								// and in message 1 finds them.
								Tclass.setRole(mRole);
								Tclass.setClassId(obj.optString("classid"));
								Tclass.setClassName(obj.optString("classname"));
								Tclass.setCurriculum(obj.optString("curriculum"));
								DatabaseManager.getInstance(mContext).save(Tclass);
								// Posted after each save, so the list is rebuilt once per received
								// class, and the last rebuild sees all saved rows.
								handler.sendEmptyMessage(1);
							}
						}
					}
				}
			}
		});
	}
}
