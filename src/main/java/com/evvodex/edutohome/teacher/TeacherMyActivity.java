/*
 * Builds the home tab for a logged-in teacher or school manager. It shows a three-image carousel
 * with dot indicators, an eight-tile function grid, the latest attendance and notice lines, and
 * app-usage figures. onCreate wires the views and badges. initData then loads the stored user,
 * shows the avatar and name, and posts handler message 0 or 1 depending on whether classes are
 * cached. Message 0 downloads classes, saves them and posts 1. Message 1 reads them back, starts
 * the MQTT service and requests usage. Most network callbacks hand their results to the handler by
 * message code, and the push listener updates the same views, saved texts and badges.
 */
package com.evvodex.edutohome.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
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
import com.evvodex.edutohome.adapter.GridViewAdapter;
import com.evvodex.edutohome.constants.Constants;
import com.evvodex.edutohome.constants.InterfaceDefinition.IRole;
import com.evvodex.edutohome.db.DatabaseManager;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.IAppStEntity;
import com.evvodex.edutohome.entity.Information;
import com.evvodex.edutohome.entity.TeacherClass;
import com.evvodex.edutohome.entity.UserData;
import com.evvodex.edutohome.interf.OnPushListener;
import com.evvodex.edutohome.service.MQTTServiceP;
import com.evvodex.edutohome.ui.BaseActivity;
import com.evvodex.edutohome.ui.DianDaoActivity;
import com.evvodex.edutohome.ui.InformationActivity;
import com.evvodex.edutohome.ui.LoginActivity;
import com.evvodex.edutohome.ui.VideoViewActivity;
import com.evvodex.edutohome.util.DefaultAnimateFirstDisplayListener;
import com.evvodex.edutohome.util.DefaultDisplayImageOptions;
import com.evvodex.edutohome.util.DefaultRequestCallBack;
import com.evvodex.edutohome.util.NetworkUtil;
import com.evvodex.edutohome.util.NotificationCenter;
import com.evvodex.edutohome.util.PacketUtil;
import com.evvodex.edutohome.util.PreferencesUtil;
import com.evvodex.edutohome.util.StringUtil;
import com.evvodex.edutohome.util.ToastUtil;
import com.evvodex.edutohome.widget.MarqueeTextView;
import com.evvodex.edutohome.widget.MyGallery;
import com.evvodex.edutohome.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherMyActivity extends BaseActivity {
    public static final String TAG = TeacherMyActivity.class.getSimpleName();
    @ViewInject(R.id.act_teacher_my_gallery)
    MyGallery mGallery;
    @ViewInject(R.id.act_teacher_my_indicator_container)
    LinearLayout mIndicator_container;
    @ViewInject(R.id.act_teacher_my_gv)
    MyGridView mGv;
    @ViewInject(R.id.act_teacher_my_imgv_kechengbiao)
    ImageView mImgvKeChengBiao;
    private GridViewAdapter mAdapter = null;
    private ArrayList<Integer> mImgList = null;
    private ArrayList<ImageView> mPortImg = null;
    /**
     * Index of the dot currently drawn as selected, so the gallery selection listener can reset
     * exactly that dot before marking the new one.
     */
    private int mPreSelImgIndex = 0;
    @ViewInject(R.id.tv_kaoqing_desc)
    TextView mTvKaoqinDesc;
    @ViewInject(R.id.tv_gonggao_desc)
    TextView mTvGongGaoDesc;
    @ViewInject(R.id.tv_notice)
    TextView mNotice;
    @ViewInject(R.id.notice_date)
    TextView mNoticeDate;
    @ViewInject(R.id.tv_attendance)
    TextView mTvAttendance;
    @ViewInject(R.id.tv_attendance_time)
    TextView mTvAttendanceTime;
    @ViewInject(R.id.tv_class)
    TextView mTvClassName;
    @ViewInject(R.id.act_teacher_my_tv_app_st)
    MarqueeTextView mTvAppSt;
    @ViewInject(R.id.img_person)
    private ImageView mImage_p;
    @ViewInject(R.id.tv_personal_name)
    TextView mPersonalName;
    /**
     * Latest notice built by getNoticeSt; handler message 11 shows it and skips display while it
     * is still null.
     */
    Information information;
    /**
     * Attendance figures filled by getAttendanceSt and combined in handler message 21: count1
     * comes from the first result entry, count2 from the third, total from the response itself.
     */
    int count1 = 0;
    int count2 = 0;
    int total = 0;
    /**
     * Start time taken from the third attendance entry and shown unchanged by message 21.
     */
    String mAttendanceTime = "";
    
    /**
     * Unread push count shown on the navigation badge; being static, it is shared by every
     * instance of this activity in the process.
     */
    public static int mPushMsgCount = 0;
    /**
     * Classes for the current user and role, set only by handler message 1; until then it is null,
     * and the request builders check it before adding class ids.
     */
    protected List<TeacherClass> mTeacherClassList = null;
    /**
     * Badge on the navigation's My radio button, created in initBadgeView; public static, so it
     * can be reached without an instance of this activity.
     */
    public static BadgeView badgeView = null;
    /**
     * Attendance and notice badges show NEW after a push and are hidden when their row is tapped
     * in onClick.
     */
    BadgeView KaoQinBv = null;
    BadgeView GongGaoBv = null;
    protected ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    private ImageLoadingListener mAnimateFirstListener;
    /**
     * Per-class usage entries from getTeacherAppSt, replaced on each non-empty response and
     * rendered by message 20.
     */
    private ArrayList<IAppStEntity> mAppList = null;
    /**
     * Read in initData before message 1 runs, so message 1 can prefix the class names with it.
     */
    String SchoolName = "";

    public TeacherMyActivity() {
        super(TAG, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_teacher_my);
        ViewUtils.inject(this);
        initTitle();
        initAdvertisingColumn();
        initGridViewData();
        mGv.setOnItemClickListener(itemClickListener);
        // Badges must exist before the push listener is registered below, since the listener
        // writes to all three; initBadgeView also needs TeacherNavigationActivity.mRbMy to be set
        // already.
        initBadgeView();
        // initData may open login and finish when no user is stored; the listener is still
        // registered in that case and removed again in onDestroy.
        initData();
        NotificationCenter.register(pushListener);
    }
    private void initBadgeView() {

        // The tab badge targets a static radio button of TeacherNavigationActivity, so it appears
        // on the navigation bar rather than in this layout.
        badgeView = new BadgeView(mContext);
        badgeView.setBadgeGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);//设置显示的位置  
        badgeView.setTargetView(TeacherNavigationActivity.mRbMy);
        badgeView.setBadgeMargin(0, 0, -10, 0);

        /**新数据提示标签****/
        KaoQinBv = new BadgeView(this);
        KaoQinBv.setBadgeGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        KaoQinBv.setTargetView(mTvKaoqinDesc);
        GongGaoBv = new BadgeView(this);
        GongGaoBv.setBadgeGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        GongGaoBv.setTargetView(mTvGongGaoDesc);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so pushes stop reaching the views of a destroyed
        // activity.
        NotificationCenter.unregister(pushListener);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads user, name and class data each time the activity returns from being stopped,
        // then refreshes the two message lines.
        initData();
        initMessage();
    }
    /**
     * Shows the last pushed notice and attendance lines saved by the push listener, and falls back
     * to a server request for each one separately.
     */
    private void initMessage() {
    	//通知
    	String Noticecontent = PreferencesUtil.getString(Constants.Preferences.PushContent,mContext,"push_notice_for_teacher","");
		String Noticetime = PreferencesUtil.getString(Constants.Preferences.PushTime,mContext,"push_notice_for_teacher","");
    	// Both content and time must be non-empty; a push whose timestamp was shorter than 16
    	// characters is stored with an empty time and so also leads to a fetch.
    	if((!Noticetime.equals(""))&&(!Noticecontent.equals(""))){
    	mNotice.setText(Noticecontent);
	    mNoticeDate.setText(Noticetime);
    	}else{//推送数据为空，获取通知数据
    		getNoticeSt();
    	}
    	
    	//考勤
    	String AttendanceContent=PreferencesUtil.getString(Constants.Preferences.PushContent,mContext,"push_attendance_for_teacher","");
    	String AttendanceTime = PreferencesUtil.getString(Constants.Preferences.PushTime,mContext,"push_attendance_for_teacher","");
    	if((!AttendanceTime.equals(""))&&(!AttendanceContent.equals(""))){
    		mTvAttendance.setText(AttendanceContent);
    		mTvAttendanceTime.setText(AttendanceTime);
    	}else{//推送数据为空，获取考勤数据
    		getAttendanceSt();
    	}
	}

	private void initData() {
        // The first stored UserData row is taken as the logged-in user; with none, login opens and
        // the activity finishes, and the else branch keeps the rest from running.
        UserData user = (UserData) DatabaseManager.getInstance(mContext).findFirst(UserData.class);
        if (user == null) {
            gotoActivity(LoginActivity.class);
            finish();
        } else {
        	String IconUrl = user.getIconUrl();
            mOptions = DefaultDisplayImageOptions.getRoundedDisplayImageOptions(mContext);
            mAnimateFirstListener = new DefaultAnimateFirstDisplayListener();
            mImageLoader = ImageLoader.getInstance();
            // Avatar URL is the server base joined with the user's relative icon path, drawn into
            // the round person image with the options built above.
            mImageLoader.displayImage("https://203.0.113.10"+IconUrl, mImage_p,
            		mOptions, mAnimateFirstListener);
            SchoolName = PreferencesUtil.getString(Constants.Preferences.Teacher, mContext, "teacher_school_name", "");
            String RealName =PreferencesUtil.getString(Constants.Preferences.User,mContext,"cur_realname","");
            // initMessage runs before message 1 is handled, so on first creation mTeacherClassList
            // is still null when the attendance request is built.
            initMessage();
	        // A school manager sees the school name in the class field and school-wide usage; for
	        // a teacher, the class field and usage are filled later by message 1.
	        if(mRole.equals(IRole.SCHOOLMGR)){
	        	mPersonalName.setText(String.format(getString(R.string.who_manage), RealName));
	        	mTvClassName.setText(SchoolName);
	        	getSchoolAppSt();
	        }else
	        	mPersonalName.setText(String.format(getString(R.string.who_teacher),RealName));
            // Message 1 uses cached classes and message 0 downloads them first; posting to the
            // handler defers either path until after this call returns.
            if (DatabaseManager.getInstance(mContext).getCount(
                    Selector.from(TeacherClass.class).where("Role", "=", mRole)) > 0) {
                handler.sendEmptyMessage(1);
            } else {
                handler.sendEmptyMessage(0);
            }   
        }      
    }
    
    
    @OnClick({R.id.act_teacher_my_attendance,R.id.layout_number,R.id.act_teacher_my_imgv_kechengbiao,R.id.act_teacher_my_notice})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.act_teacher_my_imgv_kechengbiao:
                gotoActivity(TeacherCurriculumInfoActivity.class);
                break;
            case R.id.layout_number:
            	// The usage screen opens only for the teacher role; a tap from any other role does
            	// nothing.
            	if(mRole.equals(IRole.TEACHER)){
            	gotoActivity(NumberofUsesActivity.class);
            	}
                break;
            case R.id.act_teacher_my_attendance:
            	// Hides the attendance badge and switches to the message tab on pager page 0;
            	// title and radio button are set alongside so the navigation matches the selected
            	// tab.
            	KaoQinBv.setVisibility(View.GONE);
            	TeacherNavigationActivity.mTabHost.setCurrentTabByTag(TeacherMessageActivity.TAG);
                mTtitle.setText(getString(R.string.navigation_message));
                TeacherNavigationActivity.mRbMessage.setChecked(true);
                TeacherMessageActivity.mContentPager.setCurrentItem(0, true);
                
                break;
            case R.id.act_teacher_my_notice:
            	// Tapping the notice row clears its NEW badge before opening the notice record
            	// screen.
            	GongGaoBv.setVisibility(View.GONE);
            	gotoActivity(TeacherNoticeRecordActivity.class);
            	break;
        }
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTtitle.setText(getString(R.string.navigation_my));
        mImgvLeft.setSelected(false);
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                // Tiles 0 to 3 open the message tab on pager page position + 1, e.g. tile 2 opens
                // page 3; page 0 is the one the attendance row opens.
                case 0:
                case 1:
                case 2:
                case 3:
                    TeacherNavigationActivity.mTabHost.setCurrentTabByTag(TeacherMessageActivity.TAG);
                    mTtitle.setText(getString(R.string.navigation_message));
                    TeacherNavigationActivity.mRbMessage.setChecked(true);
                    TeacherMessageActivity.mContentPager.setCurrentItem(position + 1, true);
                    break;     
                case 4:
                	gotoActivity(DianDaoActivity.class);
                	break;                 
                case 5:              
                	// Role comes from preferences and is matched with contains, teacher first; a
                	// role matching neither opens nothing.
                	String role=PreferencesUtil.getString(Constants.Preferences.User,mContext, 
                					"cur_user_role", "");
			    	if (role.contains(IRole.TEACHER)) {
                		gotoActivity(TeacherDoLeaveActivity.class);
                	}else if (role.contains(IRole.SCHOOLMGR)) {
                		gotoActivity(SchoolMGRDoLeaveActivity.class);
                	}                  
                    break;
                case 6:
                	gotoActivity(VideoViewActivity.class);
                	break;
                case 7:
                	ToastUtil.showToast(mContext,getString(R.string.not_yet_realized));
                	break;
            }

        }
    };

    private void initGridViewData() {
        // Eight icons paired by index with the gv_tab string array; their order must match the
        // positions handled by itemClickListener.
        int[] mImgs = {R.drawable.fazuoye, 
        		R.drawable.fapingyu, 
        		R.drawable.fachengji,
                R.drawable.fagonggao,
                R.drawable.diandao,
                R.drawable.qingjiatiao,
                R.drawable.shipingjiankong,
                R.drawable.dingwei};
        mAdapter = new GridViewAdapter(this, getResources().getStringArray(R.array.gv_tab), mImgs, true);
        mGv.setAdapter(mAdapter);
    }

    private void initAdvertisingColumn() {
        // The three local images feed both the gallery and the dot row, so the dots are built from
        // mImgList before the selection listener can index them.
        mImgList = new ArrayList<Integer>();
        mImgList.add(R.drawable.a);
        mImgList.add(R.drawable.b);
        mImgList.add(R.drawable.c);
        InitFocusIndicatorContainer();
        mGallery.setAdapter(new GalleryAdapter(this, mImgList));
        mGallery.setFocusable(true);
        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions of 3 and above are folded back modulo 3, e.g. 7 becomes 1, matching
                // the three images added above, to pick the information page.
                int i = position;
                if (position >= 3) 
                    i = position % 3;
                
                TeacherNavigationActivity.mTabHost.setCurrentTabByTag(InformationActivity.TAG);
                mTtitle.setText(getString(R.string.navigation_information));
                TeacherNavigationActivity.mRbInformation.setChecked(true);
                InformationActivity.mContentPager.setCurrentItem(i, true);
            }
        });

        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int selIndex, long id) {
                // selIndex is reduced modulo the image count so any gallery position maps to a
                // dot, e.g. with 3 images index 5 selects dot 2.
                int i = selIndex % mImgList.size();
                // Only the previously selected dot is reset, so the row never shows more than one
                // selected dot.
                mPortImg.get(mPreSelImgIndex).setImageResource(R.drawable.dot_normal);
                
                mPortImg.get(i).setImageResource(R.drawable.dot_selected);
                mPreSelImgIndex = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void InitFocusIndicatorContainer() {
        // Adds one dot per image with id equal to its index, 24 by 24 pixels and 5 pixels of
        // padding, all starting unselected.
        mPortImg = new ArrayList<ImageView>();
        for (int i = 0; i < mImgList.size(); i++) {
            ImageView localImageView = new ImageView(this);
            localImageView.setId(i);
            ImageView.ScaleType localScaleType = ImageView.ScaleType.FIT_XY;
            localImageView.setScaleType(localScaleType);
            LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(24, 24);
            localImageView.setLayoutParams(localLayoutParams);
            localImageView.setPadding(5, 5, 5, 5);

            localImageView.setImageResource(R.drawable.dot_normal);
            mPortImg.add(localImageView);
            mIndicator_container.addView(localImageView);
        }
    }
    
    /**
     * Created with the activity on the main thread, so the view updates below run there. Codes: 0
     * downloads classes, 1 uses stored classes, 11 shows the notice, 20 shows class usage, 21
     * shows attendance.
     */
    android.os.Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    initTeacherClass();
                    break;
                case 1:
                    // Reads back classes for this user and role ordered by className; the count in
                    // initData filters by role only.
                    mTeacherClassList = (List<TeacherClass>) DatabaseManager.getInstance(mContext).findAll(
                            Selector.from(TeacherClass.class).where("userId", "=", mUserId)
                                    .where("role", "=", mRole).orderBy("className", false));
                    // Names are joined with a bar and no trailing separator, e.g. A, B, C becomes
                    // A|B|C, then shown after the school name.
                    String className="";
                    if(mRole.equals(IRole.TEACHER)){
                    if(StringUtil.isListNotEmpty(mTeacherClassList)){
                    	for(int i=0;i<mTeacherClassList.size();i++){
                    		if(i==(mTeacherClassList.size()-1)){
                    		className+=mTeacherClassList.get(i).getClassName();
                    		}else{
                    			className+=(mTeacherClassList.get(i).getClassName()+"|");
                    		}
                    	}
                    }
                    	mTvClassName.setText(SchoolName+" "+className);
                    }
                    // The MQTT service starts only once classes are available; a teacher's usage
                    // request follows, while a school manager's was sent from initData.
                    MQTTServiceP.initSharedPreferences(mContext);
                    Intent mqtt = new Intent(mContext, MQTTServiceP.class);
                    mContext.startService(mqtt);
                    if (!mRole.equals(IRole.SCHOOLMGR)) getTeacherAppSt();
                    break;
                case 11:
					if(information!=null){
						String content = information.getContent();
						if (content == null) {
						  content = "";
						}
						// Notice content is rendered as HTML, with null content shown as empty.
						mNotice.setText(Html.fromHtml(content));
						String time = information.getAddtime();
						// Characters 5 to 16 turn YYYY-MM-DD hh:mm:ss into MM-DD hh:mm; null or
						// shorter values show as empty.
						if (time != null && time.length() >= 16) {
						    time = time.substring(5, 16);
						} else {
						    time = "";
						}
						mNoticeDate.setText(time);
					}
				break;
                case 20:
                	String Text ="";
                	// Builds one entry per class as name(usesum/ssum) followed by four spaces, all
                	// on the scrolling marquee line.
                	for(int i=0;i<mAppList.size();i++){
                		String classmname= mAppList.get(i).getClassname();
                		String usesum = mAppList.get(i).getUsesum();
                		String sum = mAppList.get(i).getSsum();
                		Text+=classmname+"("+usesum+"/"+sum+")"+"    ";
                	}
                	mTvAppSt.setText(Text);
                	break;
                case 21:
                	// Remaining count is total minus both counts: total 40, count1 30, count2 4
                	// gives 6, shown beside count2 in the attendance text.
                	int cdcount = total-count1-count2;
                	mTvAttendance.setText(String.format(TeacherMyActivity.this.getString(R.string.attendance_st),count2, cdcount));
                	mTvAttendanceTime.setText(mAttendanceTime+"");
                	break;
            }
        }
    };

    /**
     * Handles two push types: 1 carries an attendance event and 6 a notice. Other types are
     * ignored, and every call returns false.
     */
    OnPushListener pushListener = new OnPushListener() {

        @Override
        public boolean onMessageArrived(int type, Object data) {
            switch (type) {
                case 1:
                    // The tab badge counts up only while the My tab is not selected.
                    if (!TeacherNavigationActivity.mRbMy.isChecked()) {
                        mPushMsgCount++;
                        badgeView.setVisibility(View.VISIBLE);
                    	badgeView.setBadgeCount(mPushMsgCount);
                    }
                    
                    try {
                        // The payload's string form is parsed as JSON; optString turns missing
                        // keys into empty strings, so the content can reduce to a space and a
                        // colon.
                        JSONObject obj = new JSONObject(data.toString());
                        obj.optString("id"); 
                        String name = obj.optString("realname");
                        String time = obj.optString("createtime");
                        String desc = obj.optString("desc");
                        String status = obj.optString("status");
                        
                        String content = name+" "+desc+": "+status;
                        // Content and trimmed time are saved so initMessage can show them later
                        // without a request.
                        PreferencesUtil.putString(Constants.Preferences.PushContent,
                        		mContext,"push_attendance_for_teacher", content);
                    	mTvAttendance.setText(content);
                    	if (time != null && time.length() >= 16) {
                			time = time.substring(5, 16);
                		} else {
                			time = "";
                		}
                		PreferencesUtil.putString(Constants.Preferences.PushTime,
                        		mContext,"push_attendance_for_teacher", time);
                    	mTvAttendanceTime.setText(time);
                    	// The attendance row stays marked NEW until it is tapped.
                    	KaoQinBv.setText("NEW");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 6:
                    if (!TeacherNavigationActivity.mRbMy.isChecked()) {
                        mPushMsgCount++;

                        badgeView.setVisibility(View.VISIBLE);
                    	badgeView.setBadgeCount(mPushMsgCount);
                    }
                    try {
                        JSONObject obj = new JSONObject(data.toString());
                        String content = obj.optString("content");
                        
                        // The same save-and-trim steps as the attendance push, under the notice
                        // keys, so initMessage can restore the notice line.
                        PreferencesUtil.putString(Constants.Preferences.PushContent,
                        		mContext,"push_notice_for_teacher", content);
                        String time = obj.optString("createtime");
                        mNotice.setText(content);
                        if (time != null && time.length() >= 16) {
                            time = time.substring(5, 16);
                        } else {
                            time = "";
                        }
                        PreferencesUtil.putString(Constants.Preferences.PushTime,
                        		mContext,"push_notice_for_teacher", time);
                        mNoticeDate.setText(time);
                        GongGaoBv.setText("NEW");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            return false;
        }
    };
    
    
    /**
     * Requests school-wide usage and writes the teacher and parent figures straight into the
     * marquee in onSuccess, not through the handler.
     */
    private void getSchoolAppSt() {
        if (NetworkUtil.isConnect(mContext)) {
            RequestParams params = new RequestParams();
            JSONObject data = new JSONObject();
            try {
                JSONArray array = new JSONArray();
                // Class ids are added only when the class list is loaded; otherwise the request
                // data is an empty object, as when initData calls this before message 1 has run.
                if(StringUtil.isListNotEmpty(mTeacherClassList)){
                	for(int i=0;i<mTeacherClassList.size();i++){
                    	array.put(mTeacherClassList.get(i).getClassId());
                    }
                	data.put("classes", array);
                }
                
                
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.addQueryStringParameter("requestData", PacketUtil.getRequestPacket(mContext,
                    "900231", "", data.toString()));
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getresult.do", params, new DefaultRequestCallBack(this) {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    super.onSuccess(responseInfo);
                    if (isResponseSuccess()) {
                        JSONObject dataObject = getDataObject();
                        if (StringUtil.isJSONObjectNotEmpty(dataObject)) {
                            
                        	String teaUsum = "";
                        	String teassum = "";
                        	
                        	String stUsum = "";
                        	String stssum = "";
                        	
                            JSONObject teaObj = dataObject.optJSONObject("teachers");
                            if(StringUtil.isJSONObjectNotEmpty(teaObj)){
                            	teaUsum = teaObj.optString("usesum");
                            	teassum = teaObj.optString("ssum");
                            
                            }
                            
                            JSONObject stObj = dataObject.optJSONObject("students");
                            if(StringUtil.isJSONObjectNotEmpty(stObj)){
                            	stUsum = stObj.optString("usesum");
                            	stssum = stObj.optString("ssum");
                            }
                            
                            // A missing teacher or student object leaves its figures empty, so
                            // that pair shows as (/).
                            mTvAppSt.setText("老师("+teaUsum+"/"+teassum+")"+"  "+"家长("+stUsum+"/"+stssum+")"+"  ");
                        }
                    }
                }
                @Override
                protected void onFinish() {
                }
            });
        } else {
            ToastUtil.showToast(mContext, R.string.network_disconnect);
        }
    }
    
    /**
     * Sends the same request as getSchoolAppSt but reads a per-class classes array, copies each
     * object's fields into an IAppStEntity and posts message 20.
     */
    private void getTeacherAppSt() {
        if (NetworkUtil.isConnect(mContext)) {
            RequestParams params = new RequestParams();
            JSONObject data = new JSONObject();
            try {
                JSONArray array = new JSONArray();
                if(StringUtil.isListNotEmpty(mTeacherClassList)){
                	for(int i=0;i<mTeacherClassList.size();i++){
                    	array.put(mTeacherClassList.get(i).getClassId());
                    }
                	data.put("classes", array);
                }
                
                
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.addQueryStringParameter("requestData", PacketUtil.getRequestPacket(mContext,
                    "900231", "", data.toString()));
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getresult.do", params, new DefaultRequestCallBack(this) {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    super.onSuccess(responseInfo);
                    if (isResponseSuccess()) {
                        JSONObject dataObject = getDataObject();
                        if (StringUtil.isJSONObjectNotEmpty(dataObject)) {
                            JSONArray array = dataObject.optJSONArray("classes");                           
		                    if (StringUtil.isJSONArrayNotEmpty(array)) {
		                            // A fresh list replaces mAppList; an empty or missing array
		                            // leaves the previous list in place and sends no message.
		                            mAppList = new ArrayList<IAppStEntity>();
		                            for (int i = 0; i < array.length(); i++) {                            	
		                            	IAppStEntity entity = new IAppStEntity();
		                            	JSONObject obj = array.optJSONObject(i);
		                            	entity.setAnridsum(obj.optString("anridsum"));
		                            	entity.setApplesum(obj.optString("applesum"));
		                            	entity.setArea1name(obj.optString("area1name"));
		                            	entity.setArea2name(obj.optString("area2name"));
		                            	entity.setClassname(obj.optString("classname"));
		                            	entity.setGradename(obj.optString("gradename"));
		                            	entity.setNousesum(obj.optString("nousesum"));
		                            	entity.setRownum(obj.optString("rownum"));
		                            	entity.setSchoolname(obj.optString("schoolname"));
		                            	entity.setSsum(obj.optString("ssum"));
		                            	entity.setUserate(obj.optString("userate"));
		                            	entity.setUsesum(obj.optString("usesum"));
		                            	
		                            	mAppList.add(entity);
		                            }   
		                            handler.sendEmptyMessage(20);
                            	}
                            }
                        }
             
                }
                @Override
                protected void onFinish() {
                }
            });
        } else {
            ToastUtil.showToast(mContext, R.string.network_disconnect);
        }
    }

    /**
     * Downloads this user's classes with no request data, stores each non-empty entry tagged with
     * the current user id and role, then posts message 1 to read them back.
     */
    private void initTeacherClass() {
        if (NetworkUtil.isConnect(mContext)) {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("requestData", PacketUtil.getRequestPacket(mContext,
                    "900209", "", null));
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getresult.do", params, new DefaultRequestCallBack(this) {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    super.onSuccess(responseInfo);
                    if (isResponseSuccess()) {
                        JSONObject dataObject = getDataObject();
                        if (StringUtil.isJSONObjectNotEmpty(dataObject)) {
                            JSONArray array = dataObject.optJSONArray("class_name_info");
                            // With an empty or missing array nothing is stored and message 1 is
                            // not sent, so the MQTT start and usage request in message 1 do not
                            // happen.
                            if (StringUtil.isJSONArrayNotEmpty(array)) {
                                ArrayList<TeacherClass> mList = new ArrayList<TeacherClass>();
                                TeacherClass Tclass;
                                for (int i = 0; i < array.length(); i++) {
                                    Tclass = new TeacherClass();
                                    JSONObject obj = array.optJSONObject(i);
                                    if (StringUtil.isJSONObjectNotEmpty(obj)) {
                                        Tclass.setUserId(mUserId);
                                        Tclass.setRole(mRole);
                                        Tclass.setClassId(obj.optString("classid"));
                                        Tclass.setClassName(obj.optString("classname"));
                                        Tclass.setCurriculum(obj.optString("curriculum"));
                                        mList.add(Tclass);
                                    }
                                }
                                // Rows are saved before posting so the query in message 1 finds
                                // them; later runs of initData then take the cached path.
                                DatabaseManager.getInstance(mContext).saveAll(mList);
                                handler.sendEmptyMessage(1);
                            }
                        }
                    }
                }

                @Override
                protected void onFinish() {
                }
            });
        } else {
            ToastUtil.showToast(mContext, R.string.network_disconnect);
        }
    }
    
    
    /**
     * Requests attendance figures for the first class together with the user id and leaves them in
     * the count fields for message 21.
     */
    private void getAttendanceSt() {
		RequestParams params = new RequestParams();
        JSONObject data = new JSONObject();
        try {
        	// The class id is sent only when message 1 has loaded the class list; otherwise the
        	// request data is an empty object.
        	if(StringUtil.isListNotEmpty(mTeacherClassList)){
        		 data.put("classid", mTeacherClassList.get(0).getClassId());
        	}	
        } catch (JSONException e) {
            e.printStackTrace(); 
        }
        
        params.addQueryStringParameter("requestData", PacketUtil.getRequestPacket(mContext,
                "900233", mUserId, data.toString()));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getresult.do", params, new DefaultRequestCallBack(mContext) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                if (isResponseSuccess()) {
                    JSONObject dataObject = getDataObject();
                    if (StringUtil.isJSONObjectNotEmpty(dataObject)) {
                        JSONArray array = dataObject.optJSONArray("results");
                        if (StringUtil.isJSONArrayNotEmpty(array)) {
                             // total is taken only when results are non-empty. count1 comes from
                             // entry 0, count2 and the start time from entry 2, and entry 1 is
                             // read but not used. With fewer than three entries, count2 and the
                             // time keep their earlier values.
                             total = dataObject.optInt("total");
                            for (int i = 0; i < array.length(); i++) {
                            	
                                JSONObject obj = array.optJSONObject(i);
                                if(i==0)
                                count1 = obj.optInt("count");
                                if(i==2){
                                count2 = obj.optInt("count");
                                mAttendanceTime = obj.optString("starttime");
                                }
                            }
                            handler.sendEmptyMessage(21);
                        }
                    }
                }
            }
            @Override
            protected void onFinish() {
            }
        });
    }
    
    
    
    private void getNoticeSt() {
    	RequestParams params = new RequestParams();
        JSONObject data = new JSONObject();
        try {
	        // School managers send type 5; every other role sends a classes array holding a single
	        // empty string.
	        if(mRole.equals(IRole.SCHOOLMGR)){
	        	data.put("type", "5");
	        }else{
	        	JSONArray classes = new JSONArray();
	        	classes.put("");
	            data.put("classes", classes);   	
	        }	
        } catch (JSONException e) {
            e.printStackTrace();
        }
    	     
        params.addQueryStringParameter("requestData", PacketUtil.getRequestPacket(mContext,
                "900317", null, data.toString()));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getresult.do", params, new DefaultRequestCallBack(mContext) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                if (isResponseSuccess()) {
                    JSONObject dataObject = getDataObject();
                    if (StringUtil.isJSONObjectNotEmpty(dataObject)) {
                        dataObject.optString("last_update_time");
                        JSONArray array = dataObject.optJSONArray("pub_info");
                        if (StringUtil.isJSONArrayNotEmpty(array)) {
                        	// Only the first pub_info entry is kept as the latest notice, and
                        	// message 11 then displays its content and trimmed add time.
                        	JSONObject obj = array.optJSONObject(0);	          
	                        information = new Information();
	                        information.setType(obj.optString("newstype"));
	                        information.setCreator(obj.optString("creator"));
	                        information.setContent(obj.optString("content"));
	                        information.setAddtime(obj.optString("addtime"));
	                        information.setTitle(obj.optString("title"));
	                        information.setImgUrls(obj.optString("imgs"));
	                        information.setPubId(obj.optString("pub_id"));
	                        handler.sendEmptyMessage(11);
                    }
                   }
                }
            }
            @Override
            protected void onFinish() {
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
            }
        });
    }

    
	@Override
	public boolean isInteractivePopGestureRecognizer() {
		return false;
	}
}
