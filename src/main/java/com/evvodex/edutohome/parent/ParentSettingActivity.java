/*
 * Settings screen for the parent role. It shows a header with the current student's name, school
 * and class and the user's icon, and routes taps to other screens. The header is filled by
 * roleChange when the screen is created and after a result code of 2 comes back. It is also filled
 * by a preference listener that addListener registers on the parent preferences and onDestroy
 * removes. The icon is reloaded on each onStart from the first stored UserData row. Clearing
 * records drops four tables after confirmation, and a CHOOSE_IDENTITY_RESULT_OK result finishes
 * all activities and opens the teacher navigation.
 */
package com.evvodex.edutohome.parent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.evvodex.edutohome.constants.Constants;
import com.evvodex.edutohome.constants.InterfaceDefinition.IRole;
import com.evvodex.edutohome.db.DatabaseManager;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.ChatRecordData;
import com.evvodex.edutohome.entity.CustomerDataEntity;
import com.evvodex.edutohome.entity.GetHomeWork;
import com.evvodex.edutohome.entity.TeacherClass;
import com.evvodex.edutohome.entity.UserData;
import com.evvodex.edutohome.teacher.TeacherNavigationActivity;
import com.evvodex.edutohome.ui.BaseActivity;
import com.evvodex.edutohome.ui.ChooseIdentityActivity;
import com.evvodex.edutohome.ui.CustomerServiceActivity;
import com.evvodex.edutohome.ui.ModifyPassActivit;
import com.evvodex.edutohome.ui.PersonalSettingActivity;
import com.evvodex.edutohome.util.DefaultActivityManager;
import com.evvodex.edutohome.util.DefaultAnimateFirstDisplayListener;
import com.evvodex.edutohome.util.DefaultDisplayImageOptions;
import com.evvodex.edutohome.util.PreferencesUtil;
import com.evvodex.edutohome.widget.CustomDialog;

/**
 * 家长模式设置页面
 */
public class ParentSettingActivity extends BaseActivity {

	public static final String TAG = ParentSettingActivity.class.getSimpleName();
	
	private static final int RQF_PAY = 1;
	
	/**
	 * Set to this activity in onCreate before any method that reads preferences or builds dialogs
	 * through it runs.
	 */
	private Activity mContext;
	
	/**
	 * 家长姓名
	 */
	@ViewInject(R.id.tv_person_name)
	TextView mTvName;

	/**
	 * 姓名下面的学校和班级
	 */
	@ViewInject(R.id.tv_child)
	TextView mTvChildName;
	@ViewInject(R.id.img_person)
	private ImageView mImage;
	private ImageLoadingListener mAnimateFirstListener;
	protected ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	/**
	 * Kept as a field so the same instance registered in addListener can be removed in onDestroy.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener listener;

	public ParentSettingActivity() {
		super(TAG, true);
	}

	@Override
	public boolean isInteractivePopGestureRecognizer() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_parent_setting);
		// Must run before initTitle and roleChange, which write to the injected views; it also
		// binds the @OnClick handler.
		ViewUtils.inject(this); // 注入view和事件
		mContext = this;
		// mContext is assigned first because addListener and roleChange read preferences through
		// it.
		initTitle();
		addListener();
		roleChange();
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		mTtitle.setText(getString(R.string.setting));
		mImgvLeft.setSelected(true);
	}

	public void addListener() {
		listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			
			@Override
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
					String key) {
				// Reacts only to the key "s_edutohome_teacher_preferences". Teacher and
				// school-manager roles format cur_realname from the changed preferences into the
				// name line. The parent role repeats roleChange's fill. Any other key or role
				// leaves the header untouched.
				if ("s_edutohome_teacher_preferences".equals(key)) {
					if (IRole.TEACHER.equals(PreferencesUtil.getString(Constants.Preferences.User,mContext, "cur_user_role", ""))) {
						// The realname defaults to the empty string, so the formatted line still
						// appears with a blank name.
						mTvName.setText(String.format(mContext.getText(R.string.who_teacher).toString(), sharedPreferences.getString("cur_realname", "")));
					} else if (IRole.SCHOOLMGR.equals(PreferencesUtil.getString(Constants.Preferences.User,mContext, "cur_user_role", ""))) {
						mTvName.setText(String.format(mContext.getText(R.string.who_manage).toString(), sharedPreferences.getString("cur_realname", "")));
					} else if (IRole.PARENT.equals(PreferencesUtil.getString(Constants.Preferences.User,mContext, "cur_user_role", ""))) {
						String SchoolName = PreferencesUtil.getString(Constants.Preferences.Parent,mContext, "cur_stu_school_name", "");// 学生学校名称
						String ClassName = PreferencesUtil.getString(Constants.Preferences.Parent,mContext, "cur_stu_class_name", "");// 学生班级名称
						String StudentName = PreferencesUtil.getString(Constants.Preferences.Parent,mContext, "cur_stu_name", "");// 学生姓名
						mTvName.setText(String.format(mContext.getText(R.string.who_parents).toString(), StudentName));// 设置显示姓名
						mTvChildName.setText(new StringBuilder().append(SchoolName).append(" ").append(ClassName).toString());
					}
				}
			}
		};
		// Registered on the parent preferences, so only changes there reach this listener.
		PreferencesUtil.registerOnPreferenceChangeListener(Constants.Preferences.Parent, mContext, listener);
	}
	
	public void roleChange() {
		// Only the parent role fills the header here; for any other role the views keep their
		// current text. For example, school "A" and class "B" give the child line "A B".
		if (IRole.PARENT.equals(PreferencesUtil.getString(Constants.Preferences.User,mContext, "cur_user_role", ""))) {
			String SchoolName = PreferencesUtil.getString(Constants.Preferences.Parent,mContext, "cur_stu_school_name", "");// 学生学校名称
			String ClassName = PreferencesUtil.getString(Constants.Preferences.Parent,mContext, "cur_stu_class_name", "");// 学生班级名称
			String StudentName = PreferencesUtil.getString(Constants.Preferences.Parent,mContext, "cur_stu_name", "");// 学生姓名
			mTvName.setText(String.format(mContext.getText(R.string.who_parents).toString(), StudentName));// 设置显示姓名
			mTvChildName.setText(new StringBuilder().append(SchoolName).append(" ").append(ClassName).toString());
		}
	}
	
	private void initData() {
		UserData userData = (UserData) DatabaseManager.getInstance(mContext).findFirst(UserData.class);
		// The icon path is appended to the server base address to form the image address; the
		// rounded options and the animate-first listener control how it is shown.
		String fileUrl = userData.getIconUrl();
		mOptions = DefaultDisplayImageOptions.getRoundedDisplayImageOptions(mContext);
		mAnimateFirstListener = new DefaultAnimateFirstDisplayListener();
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.displayImage("https://203.0.113.10"+fileUrl, mImage, mOptions, mAnimateFirstListener);
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on resultCode, not requestCode. A result of 2 refreshes the header, and
		// CHOOSE_IDENTITY_RESULT_OK clears the activity stack and opens the teacher navigation;
		// the request codes 2 and 5 used below are not examined.
		switch (resultCode) {
		case 2:
			roleChange();
			break;
		case Constants.CHOOSE_IDENTITY_RESULT_OK:
			DefaultActivityManager.getInstance().finishAllActivities();
			gotoActivity(TeacherNavigationActivity.class);
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Running here rather than in onCreate reloads the icon each time the screen becomes
		// visible again.
		initData();
	}

	@OnClick({ R.id.exit_login, R.id.layout_info, R.id.layout_check_identity, R.id.layout_modify_pass, R.id.layout_service_msg, R.id.layout_setting, R.id.layout_service_msg,
			R.id.layout_check_child, R.id.img_delete_record, R.id.layout_xufeixinxi })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exit_login:
			exitLogin();
			break;
		case R.id.layout_info:
			gotoActivity(ParentBaseInfoActivity.class);
			break;
		case R.id.layout_check_identity:
			// Request code 5; the outcome is handled in onActivityResult by its result code.
			startActivityForResult(new Intent(mContext, ChooseIdentityActivity.class), 5);
			break;
		case R.id.layout_modify_pass:
			gotoActivity(ModifyPassActivit.class);
			break;
		case R.id.layout_service_msg:
			gotoActivity(CustomerServiceActivity.class);
			break;
		case R.id.layout_setting:
			gotoActivity(PersonalSettingActivity.class);
			break;
		case R.id.common_layout_imgv_left:
			// Switches the static tab host of ParentNavigationActivity to the tab tagged with
			// ParentMyActivity.TAG.
			ParentNavigationActivity.mTabHost.setCurrentTabByTag(ParentMyActivity.TAG);
			break;
		case R.id.layout_check_child:
			// When the child chooser returns result code 2, onActivityResult calls roleChange to
			// show the newly chosen student.
			startActivityForResult(new Intent(mContext,ChooseChildActivity.class),2);
			break;
		case R.id.img_delete_record:
			new CustomDialog.Builder(mContext).setTitle(R.string.tip).setMessage("您确定清除记录吗？").setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The homework, chat record, teacher class and customer service tables are
					// dropped only on OK; cancel just dismisses the dialog.
					DatabaseManager.getInstance(mContext).dropTable(GetHomeWork.class);
					DatabaseManager.getInstance(mContext).dropTable(ChatRecordData.class);
					DatabaseManager.getInstance(mContext).dropTable(TeacherClass.class);
					DatabaseManager.getInstance(mContext).dropTable(CustomerDataEntity.class);
					dialog.dismiss();
				}
			}).create().show();
			break;
		case R.id.layout_xufeixinxi:
			gotoActivity(PayInfoActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 退出登录
	 */
	private void exitLogin() {
		// Asks for confirmation in red text; on OK the dialog is passed to
		// DefaultActivityManager.exitLogin along with this activity.
		new CustomDialog.Builder(this).setTitle(R.string.tip).setMessage(R.string.is_logout).setMessageTextColor(Color.RED).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				DefaultActivityManager.exitLogin(ParentSettingActivity.this, dialog);
			}
		}).create().show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the listener registered in addListener, so header updates no longer reach this
		// destroyed activity.
		PreferencesUtil.removeOnPreferenceChangeListener(Constants.Preferences.Parent, mContext, listener);
	}

}
