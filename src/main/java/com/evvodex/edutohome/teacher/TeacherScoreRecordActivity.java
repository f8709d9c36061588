/*
 * Shows the score-sending history for one class, chosen from a drop-down of the teacher classes
 * stored in the local database for the current role and ordered by className. Once the class label
 * has been laid out, its measured width sizes the drop-down. The first class is then selected and
 * loaded, and any later pick from the menu reloads the list. GetScoreRecord posts the class id,
 * turns the returned "times" array into GetScoreTime entries, and groups runs with the same year
 * and month for ScoreRecordAdapter. Pull-to-refresh is turned off.
 */
package com.evvodex.edutohome.teacher;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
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
import com.evvodex.edutohome.adapter.ScoreRecordAdapter;
import com.evvodex.edutohome.adapter.TabClassAdapter;
import com.evvodex.edutohome.constants.Constants;
import com.evvodex.edutohome.db.DatabaseManager;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.GetScoreTime;
import com.evvodex.edutohome.entity.TeacherClass;
import com.evvodex.edutohome.ui.BaseActivity;
import com.evvodex.edutohome.util.DateUtil;
import com.evvodex.edutohome.util.DefaultRequestCallBack;
import com.evvodex.edutohome.util.NetworkUtil;
import com.evvodex.edutohome.util.PacketUtil;
import com.evvodex.edutohome.util.PreferencesUtil;
import com.evvodex.edutohome.util.StringUtil;
import com.evvodex.edutohome.util.ToastUtil;
import com.evvodex.edutohome.widget.DropDownMenu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherScoreRecordActivity extends BaseActivity {

	public static final String TAG = TeacherScoreRecordActivity.class.getSimpleName();

	@ViewInject(R.id.result_lv)
	PullToRefreshListView mResultLv;
	
	@ViewInject(R.id.tv_class)
	TextView mTvClassName;
	
	@ViewInject(R.id.tv_student_numver)
	TextView mTvStudentNumber;
	
	ScoreRecordAdapter mAdapter = null ;

	/**
	 * Stays null until the first global layout of the class label has built the menu.
	 */
	private DropDownMenu menu = null ;
	
	private String mClassId = "";
	
	/**
	 * Lets the layout listener build the menu only once. The listener is never removed, so without
	 * this flag every layout pass would rebuild the menu and fetch the records again.
	 */
	private boolean condition = true;
	
	public TeacherScoreRecordActivity() {
		super(TAG, true);
	}
	
	/**
	 * Holds the parsed records from the latest successful response and is cleared before each
	 * refill.
	 */
	ArrayList<GetScoreTime> mData = new ArrayList<GetScoreTime>();

	@Override
	public boolean isInteractivePopGestureRecognizer() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_teacher_score_record);
		ViewUtils.inject(this);
		initTitle();
		initTvClassNameWidth();
		mResultLv.setMode(PullToRefreshBase.Mode.DISABLED);
	}
	
	private void initTvClassNameWidth() {
		// The label's measured width is only known after layout, so the menu is built from this
		// callback instead of in onCreate.
		ViewTreeObserver vto = mTvClassName.getViewTreeObserver();
	    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	        @Override
	        public void onGlobalLayout() {
	            if(condition){
	            	initDropDownMenu(mTvClassName.getMeasuredWidth());
	            	condition = false ;
	            }
	        }
	    });
	}

	private void initDropDownMenu(int menuWidth) {
		@SuppressWarnings("unchecked")
		ArrayList<TeacherClass> mClasses = (ArrayList<TeacherClass>) DatabaseManager
				.getInstance(mContext).findAll(
						Selector.from(TeacherClass.class)
								.where("Role", "=", mRole)
								.orderBy("className", false));
		
		TabClassAdapter adapter = new TabClassAdapter(mContext, mClasses);		
		// With no stored classes, the label is left unchanged and no request is sent, but the menu
		// is still created with the empty adapter.
		if (adapter.getCount() > 0) {
			mTvClassName.setText(adapter.getItem(0).getClassName());
			mClassId = adapter.getItem(0).getClassId();
			GetScoreRecord();
		}
	
		menu = new DropDownMenu(mContext, adapter,  menuWidth) {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Records the picked position in the adapter so the list can redraw its selection.
				TabClassAdapter adapter = (TabClassAdapter) parent.getAdapter();
				adapter.setCurSelPos(position);
				adapter.notifyDataSetChanged();
				
				mTvClassName.setText(adapter.getItem(position).getClassName());
				mClassId = adapter.getItem(position).getClassId();
				GetScoreRecord();
				// The popup closes right after the request starts, because GetScoreRecord returns
				// before the response arrives.
				dismiss();
			}
		};
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		mImgvLeft.setSelected(true);
		mTtitle.setText(getString(R.string.scorejilu));
		mTvRight.setVisibility(View.INVISIBLE);
	}
	
	@OnClick({R.id.tv_class})
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_class:
			menu.showAsDropDown(v);
			break;
		default:
			break;
		}
	}

	/**
	 * Needs mClassId to be set first; it sends that id and replaces the list adapter on success.
	 */
	private void GetScoreRecord() {
		if (!NetworkUtil.isConnect(mContext)) {
			ToastUtil.showToast(mContext, R.string.network_disconnect);
		} else {
			RequestParams params = new RequestParams();
			JSONObject data = new JSONObject();
			try {
				data.put("classid", mClassId);
				// The current date string is saved under "send_score_record" each time a request
				// is built, before any response comes back.
				PreferencesUtil.putString(Constants.Preferences.User, mContext,
						"send_score_record", DateUtil.getStringDate());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The JSON body is packed by PacketUtil, together with the service code shown, into a
			// single "requestData" query parameter on the POST.
			params.addQueryStringParameter("requestData",
					PacketUtil.getRequestPacket(mContext, "900245", null,
							data.toString()));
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
							showProgressDialog(R.string.obtain);
						}

						@Override
						protected void onFinish() {
							// The progress dialog shown in onStart is dismissed both here and on
							// failure.
							dismissProgressDialog();
						}

						@Override
						public void onFailure(HttpException exception,
								String message) {
							super.onFailure(exception, message);
							dismissProgressDialog();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							super.onSuccess(responseInfo);
							if (isResponseSuccess()) {
								JSONObject dataObject = getDataObject();
								// When the data object is empty, mData and the current adapter are
								// left as they were.
								if (StringUtil.isJSONObjectNotEmpty(dataObject)) {
									mData.clear();
									JSONArray array = dataObject
											.optJSONArray("times");
									if (StringUtil.isJSONArrayNotEmpty(array)) {
										// optString yields "" for a missing key, so a record
										// without a field still produces an entry with that field
										// empty.
										for (int i = 0; i < array.length(); i++) {
											JSONObject obj = array
													.optJSONObject(i);

											GetScoreTime entity = new GetScoreTime();

											String month = obj
													.optString("month");
											String year = obj.optString("year");
											String examtype = obj
													.optString("examtype");
											String time = obj.optString("time");
											String recordId = obj.optString("recordid");
											
											entity.setExamtype(examtype);
											entity.setMonth(month);
											entity.setTime(time);
											entity.setYear(year);
											entity.setRecordId(recordId);
											mData.add(entity);
										}
									}
									
									// group consecutive records by year and month
									List<List<GetScoreTime>> list = new ArrayList<List<GetScoreTime>>();									
									List<GetScoreTime> tmp = null;
									String key = "";
									String curkey = "";
									// Each key is year and month joined as text. Keys A, A, B, A
									// give the groups [A, A], [B], [A]: only adjacent equal keys
									// merge, and the server's order is kept.
									for(GetScoreTime score:mData){
										curkey = score.getYear() + score.getMonth();
										if(!key.equals(curkey)){
											if(tmp != null){
												list.add(tmp);
											}
											key = curkey;
											tmp = new ArrayList<GetScoreTime>();
										}
										// Covers a first record whose year and month are both
										// empty, since its key equals the initial "" and the
										// branch above does not create tmp.
										if(tmp == null) tmp = new ArrayList<GetScoreTime>();
										tmp.add(score);
									}
									// The last run is added after the loop, and an empty mData
									// yields an empty list.
									if(tmp != null && tmp.size()>0){
										list.add(tmp);
									}
									
									// A new adapter is built on each success instead of updating
									// the old one.
									mAdapter = new ScoreRecordAdapter(
											mContext,
											list);
									mResultLv.setAdapter(mAdapter);
									
								}
							}
						}

					});
		}
	}

}
