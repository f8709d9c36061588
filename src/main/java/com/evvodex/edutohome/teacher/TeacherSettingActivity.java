/*
 * Shows the settings screen for the signed-in user: the avatar, the class names for the teacher
 * role, and a greeting line chosen by role. It also holds entries that open other screens, switch
 * identity, clear local records or log out. initData reads the stored UserData and TeacherClass
 * rows in onCreate and again in every onStart, so the view refreshes when the user returns to it.
 * roleChange sets the greeting from the User preferences, and a listener on the Teacher
 * preferences updates it. addListener registers that listener and onDestroy removes it. Identity
 * switching comes back through onActivityResult, which opens navigation for the chosen role.
 */
package com.evvodex.edutohome.teacher;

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
import com.lidroid.xutils.db.sqlite.Selector;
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
import com.evvodex.edutohome.entity.StudentData;
import com.evvodex.edutohome.entity.TeacherClass;
import com.evvodex.edutohome.entity.UserData;
import com.evvodex.edutohome.parent.ParentNavigationActivity;
import com.evvodex.edutohome.ui.BaseActivity;
import com.evvodex.edutohome.ui.ChooseIdentityActivity;
import com.evvodex.edutohome.ui.CustomerServiceActivity;
import com.evvodex.edutohome.ui.InformationActivity;
import com.evvodex.edutohome.ui.ModifyPassActivit;
import com.evvodex.edutohome.ui.PersonalSettingActivity;
import com.evvodex.edutohome.util.DefaultActivityManager;
import com.evvodex.edutohome.util.DefaultAnimateFirstDisplayListener;
import com.evvodex.edutohome.util.DefaultDisplayImageOptions;
import com.evvodex.edutohome.util.PreferencesUtil;
import com.evvodex.edutohome.util.StringUtil;
import com.evvodex.edutohome.widget.CustomDialog;

import java.util.List;

public class TeacherSettingActivity extends BaseActivity {
    public static final String TAG = TeacherSettingActivity.class.getSimpleName();
    @ViewInject(R.id.tv_person_name)
    TextView mTvName;
    @ViewInject(R.id.tv_person_class)
    TextView mTvClassName;
    @ViewInject(R.id.img_person)
    private ImageView mImage;
    protected ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    /**
     * Set to this at the start of onCreate. initTitle, initData, addListener and roleChange all
     * read it, so they must run after that assignment.
     */
    private Activity mContext;
    private SharedPreferences.OnSharedPreferenceChangeListener listener;
    private ImageLoadingListener mAnimateFirstListener;

    public TeacherSettingActivity() {
        super(TAG, true);
    }

    @Override
    public boolean isInteractivePopGestureRecognizer() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_teacher_setting);
        ViewUtils.inject(this);
        mContext = this;
        initTitle();
        initData();
        addListener();
        roleChange();
    }

    @Override
    protected void onStart() {
        super.onStart();
        initData();
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTtitle.setText(getString(R.string.setting));
        mImgvLeft.setSelected(true);
    }

    private void initData() {

        String IconUrl = "";
        // Takes the first stored UserData row. When there is none, the icon path stays empty and
        // only the fixed host prefix is requested.
        UserData userData = (UserData) DatabaseManager.getInstance(mContext).findFirst(UserData.class);
        if(StringUtil.isObjectNotNull(userData)){
            IconUrl = userData.getIconUrl();
        }

        mOptions = DefaultDisplayImageOptions.getRoundedDisplayImageOptions(mContext);
        mAnimateFirstListener = new DefaultAnimateFirstDisplayListener();
        mImageLoader = ImageLoader.getInstance();
        // The stored icon URL is a path appended to a fixed host. The rounded options and the
        // first-display listener are recreated on every call.
        mImageLoader.displayImage("https://203.0.113.10" + IconUrl, mImage, mOptions, mAnimateFirstListener);

        // mRole and mUserId are inherited from BaseActivity. Only the teacher role shows class
        // names; any other role hides the class line.
        if (mRole.equals(IRole.TEACHER)) {
            // Classes are filtered by the current user and role and sorted by className; the false
            // flag asks for non-descending order.
            List<TeacherClass> mList = (List<TeacherClass>) DatabaseManager.getInstance(mContext).findAll(
                    Selector.from(TeacherClass.class).where("UserId", "=", mUserId).where("Role", "=", mRole).orderBy("className", false));
            String className = "";
            if (StringUtil.isListNotEmpty(mList)) {
                // 显示老师班级
                for (int i = 0; i < mList.size(); i++) {
                    // Names are joined with "|" and no trailing separator; for example, classes A,
                    // B and C give "A|B|C". With an empty list, the text view keeps whatever it
                    // showed before, as it does after the TeacherClass table is dropped.
                    if (i == mList.size() - 1) {
                        className += mList.get(i).getClassName();
                    } else {

                        className += mList.get(i).getClassName() + "|";
                    }
                }
                mTvClassName.setText(className);
            }
        } else {
            mTvClassName.setVisibility(View.GONE);
        }

    }

    public void addListener() {
        // Reacts only to the teacher_name key of the Teacher preferences file. For a teacher it
        // shows the new teacher_name. For a school manager or parent it reads cur_realname from
        // that same Teacher file, whereas roleChange reads cur_realname from the User file. The
        // current role is read from the User file in every branch.
        listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                if ("teacher_name".equals(key)) {
                    if (IRole.TEACHER.equals(PreferencesUtil.getString(Constants.Preferences.User, mContext, "cur_user_role", ""))) {
                        mTvName.setText(String.format(mContext.getText(R.string.who_teacher).toString(), sharedPreferences.getString("teacher_name", "")));

                    } else if (IRole.SCHOOLMGR.equals(PreferencesUtil.getString(Constants.Preferences.User, mContext, "cur_user_role", ""))) {
                        mTvName.setText(String.format(mContext.getText(R.string.who_manage).toString(), sharedPreferences.getString("cur_realname", "")));
                    } else if (IRole.PARENT.equals(PreferencesUtil.getString(Constants.Preferences.User, mContext, "cur_user_role", ""))) {
                        mTvName.setText(String.format(mContext.getText(R.string.who_parent).toString(), sharedPreferences.getString("cur_realname", "")));
                    }
                }

            }
        };

        // Each call creates a new listener and overwrites the field; onDestroy removes whichever
        // listener the field holds at that time.
        PreferencesUtil.registerOnPreferenceChangeListener(Constants.Preferences.Teacher, mContext, listener);
    }

    /**
     * Sets the greeting only for the teacher and school manager roles; for any other role the text
     * stays unchanged.
     */
    public void roleChange() {
        if (IRole.TEACHER.equals(PreferencesUtil.getString(Constants.Preferences.User, mContext, "cur_user_role", ""))) {
            mTvName.setText(String.format(mContext.getText(R.string.who_teacher).toString(), PreferencesUtil.getString(Constants.Preferences.User, mContext, "cur_realname", "")));
        } else if (IRole.SCHOOLMGR.equals(PreferencesUtil.getString(Constants.Preferences.User, mContext, "cur_user_role", ""))) {
            mTvName.setText(String.format(mContext.getText(R.string.who_manage).toString(), PreferencesUtil.getString(Constants.Preferences.User, mContext, "cur_realname", "")));
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any child that returns CHOOSE_IDENTITY_RESULT_OK is
        // handled here. The returned data must then carry extras.
        if (resultCode == Constants.CHOOSE_IDENTITY_RESULT_OK) {
            String role = data.getExtras().getString("role", "");
            if (role.equals(IRole.SCHOOLMGR)) {
                // The teacher and school manager roles both clear the activity stack and open
                // TeacherNavigationActivity afresh. The parent role opens ParentNavigationActivity
                // without clearing the stack.
                DefaultActivityManager.getInstance().finishAllActivities();
                gotoActivity(TeacherNavigationActivity.class);
            }
            if (role.equals(IRole.TEACHER)) {
                DefaultActivityManager.getInstance().finishAllActivities();
                gotoActivity(TeacherNavigationActivity.class);
            }
            if (role.equals(IRole.PARENT)) {
                gotoActivity(ParentNavigationActivity.class);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // After the user returns from another screen, the greeting is recomputed and a fresh
        // preference listener is registered.
        roleChange();
        addListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick({R.id.exit_login, R.id.layout_info, R.id.layout_fumu_ketang, R.id.layout_check_identity, R.id.layout_modify_pass, R.id.layout_service_msg, R.id.layout_setting, R.id.layout_delete_record})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_info:
                gotoActivity(TeacherBaseInfoActivity.class);
                break;
            case R.id.layout_fumu_ketang:// 跳转到小家课堂
                // Switches tabs through static fields of TeacherNavigationActivity and
                // InformationActivity. This branch therefore relies on mTabHost, mRbInformation
                // and mContentPager being set there. Page index 1 of the pager is selected with
                // animation.
                TeacherNavigationActivity.mTabHost.setCurrentTabByTag(InformationActivity.TAG);
                mTtitle.setText(getString(R.string.navigation_information));
                TeacherNavigationActivity.mRbInformation.setChecked(true);
                InformationActivity.mContentPager.setCurrentItem(1, true);
                break;
            case R.id.layout_check_identity:// 切换身份
                // onActivityResult does not compare request code 5; only the result code matters
                // there.
                startActivityForResult(new Intent(mContext, ChooseIdentityActivity.class), 5);
                break;
            case R.id.layout_modify_pass:// 修改密码
                gotoActivity(ModifyPassActivit.class);
                break;
            case R.id.layout_service_msg:// 客服信息
                gotoActivity(CustomerServiceActivity.class);
                break;
            case R.id.layout_setting:// 跳转到设置
                gotoActivity(PersonalSettingActivity.class);
                break;
            case R.id.common_layout_imgv_left:
                // common_layout_imgv_left is not in the @OnClick list, so this branch runs only if
                // this method is called with that view some other way.
                TeacherNavigationActivity.mTabHost.setCurrentTabByTag(TeacherMyActivity.TAG);
                break;
            case R.id.layout_delete_record:
                // After confirmation, five tables are dropped: homework, chat records, teacher
                // classes, student data and customer data. UserData is not among them.
                new CustomDialog.Builder(mContext).setTitle(R.string.tip).setMessage("您确定清除记录吗？").setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 删除数据
                        DatabaseManager.getInstance(mContext).dropTable(GetHomeWork.class);
                        DatabaseManager.getInstance(mContext).dropTable(ChatRecordData.class);
                        DatabaseManager.getInstance(mContext).dropTable(TeacherClass.class);
                        DatabaseManager.getInstance(mContext).dropTable(StudentData.class);
                        DatabaseManager.getInstance(mContext).dropTable(CustomerDataEntity.class);
                        dialog.dismiss();
                    }
                }).create().show();
                break;

            case R.id.exit_login:// 退出登录
                exitLogin();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener held in the field from the same Teacher preferences file it was
        // registered on.
        PreferencesUtil.removeOnPreferenceChangeListener(Constants.Preferences.Teacher, mContext, listener);
    }

    /**
     * 退出登录
     */
    private void exitLogin() {
        // The logout question is shown in red. Only the positive button acts, passing both this
        // activity and the dialog to DefaultActivityManager.exitLogin.
        new CustomDialog.Builder(this).setTitle(R.string.tip).setMessage(R.string.is_logout).setMessageTextColor(Color.RED).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                DefaultActivityManager.exitLogin(TeacherSettingActivity.this, dialog);
            }
        }).create().show();
    }

}
