/*
 * Shows a pull-to-refresh list of notices fetched from the server and filtered by notice type and
 * class. After the first layout pass, the measured width of the class label sizes the drop-down
 * menus. School managers get a notice-type menu, and picking type "6" adds a class menu. Other
 * roles get only the class menu. Each menu pick updates mNoticeType or mClassId and calls
 * GetNotices, whose reply replaces mDatas only while the filter still matches the one it was sent
 * with. Tapping a row opens NoticeDetailedActivity with that item.
 */
package com.evvodex.edutohome.teacher;

import android.os.Bundle;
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
import com.evvodex.edutohome.adapter.NoticeRecordAdapter;
import com.evvodex.edutohome.adapter.TabClassAdapter;
import com.evvodex.edutohome.adapter.TabNoticeTypeAdapter;
import com.evvodex.edutohome.constants.InterfaceDefinition.IRole;
import com.evvodex.edutohome.db.DatabaseManager;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.Information;
import com.evvodex.edutohome.entity.NoticeTypeEntity;
import com.evvodex.edutohome.entity.TeacherClass;
import com.evvodex.edutohome.ui.BaseActivity;
import com.evvodex.edutohome.ui.NoticeDetailedActivity;
import com.evvodex.edutohome.util.DefaultRequestCallBack;
import com.evvodex.edutohome.util.PacketUtil;
import com.evvodex.edutohome.util.StringUtil;
import com.evvodex.edutohome.widget.DropDownMenu;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherNoticeRecordActivity extends BaseActivity {

	private static final String TAG = TeacherNoticeRecordActivity.class
			.getSimpleName();

	@ViewInject(R.id.tv_class)
	TextView mTvClassName;

	@ViewInject(R.id.tv_student_numver)
	TextView mTvStudentNumber;

	@ViewInject(R.id.result_lv)
	PullToRefreshListView mResultLv;

	/**
	 * Stays true until the first global layout has built the menus, so later layout passes do not
	 * rebuild them or refetch.
	 */
	private boolean condition = true;

	/**
	 * Both menus stay null until built; onClick checks for null, so a tap before layout, or with
	 * no stored classes, does nothing.
	 */
	private DropDownMenu menuLeft = null;
	private DropDownMenu menuRight = null;

	/**
	 * Stays empty until a class is preselected or picked, so the first request from onCreate sends
	 * an empty class id.
	 */
	private String mClassId = "";

	/**
	 * The adapter holds this same list, so onSuccess clears and refills it in place rather than
	 * replacing it.
	 */
	private ArrayList<Information> mDatas = new ArrayList<Information>();
	
	NoticeRecordAdapter mAdapter = null;
	TabNoticeTypeAdapter mChoiceAdapter = null;

	private ArrayList<NoticeTypeEntity> mData = null;
	/**
	 * Only initLeftDropDownMenu and the left menu assign this, so for roles other than school
	 * manager the type sent stays empty.
	 */
	private String mNoticeType = "";

	public TeacherNoticeRecordActivity() {
		super(TAG, true);
	}
	
	@Override
	public boolean isInteractivePopGestureRecognizer() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_teacher_notice_record);
		ViewUtils.inject(this);
		initTitle();
		addListener();

		initTvClassNameWidth();
		mAdapter = new NoticeRecordAdapter(mContext, mDatas);
		mResultLv.setAdapter(mAdapter);
		// Pulling is allowed only from the top. setRefreshing shows the indicator that onFinish of
		// each request later clears.
		mResultLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mResultLv.setRefreshing();
		GetNotices();
		
		mResultLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				GetNotices();
			}
		});
		mResultLv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				
			}
		});
	}

	/**
	 * Pairs type ids "4", "5" and "6" with the first three entries of the notice_type string
	 * array, so that array needs at least three items. The first type is preselected and fetched
	 * before the menu exists. menuWidth makes the popup as wide as the label.
	 */
	private void initLeftDropDownMenu(final int menuWidth) {
		//获取当前列表数据
		String[] mStr=mContext.getResources().getStringArray(R.array.notice_type);
		
		mData = new ArrayList<NoticeTypeEntity>();
		
		NoticeTypeEntity e=new NoticeTypeEntity();
		e.setTypeId("4");
		e.setTypeName(mStr[0]);
		mData.add(e);
		e=new NoticeTypeEntity();
		e.setTypeId("5");
		e.setTypeName(mStr[1]);
		mData.add(e);
		e=new NoticeTypeEntity();
		e.setTypeId("6");
		e.setTypeName(mStr[2]);
		mData.add(e);

		mChoiceAdapter = new TabNoticeTypeAdapter(mContext, mData);

		mTvClassName.setText(mChoiceAdapter.getItem(0).getTypeName());

		mNoticeType = mChoiceAdapter.getItem(0).getTypeId();
		
		GetNotices();

		menuLeft = new DropDownMenu(mContext, mChoiceAdapter, menuWidth) {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TabNoticeTypeAdapter adapter = (TabNoticeTypeAdapter) parent
						.getAdapter();
				adapter.setCurSelPos(position);

				// initRightDropDownMenu runs before mNoticeType becomes "6", so the request it
				// sends carries the old type and its reply fails the filter check in onSuccess.
				// Only the GetNotices call below fills the list.
				if(adapter.getItem(position).getTypeId().equals("6")){
					//按班级查询则该view  可见
					mTvStudentNumber.setVisibility(View.VISIBLE);
					//根据结果更新右边数据
					initRightDropDownMenu(menuWidth);
				}else{
					//选择非班级查询，则数据按条件直接查询，该view不可见
					mTvStudentNumber.setVisibility(View.INVISIBLE);
					
				}
				//根据条件查询
				mNoticeType=adapter.getItem(position).getTypeId();
				
				mTvClassName.setText(adapter.getItem(position).getTypeName());
				
				GetNotices();

				dismiss();
			}
		};

	}

	/**
	 * 初始化dropdownmenu
	 * 
	 */
	private void initRightDropDownMenu(final int menuWidth) {
		//加入右端筛选数据
		ArrayList<TeacherClass> mClasses = (ArrayList<TeacherClass>) DatabaseManager.getInstance(mContext).findAll(Selector.from(TeacherClass.class).where("Role","=",mRole).orderBy("className",false));
		
		// Classes come from the local database for the current role, sorted by className
		// ascending. With none found, no class is preselected, menuRight stays null, and no
		// request is sent from here.
		if (StringUtil.isListNotEmpty(mClasses)) {
			final TabClassAdapter adapter1 = new TabClassAdapter(mContext,mClasses);
			// A school manager's first label already shows the notice type, so the class name goes
			// to the second label.
			if(mRole.equals(IRole.SCHOOLMGR)){
				mTvStudentNumber.setText(adapter1.getItem(0).getClassName());
			}else{
				mTvClassName.setText(adapter1.getItem(0).getClassName());
			}
			

			// The first class is preselected and fetched at once, before the user opens the menu.
			mClassId = adapter1.getItem(0).getClassId();
			
			GetNotices();

			menuRight = new DropDownMenu(mContext, adapter1, menuWidth) {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					TabClassAdapter adapter = (TabClassAdapter) parent
							.getAdapter();
					adapter.setCurSelPos(position);
					// Redraws the list so the new selection highlight shows before the popup
					// closes.
					adapter.notifyDataSetChanged();
					if (mRole.equals(IRole.SCHOOLMGR)) {
						mTvStudentNumber.setText(adapter.getItem(position)
								.getClassName());
					} else {
						mTvClassName.setText(adapter.getItem(position)
								.getClassName());
					}

					mClassId = adapter.getItem(position)
							.getClassId();
					
					GetNotices();

					dismiss();
				}
			};

		}
	}

	/**
	 * The label has no measured width until layout, so menu creation waits for the global layout
	 * callback. The listener is never removed, which is why the condition flag makes it run only
	 * once.
	 */
	private void initTvClassNameWidth() {
		ViewTreeObserver vto = mTvClassName.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			// 测量一次后，通过condition来判断是否需要测量
			@Override
			public void onGlobalLayout() {
				if (condition) {
					if (mRole.equals(IRole.SCHOOLMGR)) {
						initLeftDropDownMenu(mTvClassName.getMeasuredWidth());
						mTvStudentNumber.setVisibility(View.INVISIBLE);
					} else {
						mTvStudentNumber.setVisibility(View.INVISIBLE);
						initRightDropDownMenu(mTvClassName.getMeasuredWidth());
					}
					condition = false;
				}
			}
		});
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		mImgvLeft.setSelected(true);
		mTtitle.setText(getString(R.string.notice_jilu));
		mTvRight.setVisibility(View.INVISIBLE);
	}

	private void addListener() {
		mResultLv.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Information information = (Information) parent
								.getAdapter().getItem(position);
						Bundle bundle = new Bundle();
						bundle.putSerializable("result_data", information);
						bundle.putString("resource_title", getString(R.string.gonggao));
						gotoActivity(bundle, NoticeDetailedActivity.class);
					}
				});
	}

	@Override
	@OnClick({ R.id.tv_class, R.id.tv_student_numver })
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// For a school manager the first label opens the type menu; for other roles it opens the
		// class menu. The second label always opens the class menu.
		case R.id.tv_class:
			if (mRole.equals(IRole.SCHOOLMGR)) {
				if (StringUtil.isObjectNotNull(menuLeft)) {
					menuLeft.showAsDropDown(v);
				}
			} else {
				if (StringUtil.isObjectNotNull(menuRight)) {
					menuRight.showAsDropDown(v);
				}
			}

			break;
		case R.id.tv_student_numver:
			if (StringUtil.isObjectNotNull(menuRight)) {
				menuRight.showAsDropDown(v);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the filter JSON and posts it, wrapped by PacketUtil, as the requestData parameter. A
	 * school manager sends classes only for type "6". Other roles always send it. For example,
	 * type "4" gives {"type":"4"}, and a teacher with class "A" gives {"type":"","classes":["A"]}.
	 */
	public void GetNotices() {
		// Captures the filter at send time so onSuccess can tell whether the user has picked
		// another filter since.
		final String noticeType = mNoticeType, classId = mClassId;
		RequestParams params = new RequestParams();
		JSONObject data = new JSONObject();
		try {
			data.put("type", mNoticeType);
			JSONArray classes = new JSONArray();
			if (mRole.equals(IRole.SCHOOLMGR)) {
				if(mNoticeType.equals("6")){
					classes.put(mClassId);
					data.put("classes", classes);
				}
				
			} else  {
				classes.put(mClassId);
				data.put("classes", classes);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addQueryStringParameter("requestData", PacketUtil
				.getRequestPacket(mContext, "900317", null, data.toString()));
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
						// Ends the indicator started in onCreate or by a pull.
						mResultLv.onRefreshComplete();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						// a reply for a filter no longer shown (the first request of onCreate) is left out
						if (isResponseSuccess() && noticeType.equals(mNoticeType) && classId.equals(mClassId)) {
							JSONObject dataObject = getDataObject();
							if (StringUtil.isJSONObjectNotEmpty(dataObject)) {
								// The list is cleared only when the reply has a non-empty data
								// object. A missing pub_info then leaves the list empty, while an
								// empty data object keeps the old rows.
								mDatas.clear();
								dataObject.optString("last_update_time");
								JSONArray array = dataObject
										.optJSONArray("pub_info");
								if (StringUtil.isJSONArrayNotEmpty(array)) {
									for (int i = 0; i < array.length(); i++) {
										Information entity = new Information();
										JSONObject obj = array
												.optJSONObject(i);
										// optString yields an empty string for a missing key, so
										// absent fields become empty text rather than null.
										entity.setType(obj
												.optString("newstype"));
										entity.setCreator(obj
												.optString("creator"));
										entity.setContent(obj
												.optString("content"));
										entity.setAddtime(obj
												.optString("addtime"));
										entity.setTitle(obj
												.optString("title"));
										entity.setImgUrls(obj
												.optString("imgs"));
										entity.setPubId(obj.optString("pub_id"));
										entity.setUserPic(obj.optString("userpic"));
										mDatas.add(entity);
									}
								}
							}
							mAdapter.notifyDataSetChanged();
						}

					}
				});
	}
	

}
