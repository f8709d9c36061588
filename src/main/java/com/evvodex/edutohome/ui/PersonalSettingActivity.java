/*
 * Settings screen for notification preferences, help pages and update checks. onCreate injects the
 * views and seeds three checkboxes: the news alert from NotificationUtil, and sound and vibrate
 * from the Common preferences, both defaulting to true. It then starts an Umeng update check
 * reporting to the listener field. Clicks on the checkboxes pass the new checked state to
 * NotificationUtil. The rows open help, contact and about activities, show a confirmation dialog,
 * or force another update check. The listener shows a NEW badge and the server version, or a toast
 * and the installed version.
 */
package com.evvodex.edutohome.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvodex.edutohome.constants.Constants;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.framwork.AppContext;
import com.evvodex.edutohome.util.NotificationUtil;
import com.evvodex.edutohome.util.PreferencesUtil;
import com.evvodex.edutohome.util.ToastUtil;
import com.evvodex.edutohome.widget.CustomDialog;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class PersonalSettingActivity extends BaseActivity {
    private static final String TAG = PersonalSettingActivity.class
            .getSimpleName();
    /**
     * 新消息提醒
     */
    @ViewInject(R.id.cb_news_alert)
    private CheckBox mCbNewsAlert;
    /**
     * 声音
     */
    @ViewInject(R.id.cb_silence)
    private CheckBox mCbSound;
    /**
     * 振动
     */
    @ViewInject(R.id.cb_shake)
    private CheckBox mCbVibrate;
    /**
     * 版本号
     */
    @ViewInject(R.id.tv_version)
    private TextView mTvVersion;
    /**
     * 最新版本
     */
    @ViewInject(R.id.img_newVersion)
    private ImageView mIvNewVersion;

    /**
     * Created only when the update listener reports status 0.
     */
    private BadgeView badgeView;
    
    public PersonalSettingActivity() {
        super(TAG, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_personal_setting);
        ViewUtils.inject(this);
        mCbNewsAlert.setChecked(NotificationUtil.isNewsAlert(this));
        // A missing key reads as true, so sound and vibrate start checked on first launch.
        mCbSound.setChecked(PreferencesUtil.getBoolean(Constants.Preferences.Common, this, "is_sound", true));
        mCbVibrate.setChecked(PreferencesUtil.getBoolean(Constants.Preferences.Common, this, "is_vibrate", true));
        UmengUpdateAgent.update(this);
        // The listener field is initialised with the instance, so it is already non-null here.
        UmengUpdateAgent.setUpdateListener(listener);
        initTitle();
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mImgvLeft.setSelected(true);
        mTtitle.setText(R.string.personal_setting);
    }
    
    @Override
    public boolean isInteractivePopGestureRecognizer() {
        return false;
    }

    @Override
    @OnClick({ R.id.cb_shake, R.id.layout_question, R.id.layout_contact,
            R.id.layout_about, R.id.cb_news_alert, R.id.cb_silence, R.id.layout_update, R.id.layout_clearnotice })
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cb_shake:// 振动
                // A CheckBox toggles before its click is delivered, so isChecked already holds the
                // new state and is passed on as is.
                if (mCbVibrate.isChecked()) {
                    NotificationUtil.setIsVibrate(mContext, true);
                } else {
                    NotificationUtil.setIsVibrate(mContext, false);
                }
                break;
            case R.id.cb_news_alert:// 接受新消息通知
                if(mCbNewsAlert.isChecked()) {
                    NotificationUtil.setNewsAlert(mContext, true);
                } else {
                    NotificationUtil.setNewsAlert(mContext, false);
                }
                break;
            case R.id.cb_silence:// 声音
                if (mCbSound.isChecked()) {
                    NotificationUtil.setIsSound(mContext, true);
                } else {
                    NotificationUtil.setIsSound(mContext, false);
                }
                break;
            case R.id.layout_clearnotice:
                // Confirmation dialog in which both buttons only dismiss it.
                new CustomDialog.Builder(mContext).setTitle(R.string.tip).setMessage("您确定清除记录吗？")
                .setNegativeButton(R.string.cancel,
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(R.string.ok,
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                break;
            case R.id.layout_question:// 常见问题
                gotoActivity(CommonProblemActivity.class);
                break;
            case R.id.layout_contact:// 联系客服
                gotoActivity(ContactCustomerActivity.class);
                break;
            case R.id.layout_about:// 关于我们
                gotoActivity(AboutUsActivity.class);
                break;
            case R.id.layout_update:// 检查更新
                // Forces a check whose result arrives in the same listener used for the startup
                // check.
                UmengUpdateAgent.forceUpdate(this);
                break;
            default:
                break;
        }
    }
    
    UmengUpdateListener listener = new UmengUpdateListener() {

        @Override
        public void onUpdateReturned(int statusCode, UpdateResponse updateInfo) {
            switch (statusCode) {
                // 有更新
                case 0:
                    // A new badge is built each time status 0 arrives and is attached to
                    // mIvNewVersion.
                    badgeView = new BadgeView(mContext);
                    badgeView.setText("NEW");
                    badgeView.setGravity(Gravity.TOP);
                    badgeView.setTargetView(mIvNewVersion);
                    // The label becomes the prefix followed by the version string reported in
                    // updateInfo.
                    mTvVersion.setText("当前版本" + updateInfo.version);
                    break;
                // 没有更新
                case 1:
                    ToastUtil.showToast(mContext, "已经是最新版本！");
                    // With no update, the label shows the installed version name from AppContext
                    // instead.
                    mTvVersion.setText(AppContext
                            .getVersionName(mContext));
                    break;
                // Any other status leaves the version label and badge untouched.
                default:
                    break;
            }
        }
    };
}
