/*
 * Builds the parent's "my" home screen: a header with the parent and student, a looping
 * three-image gallery with dot indicators, and five summary rows for attendance, homework,
 * reviews, scores and notices. For each row, initMessage first shows the latest push content and
 * time kept in preferences. If either is empty, it sends a POST request for the newest record
 * instead. Each request callback stores the first record in an entity field and posts a numbered
 * message to handler, which fills in the row. pushListener, registered in onCreate and
 * unregistered in onDestroy, writes pushes to the same preference keys and rows, marks them "NEW"
 * and counts them on the "my" tab badge. Clicking a row clears its badge and switches to the
 * message tab at that row's page.
 */
package com.evvodex.edutohome.parent;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.evvodex.edutohome.adapter.GalleryAdapter;
import com.evvodex.edutohome.adapter.ParentLvAdapter;
import com.evvodex.edutohome.constants.Constants;
import com.evvodex.edutohome.constants.InterfaceDefinition.IPushType;
import com.evvodex.edutohome.db.DatabaseManager;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.GetHomeWork;
import com.evvodex.edutohome.entity.Information;
import com.evvodex.edutohome.entity.ParentAttendanceEntity;
import com.evvodex.edutohome.entity.ParentScoreEntity;
import com.evvodex.edutohome.entity.PingYuEntity;
import com.evvodex.edutohome.entity.UserData;
import com.evvodex.edutohome.interf.OnPushListener;
import com.evvodex.edutohome.ui.BaseActivity;
import com.evvodex.edutohome.ui.InformationActivity;
import com.evvodex.edutohome.ui.LoginActivity;
import com.evvodex.edutohome.ui.VideoViewActivity;
import com.evvodex.edutohome.util.DateUtil;
import com.evvodex.edutohome.util.DefaultAnimateFirstDisplayListener;
import com.evvodex.edutohome.util.DefaultDisplayImageOptions;
import com.evvodex.edutohome.util.DefaultRequestCallBack;
import com.evvodex.edutohome.util.NetworkUtil;
import com.evvodex.edutohome.util.NotificationCenter;
import com.evvodex.edutohome.util.PacketUtil;
import com.evvodex.edutohome.util.PreferencesUtil;
import com.evvodex.edutohome.util.StringUtil;
import com.evvodex.edutohome.util.ToastUtil;
import com.evvodex.edutohome.widget.MyGallery;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentMyActivity extends BaseActivity {

	public static final String TAG = ParentMyActivity.class.getSimpleName();
	/**
	 * Static badge on ParentNavigationActivity's "my" radio button, created in initBadgeView and
	 * shown with mPushMsgCount by pushListener while that tab is not checked.
	 */
	public static BadgeView badgeViewmy = null;
	/**
	 * Static counter shared by every instance; pushListener increments it once per push that
	 * arrives while the "my" tab is not checked.
	 */
	public static int mPushMsgCount = 0;
	protected ImageLoader mImageLoader;
	private ImageLoadingListener mAnimateFirstListener;
	private DisplayImageOptions mOptions;
	@ViewInject(R.id.result_lv)
	ListView mResultLv = null;
	@ViewInject(R.id.act_parent_my_indicator_container)
	LinearLayout mIndicator_container;

	@ViewInject(R.id.act_parent_my_gv)
	MyGallery mGallery;
	/**
	 * Gallery drawable ids; its size sets both the number of indicator dots and the modulus used
	 * in onItemSelected.
	 */
	private ArrayList<Integer> mImgList = null;
	/**
	 * One dot per image, in the same order as mImgList, so index i highlights image i.
	 */
	private ArrayList<ImageView> mPortImg = null;
	/**
	 * Index of the dot currently drawn as selected, so the next selection can reset it to normal
	 * before highlighting the new one.
	 */
	private int mPreSelImgIndex = 0;

	@ViewInject(R.id.tv_person_name)
	TextView mTvName;
	@ViewInject(R.id.tv_child)
	TextView mTvChildName;

	@ViewInject(R.id.img_person)
	private ImageView mImage;

	@ViewInject(R.id.tv_kaoqing)
	TextView mTvKaoqin;
	@ViewInject(R.id.tv_kaoqing_desc)
	TextView mTvKaoqinDesc;
	@ViewInject(R.id.tv_kaoqing_time)
	TextView mTvKaoqinTime;

	@ViewInject(R.id.tv_zuoye)
	TextView mTvZuoYe;
	@ViewInject(R.id.tv_homework_desc)
	TextView mTvHomeWorkDesc;
	@ViewInject(R.id.tv_zuoye_time)
	TextView mTvZuoYeTime;

	@ViewInject(R.id.tv_pingyu)
	TextView mTvPingYu;
	@ViewInject(R.id.tv_pingyu_desc)
	TextView mTvPingYuDesc;
	@ViewInject(R.id.tv_pingyu_time)
	TextView mTvPingYuTime;

	@ViewInject(R.id.tv_chengji)
	TextView mTvChengJi;
	@ViewInject(R.id.tv_chengji_desc)
	TextView mTvChengJiDesc;
	@ViewInject(R.id.tv_chengji_time)
	TextView mTvChengJiTime;

	@ViewInject(R.id.tv_gonggao)
	TextView mTvGongGao;
	@ViewInject(R.id.tv_gonggao_desc)
	TextView mTvGongGaoDesc;
	@ViewInject(R.id.tv_gonggao_time)
	TextView mTvGongGaoTime;

	ParentLvAdapter mAdapter = null;

	/**
	 * Latest records from the server, written by the request callbacks and read by handler; each
	 * stays null until its request returns a non-empty list, and handler skips a null record.
	 */
	private Information information = null;
	private GetHomeWork homework = null;
	private PingYuEntity pingyu = null;
	private ParentAttendanceEntity attendance = null;
	private ParentScoreEntity parentscore = null;

	boolean state = false;
	/**
	 * One badge per summary row, placed beside the row's description text; pushListener sets it to
	 * "NEW" and a click on the row hides it.
	 */
	BadgeView KaoQinBv = null;
	BadgeView HomeWorkBv = null;
	BadgeView PingYuBv = null;
	BadgeView ChengJiBv = null;
	BadgeView GongGaoBv = null;

	public ParentMyActivity() {
		super(TAG, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// ViewUtils.inject must run before the init methods, because they use the injected views;
		// the push listener is registered last, after every row and badge exists.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_parent_my);
		ViewUtils.inject(this);

		initTitle();
		initBadgeView();
		initAdvertisingColumn();
		initMessage();
		NotificationCenter.register(pushListener);
	}

	private void initBadgeView() {
		// Targets a static view owned by ParentNavigationActivity, so that activity must have set
		// mRbMy before this runs.
		badgeViewmy = new BadgeView(this);
		badgeViewmy.setBadgeGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		badgeViewmy.setTargetView(ParentNavigationActivity.mRbMy);
		// Each row badge sits at the right middle of that row's description view; it stays empty
		// until a push sets its text.
		KaoQinBv = new BadgeView(this);
		KaoQinBv.setBadgeGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		KaoQinBv.setTargetView(mTvKaoqinDesc);
		HomeWorkBv = new BadgeView(this);
		HomeWorkBv.setBadgeGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		HomeWorkBv.setTargetView(mTvHomeWorkDesc);
		PingYuBv = new BadgeView(this);
		PingYuBv.setBadgeGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		PingYuBv.setTargetView(mTvPingYuDesc);
		ChengJiBv = new BadgeView(this);
		ChengJiBv.setBadgeGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		ChengJiBv.setTargetView(mTvChengJiDesc);
		GongGaoBv = new BadgeView(this);
		GongGaoBv.setBadgeGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		GongGaoBv.setTargetView(mTvGongGaoDesc);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the same listener instance that onCreate registered, so pushes stop touching
		// this activity's views after it is destroyed.
		NotificationCenter.unregister(pushListener);
	}

	/**
	 * For each category, reads content and time from the PushContent and PushTime stores under one
	 * shared key. Only when both are non-empty does it show them; otherwise it requests the newest
	 * record. For example, a notice push whose createtime is shorter than 16 characters stores an
	 * empty time, so the next call here fetches the notice from the server even though content is
	 * cached.
	 */
	private void initMessage() {
		// 公告
		String Noticecontent = PreferencesUtil.getString(
				Constants.Preferences.PushContent, mContext,
				"push_notice_for_parent", "");
		String Noticetime = PreferencesUtil.getString(
				Constants.Preferences.PushTime, mContext,
				"push_notice_for_parent", "");
		if (!Noticetime.equals("") && !Noticecontent.equals("")) {
			mTvGongGao.setText(Noticecontent);
			mTvGongGaoTime.setText(Noticetime);
		} else {
			getNotice();
		}
		// 考勤
		String AttendanceContent = PreferencesUtil.getString(
				Constants.Preferences.PushContent, mContext,
				"push_attendance_for_parent", "");
		String AttendanceTime = PreferencesUtil.getString(
				Constants.Preferences.PushTime, mContext,
				"push_attendance_for_parent", "");
		if (!AttendanceTime.equals("") && !AttendanceContent.equals("")) {
			mTvKaoqin.setText(AttendanceContent);
			mTvKaoqinTime.setText(AttendanceTime);
		} else {
			getAttendance();
		}
		// 评语
		String PingYuContent = PreferencesUtil.getString(
				Constants.Preferences.PushContent, mContext,
				"push_reviews_for_parent", "");
		String PingYuTime = PreferencesUtil.getString(
				Constants.Preferences.PushTime, mContext,
				"push_reviews_for_parent", "");
		if (!PingYuContent.equals("") && !PingYuTime.equals("")) {
			mTvPingYu.setText(PingYuContent);
			mTvPingYuTime.setText(PingYuTime);
		} else {
			GetPingYu();
		}
		// 成绩
		String ScoreContent = PreferencesUtil.getString(
				Constants.Preferences.PushContent, mContext,
				"push_score_for_parent", "");
		String ScoreTime = PreferencesUtil.getString(
				Constants.Preferences.PushTime, mContext,
				"push_score_for_parent", "");
		if (!ScoreContent.equals("") && !ScoreTime.equals("")) {
			mTvChengJi.setText(ScoreContent);
			mTvChengJiTime.setText(ScoreTime);
		} else {
			getScore();
		}
		// 作业
		String HomeWorkContent = PreferencesUtil.getString(
				Constants.Preferences.PushContent, mContext,
				"push_homework_for_parent", "");
		String HomeWorkTime = PreferencesUtil.getString(
				Constants.Preferences.PushTime, mContext,
				"push_homework_for_parent", "");
		if (!HomeWorkContent.equals("") && !HomeWorkTime.equals("")) {
			mTvZuoYe.setText(HomeWorkContent);
			mTvZuoYeTime.setText(HomeWorkTime);
		} else {
			getHomeWork();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs again each time the activity returns from the stopped state, so rows show what
		// pushes stored meanwhile, and any category still uncached triggers another request.
		initMessage();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start so the header follows the student currently selected in preferences.
		initUserData();
	}

	/**
	 * With no UserData row in the database, opens the login screen and finishes this activity.
	 * Otherwise it fills the header from the cur_stu_name and cur_stu_class_name preferences and
	 * loads the avatar. The student name is put into the who_parents format string.
	 */
	private void initUserData() {
		UserData user = (UserData) DatabaseManager.getInstance(mContext).findFirst(
				UserData.class);
		if (user == null) {
			gotoActivity(LoginActivity.class);
			finish();
		} else {
			String ClassName = PreferencesUtil.getString(
					Constants.Preferences.Parent, mContext, "cur_stu_class_name",
					"");
			String StudentName = PreferencesUtil.getString(
					Constants.Preferences.Parent, mContext, "cur_stu_name", "");

			mTvName.setText(String.format(
					mContext.getText(R.string.who_parents).toString(),
					StudentName));
			mTvChildName.setText(ClassName);

			String IconUrl = user.getIconUrl();
			mOptions = DefaultDisplayImageOptions
					.getRoundedDisplayImageOptions(mContext);
			mAnimateFirstListener = new DefaultAnimateFirstDisplayListener();
			mImageLoader = ImageLoader.getInstance();
			// The stored icon URL is a path appended to the server base; the rounded options and
			// the first-display listener are rebuilt on every start.
			mImageLoader.displayImage("https://203.0.113.10" + IconUrl, mImage,
					mOptions, mAnimateFirstListener);
		}
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		mTtitle.setText(getString(R.string.navigation_my));
		mImgvLeft.setSelected(false);
	}

	/**
	 * xUtils binds this handler to the listed view ids. Each summary row hides its own badge, then
	 * opens the message tab at a fixed page: attendance 0, homework 1, reviews 2, scores 3,
	 * notices 4.
	 */
	@OnClick({ R.id.act_parent_my_imgv_kechengbiao, R.id.layout_kaoqin_item,
			R.id.layout_zuoye_item, R.id.layout_pingyu_item,
			R.id.layout_chengji_item, R.id.layout_gonggao_item,
			R.id.layout_shiping_item, R.id.layout_dingwei_item })
	public void OnClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.act_parent_my_imgv_kechengbiao:// 课程表
			gotoActivity(ParentCurriculumInfoActivity.class);
			break;
		case R.id.layout_kaoqin_item:// 考勤
			KaoQinBv.setVisibility(BadgeView.GONE);
			getParentNavigation(0);
			break;
		case R.id.layout_zuoye_item:// 作业
			HomeWorkBv.setVisibility(BadgeView.GONE);
			getParentNavigation(1);

			break;
		case R.id.layout_pingyu_item:// 评语
			PingYuBv.setVisibility(BadgeView.GONE);
			getParentNavigation(2);
			break;
		case R.id.layout_chengji_item:// 成绩
			ChengJiBv.setVisibility(BadgeView.GONE);
			getParentNavigation(3);
			break;
		case R.id.layout_gonggao_item:// 公告
			GongGaoBv.setVisibility(BadgeView.GONE);
			getParentNavigation(4);
			break;
		case R.id.layout_shiping_item:// 视频直播
			gotoActivity(VideoViewActivity.class);
			break;
		case R.id.layout_dingwei_item:// 定位
			// Location has no screen here; it only shows the not_yet_realized toast.
			ToastUtil.showToast(mContext,
					getString(R.string.not_yet_realized));
			break;
		default:
			break;
		}
	}

	/**
	 * Switches the host tab to ParentMessageActivity by its tag, updates the title and the radio
	 * button, then smooth-scrolls that activity's static pager to the given page. It relies on
	 * those static fields of the other activities being set.
	 */
	private void getParentNavigation(int position) {
		ParentNavigationActivity.mTabHost
				.setCurrentTabByTag(ParentMessageActivity.TAG);
		mTtitle.setText(getString(R.string.navigation_message));
		ParentNavigationActivity.mRbMessage.setChecked(true);
		ParentMessageActivity.mContentPager.setCurrentItem(position, true);
	}

	/**
	 * Builds the dots before the adapter and listeners are set, so mPortImg is filled before any
	 * selection callback indexes it.
	 */
	private void initAdvertisingColumn() {
		mImgList = new ArrayList<Integer>();
		mImgList.add(Integer.valueOf(R.drawable.a));
		mImgList.add(Integer.valueOf(R.drawable.b));
		mImgList.add(Integer.valueOf(R.drawable.c));

		InitFocusIndicatorContainer();

		mGallery.setAdapter(new GalleryAdapter(this, mImgList));
		mGallery.setFocusable(true);
		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Folds gallery positions of 3 or more back into 0..2 to match the three images
				// and the information pages; for example, position 7 gives 7 % 3 = 1, which opens
				// page 1 of InformationActivity's pager.
				int i = position >= 3 ? position % 3 : position;
				ParentNavigationActivity.mTabHost
						.setCurrentTabByTag(InformationActivity.TAG);
				mTtitle.setText(getString(R.string.navigation_information));
				ParentNavigationActivity.mRbInformation.setChecked(true);
				InformationActivity.mContentPager.setCurrentItem(i, true);
			}
		});
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int selIndex, long arg3) {
				// Maps the gallery index onto a dot; for example, selIndex 5 with three images
				// gives 5 % 3 = 2. The previous dot is reset before the new one is highlighted, so
				// exactly one dot shows as selected.
				int i = selIndex % mImgList.size();
				mPortImg.get(mPreSelImgIndex).setImageResource(
						R.drawable.dot_normal);
				mPortImg.get(i).setImageResource(R.drawable.dot_selected);
				mPreSelImgIndex = i;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	private void InitFocusIndicatorContainer() {
		mPortImg = new ArrayList<ImageView>();
		// Each dot gets id i, a 24x24 pixel size and 5 pixel padding, and is added to the
		// container in image order.
		for (int i = 0; i < mImgList.size(); i++) {
			ImageView dot = new ImageView(this);
			dot.setId(i);
			dot.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					24, 24);
			dot.setLayoutParams(layoutParams);
			dot.setPadding(5, 5, 5, 5);
			dot.setImageResource(R.drawable.dot_normal);
			mPortImg.add(dot);
			mIndicator_container.addView(dot);
		}
	}

	/**
	 * Message codes map to rows: 1 attendance, 2 homework, 3 reviews, 4 scores, 6 notices. For a
	 * timestamp laid out as yyyy-MM-dd HH:mm:ss, substring(5, 16) keeps MM-dd HH:mm.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (attendance != null) {
					mTvKaoqinTime.setText(attendance.getAddtime().substring(5,
							16) + "");
					// Only status "0" counts as present; any other value, including an empty
					// string for a missing field, shows the absent text.
					if ("0".equals(attendance.getStatus())) {
						mTvKaoqin.setText("点名在场");
					} else {
						mTvKaoqin.setText("点名缺席");
					}
				}
				break;
			case 2:
				if (homework != null) {
					mTvZuoYeTime.setText(homework.getSendtime().substring(5,
							16));
					mTvZuoYe.setText(homework.getContent());
				}
				break;
			case 3:
				if (pingyu != null) {
					mTvPingYuTime.setText(pingyu.getSendtime()
							.substring(5, 16));
					mTvPingYu.setText(pingyu.getCurriculum() + " "
							+ pingyu.getContent());
				}
				break;
			case 4:
				if (parentscore != null) {
					mTvChengJiTime.setText(parentscore.getSendtime().substring(
							5, 16));
					// Score text joins curriculum, exam type, score and total score; the push
					// version of this row leaves out the total.
					mTvChengJi.setText(parentscore.getCurriculum()
							+ parentscore.getExamtype() + "成绩"
							+ parentscore.getScore() + "分" + "，总分"
							+ parentscore.getTotalScore() + "分");
				}
				break;
			case 6:
				if (information != null) {
					mTvGongGaoTime.setText(information.getAddtime().substring(
							5, 16));
					// Notice content is rendered as HTML here, while a notice push shows it as
					// plain text.
					mTvGongGao.setText(Html.fromHtml(information.getContent()));
				}
				break;
			}
		}
	};

	@Override
	public boolean isInteractivePopGestureRecognizer() {
		return false;
	}

	/**
	 * 获取考勤
	 */
	private void getAttendance() {
		// Sends classid, studentid and newest=true from the current student's preferences. The
		// body is wrapped by PacketUtil with this query's request code into the requestData
		// parameter.
		RequestParams params = new RequestParams();
		JSONObject data = new JSONObject();
		try {
			String classId = PreferencesUtil.getString(
					Constants.Preferences.Parent, mContext, "cur_stu_class_id",
					"");
			data.put("classid", classId);
			String studentId = PreferencesUtil.getString(
					Constants.Preferences.Parent, mContext, "cur_stu_id", "");
			data.put("studentid", studentId);
			data.put("newest", true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addQueryStringParameter(
				"requestData",
				PacketUtil.getRequestPacket(mContext,
						"900251", null,
						data.toString()));

		HttpUtils http = new HttpUtils();
		// All five fetches POST to the same getresult.do endpoint and differ only in request code
		// and JSON body.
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
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						// Only the first entry of "records" is used. An empty list, an empty data
						// object or a failed response leaves the row as it was.
						if (isResponseSuccess()) {
							JSONObject dataObject = getDataObject();
							if (StringUtil.isJSONObjectNotEmpty(dataObject)) {
								JSONArray records = dataObject
										.optJSONArray("records");
								if (StringUtil.isJSONArrayNotEmpty(records)) {
									attendance = new ParentAttendanceEntity();
									JSONObject obj = records.optJSONObject(0);
									attendance.setId(obj.optString("id"));
									attendance.setAddtime(obj
											.optString("addtime"));
									attendance.setRealname(obj
											.optString("realname"));
									attendance.setStatus(obj
											.optString("status"));
									attendance.setTitle(obj.optString("title"));
									// The response fields go into the entity first, and the
									// message is sent afterwards so handler reads a complete
									// record.
									handler.sendEmptyMessage(1);
								}
							}
						}
					}
				});

	}

	/**
	 * 获取公告
	 */
	private void getNotice() {
		RequestParams params = new RequestParams();
		JSONObject data = new JSONObject();
		try {
			// Notices are fetched per class only, so the body has no studentid.
			String classId = PreferencesUtil.getString(
					Constants.Preferences.Parent, mContext, "cur_stu_class_id",
					"");
			data.put("classid", classId);
			data.put("newest", true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addQueryStringParameter(
				"requestData",
				PacketUtil.getRequestPacket(mContext,
						"900317", null,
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
					}

					@Override
					protected void onFinish() {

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
								dataObject.optString("last_update_time");
								JSONArray array = dataObject
										.optJSONArray("pub_info");
								// Only the first pub_info entry is kept; it is copied into
								// information, and message 6 then fills the notice row.
								if (StringUtil.isJSONArrayNotEmpty(array)) {
									information = new Information();
									JSONObject obj = array.optJSONObject(0);
									information.setType(obj
											.optString("newstype"));
									information
											.setCreator(obj.optString("creator"));
									information.setContent(obj
											.optString("content"));
									information.setAddtime(obj
											.optString("addtime"));
									information
											.setTitle(obj.optString("title"));
									information
											.setImgUrls(obj.optString("imgs"));
									information.setPubId(obj.optString("pub_id"));
									handler.sendEmptyMessage(6);
								}
							}
						}
					}
				});
	}

	/**
	 * 获取成绩
	 */
	private void getScore() {
		// Of the five fetches, only this one checks the connection first; when offline it shows a
		// toast and sends nothing.
		if (!NetworkUtil.isConnect(mContext)) {
			ToastUtil.showToast(mContext, R.string.network_disconnect);
		} else {
			RequestParams params = new RequestParams();
			JSONObject data = new JSONObject();
			// Besides the class and student ids, the body sends an empty curriculum, an empty
			// last_update_time and an empty examtype array.
			String ClassId = PreferencesUtil.getString(
					Constants.Preferences.Parent, mContext, "cur_stu_class_id",
					"");
			String StudentId = PreferencesUtil.getString(
					Constants.Preferences.Parent, mContext, "cur_stu_id", "");
			try {
				data.put("classid", ClassId);
				data.put("studentid", StudentId);
				data.put("curriculum", "");
				data.put("last_update_time", "");
				data.put("newest", true);
				JSONArray array = new JSONArray();
				data.put("examtype", array);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.addQueryStringParameter(
					"requestData",
					PacketUtil.getRequestPacket(mContext,
							"900241", null,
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
						}

						@Override
						protected void onFinish() {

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
									JSONArray array = dataObject
											.optJSONArray("scores");
									// The first "scores" entry becomes parentscore, and handler
									// case 4 then builds the row text from it.
									if (StringUtil.isJSONArrayNotEmpty(array)) {
										parentscore = new ParentScoreEntity();
										JSONObject obj = array.optJSONObject(0);
										parentscore.setSendtime(obj
												.optString("sendtime"));
										parentscore.setExamtype(obj
												.optString("examtype"));
										parentscore.setScore(obj
												.optString("score"));
										parentscore.setCurriculum(obj
												.optString("curriculum"));
										parentscore.setTotalScore(obj
												.optString("totalscore"));
										handler.sendEmptyMessage(4);
									}
								}
							}
						}
					});
		}
	}

	/**
	 * 获取评语
	 */
	public void GetPingYu() {
		RequestParams params = new RequestParams();
		JSONObject data = new JSONObject();
		try {
			String StuClassId = PreferencesUtil.getString(
					Constants.Preferences.Parent, mContext, "cur_stu_class_id",
					"");
			data.put("classid", StuClassId);
			String StuId = PreferencesUtil.getString(
					Constants.Preferences.Parent, mContext, "cur_stu_id", "");
			data.put("studentid", StuId);
			data.put("newest", true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addQueryStringParameter(
				"requestData",
				PacketUtil.getRequestPacket(mContext,
						"900239", "",
						data.toString()));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getresult.do", params,
				new DefaultRequestCallBack(mContext) {

					@Override
					protected void onFinish() {

					}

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
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						if (isResponseSuccess()) {
							JSONObject dataObject = getDataObject();
							if (StringUtil.isJSONObjectNotEmpty(dataObject)) {
								dataObject.optString("last_update_time");
								JSONArray array = dataObject
										.optJSONArray("reviews");
								// The first "reviews" entry fills pingyu; only curriculum, content
								// and sendtime are shown by handler case 3.
								if (StringUtil.isJSONArrayNotEmpty(array)) {
									pingyu = new PingYuEntity();
									JSONObject obj = array.optJSONObject(0);
									pingyu.setClassid(obj.optString("classid"));
									pingyu.setSchoolid(obj
											.optString("schoolid"));
									pingyu.setContent(obj.optString("content"));
									pingyu.setCurriculum(obj
											.optString("curriculum"));
									pingyu.setStudentid(obj
											.optString("studentid"));
									pingyu.setStudentname(obj
											.optString("studentname"));
									pingyu.setSendtime(obj
											.optString("sendtime"));
									pingyu.setMedals(obj.optString("medals"));
									handler.sendEmptyMessage(3);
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

	/**
	 * 获取家庭作业
	 */
	private void getHomeWork() {
		RequestParams params = new RequestParams();
		JSONObject data = new JSONObject();
		try {
			// Homework is fetched by student id alone, with an empty last_update_time.
			String StuId = PreferencesUtil.getString(
					Constants.Preferences.Parent, mContext, "cur_stu_id", "");
			data.put("last_update_time", "");
			data.put("studentid", StuId);
			data.put("newest", true);
			// The current date is stored under a key that ends with the student id before the
			// request is sent, so it is written whatever the response turns out to be.
			PreferencesUtil.putString(Constants.Preferences.Parent, mContext,
					"home_workr_record_for_parent" + StuId,
					DateUtil.getStringDate());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addQueryStringParameter(
				"requestData",
				PacketUtil.getRequestPacket(mContext,
						"900237", null,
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

					}

					@Override
					protected void onFinish() {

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
								// The user id comes from the User preferences, not from the
								// response, and is attached to the homework record.
								String userId = PreferencesUtil.getString(
										Constants.Preferences.User, mContext,
										"cur_user_id", "");
								JSONArray array = dataObject
										.optJSONArray("homeworks");
								// Only the first "homeworks" entry is kept; message 2 shows its
								// send time and content.
								if (StringUtil.isJSONArrayNotEmpty(array)) {
									homework = new GetHomeWork();
									JSONObject obj = array.optJSONObject(0);
									homework.setUserId(userId);
									homework.setClassId(obj.optString(
											"classid"));
									homework.setClassname(obj.optString(
											"classname"));
									homework.setContent(obj.optString(
											"content"));
									homework.setCurriculum(obj.optString(
											"curriculum"));
									homework.setHandinTime(obj.optString(
											"handintime") + "");
									homework.setSendtime(obj.optString(
											"sendtime"));
									handler.sendEmptyMessage(2);
								}
							}
						}
					}
				});
	}

	/**
	 * Parses the payload's string form as JSON and, by push type, builds the row text. It stores
	 * the text and the trimmed time under the same keys that initMessage reads, updates the row
	 * and sets its badge to "NEW". After the switch, any arrival, including an unknown type or a
	 * payload that failed to parse, bumps the tab badge whenever the "my" tab is not checked. It
	 * always returns false.
	 */
	OnPushListener pushListener = new OnPushListener() {

		@Override
		public boolean onMessageArrived(int type, Object data) {
			try {
				JSONObject obj = new JSONObject(data.toString());
				String time = "";
				String content = "";
				switch (type) {
				case IPushType.ATTENDANCE:
					String name = obj.optString("realname");
					time = obj.optString("createtime");
					String desc = obj.optString("desc");
					String status = obj.optString("status");
					// Attendance text joins name, description and status; for example, realname
					// "A", desc "in" and status "1" give "A in: 1". The content is stored before
					// the time is trimmed.
					content = name + " " + desc + ": " + status;
					PreferencesUtil.putString(
							Constants.Preferences.PushContent, mContext,
							"push_attendance_for_parent", content);
					mTvKaoqin.setText(content);
					// A time shorter than 16 characters is stored as an empty string, which makes
					// initMessage treat this category as uncached and fetch it again.
					if (time != null && time.length() >= 16) {
						time = time.substring(5, 16);
					} else {
						time = "";
					}
					PreferencesUtil.putString(Constants.Preferences.PushTime,
							mContext, "push_attendance_for_parent", time);
					mTvKaoqinTime.setText(time);
					KaoQinBv.setText("NEW");
					break;
				case IPushType.HOMEWORK:
					time = obj.optString("createtime");
					// The same trimming as attendance, written inline: under 16 characters becomes
					// an empty string, otherwise MM-dd HH:mm is kept.
					time = time.length() >= 16 ? time.substring(5, 16) : "";
					obj.optString("curriculum");
					content = obj.optString("content");
					PreferencesUtil.putString(
							Constants.Preferences.PushContent, mContext,
							"push_homework_for_parent", content);
					PreferencesUtil.putString(Constants.Preferences.PushTime,
							mContext, "push_homework_for_parent", time);
					mTvZuoYeTime.setText(time);
					mTvZuoYe.setText(content);
					HomeWorkBv.setText("NEW");
					break;
				case IPushType.REVIEWS:
					time = obj.optString("createtime");
					time = time.length() >= 16 ? time.substring(5, 16) : "";
					String curriculum = obj.optString("curriculum");
					content = obj.optString("content");
					// The review text is prefixed with its curriculum, the same way handler case 3
					// builds it from a fetched review.
					content = curriculum + " " + content;
					PreferencesUtil.putString(
							Constants.Preferences.PushContent, mContext,
							"push_reviews_for_parent", content);
					PreferencesUtil.putString(Constants.Preferences.PushTime,
							mContext, "push_reviews_for_parent", time);
					mTvPingYuTime.setText(time);
					mTvPingYu.setText(content);
					PingYuBv.setText("NEW");
					break;
				case IPushType.PERFORMANCE:
					time = obj.optString("createtime");
					time = time.length() >= 16 ? time.substring(5, 16) : "";
					curriculum = obj.optString("curriculum");
					String examtype = obj.optString("examtype");
					String score = obj.optString("score");
					// Unlike handler case 4, the pushed score text has no total score.
					content = curriculum + examtype + "成绩" + score + "分";
					PreferencesUtil.putString(
							Constants.Preferences.PushContent, mContext,
							"push_score_for_parent", content);
					PreferencesUtil.putString(Constants.Preferences.PushTime,
							mContext, "push_score_for_parent", time);
					mTvChengJiTime.setText(time);
					mTvChengJi.setText(content);
					ChengJiBv.setText("NEW");
					break;
				case IPushType.NOTICE:
					content = obj.optString("content");
					PreferencesUtil.putString(
							Constants.Preferences.PushContent, mContext,
							"push_notice_for_parent", content);
					time = obj.optString("createtime");
					mTvGongGao.setText(content);
					if (time != null && time.length() >= 16) {
						time = time.substring(5, 16);
					} else {
						time = "";
					}
					PreferencesUtil.putString(Constants.Preferences.PushTime,
							mContext, "push_notice_for_parent", time);
					mTvGongGaoTime.setText(time);
					GongGaoBv.setText("NEW");
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The count only grows while another tab is showing, so pushes that arrive while the
			// "my" tab is checked are not counted.
			if (!ParentNavigationActivity.mRbMy.isChecked()) {
				mPushMsgCount++;
				badgeViewmy.setVisibility(BadgeView.VISIBLE);
				badgeViewmy.setBadgeCount(mPushMsgCount);
			}
			return false;
		}
	};

}
