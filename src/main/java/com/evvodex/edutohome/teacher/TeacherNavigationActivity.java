/*
 * Hosts the teacher's main screen as a tab container. onCreate inflates the layout, injects the
 * four radio buttons, puts a badge on the message and chat buttons, adds five tabs and registers a
 * push listener with NotificationCenter, which onDestroy unregisters. Button clicks and
 * onNewIntent both paint every button as unselected first, then highlight one button and switch
 * the TabHost to the matching tag. The push listener keeps two counters whose badges grow only
 * while the related button is unchecked, and selecting that button resets the count and hides the
 * badge.
 */
package com.evvodex.edutohome.teacher;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.jauker.widget.BadgeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.interf.OnPushListener;
import com.evvodex.edutohome.ui.CommonChatActivity;
import com.evvodex.edutohome.ui.InformationActivity;
import com.evvodex.edutohome.util.NotificationCenter;
import com.umeng.update.UmengUpdateAgent;

/**
 * The four button fields and mTabHost are static, so they can be reached through the class without
 * an instance. ViewUtils.inject fills the buttons in onCreate, and getTabHost sets mTabHost.
 */
public class TeacherNavigationActivity extends TabActivity
{
    /** 我 */
    @ViewInject(R.id.act_teacher_navigation_rb_my)
    public static RadioButton mRbMy;

    /** 消息 */
    @ViewInject(R.id.act_teacher_navigation_rb_message)
    public static RadioButton mRbMessage;

    /** 资讯 */
    @ViewInject(R.id.act_teacher_navigation_rb_information)
    public static RadioButton mRbInformation;

    /** 聊天 */
    @ViewInject(R.id.act_teacher_navigation_rb_chat)
    public static RadioButton mRbChat;

    /**
     * TabHost
     */
    public static TabHost mTabHost;

    /** LOG标记 */
    public static final String TAG = TeacherNavigationActivity.class.getSimpleName();

    private Context mContext = this;

    /**
     * Badge on the message button. It shows mPushMsgCount and is hidden when that button is
     * selected.
     */
    BadgeView badgeView = null;

    /**
     * Counts pushes of the message types since the message button was last selected. For example,
     * three type-1 pushes while another tab is shown give a badge of 3.
     */
    private int mPushMsgCount = 0;
    BadgeView badgeViewChat = null;

    /**
     * Counts type-5 pushes since the chat button was last selected, and feeds badgeViewChat.
     */
    private int mPushChatCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 设置主界面布局文件
        setContentView(R.layout.act_teacher_navigation);

        // 初始化布局资源
        ViewUtils.inject(this);

        // 友盟自动检查版本更新
        UmengUpdateAgent.update(this);

        // setTargetView needs mRbMessage to be injected already, so this must follow
        // ViewUtils.inject. The badge is centered above the button, and the right margin of -10
        // shifts it.
        badgeView = new BadgeView(mContext);
        badgeView.setBadgeGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        badgeView.setTargetView(mRbMessage);
        badgeView.setBadgeMargin(0, 0, -10, 0);

        // Same placement as the message badge, attached to the chat button.
        badgeViewChat = new BadgeView(mContext);
        badgeViewChat.setBadgeGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        badgeViewChat.setTargetView(mRbChat);
        badgeViewChat.setBadgeMargin(0, 0, -10, 0);

        // 获取TAbHost
        mTabHost = getTabHost();

        // 初始化TabHost
        initTabHost();

        // Registered after both badges exist, because the listener writes to them. The matching
        // unregister in onDestroy stops pushes from reaching this activity's views after it is
        // gone.
        NotificationCenter.register(pushListener);

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        NotificationCenter.unregister(pushListener);
    }

    /**
     * 初始化TAbHost
     */
    private void initTabHost()
    {
        // Each tab uses its activity's TAG as both tag and indicator text, so setCurrentTabByTag
        // in onClick and onNewIntent must use the same TAG constants.
        mTabHost.addTab(mTabHost.newTabSpec(TeacherMyActivity.TAG).setIndicator(TeacherMyActivity.TAG)
                .setContent(new Intent(this, TeacherMyActivity.class)));
        mTabHost.addTab(mTabHost.newTabSpec(TeacherMessageActivity.TAG).setIndicator(TeacherMessageActivity.TAG)
                .setContent(new Intent(this, TeacherMessageActivity.class)));
        mTabHost.addTab(mTabHost.newTabSpec(InformationActivity.TAG).setIndicator(InformationActivity.TAG)
                .setContent(new Intent(this, InformationActivity.class)));
        mTabHost.addTab(mTabHost.newTabSpec(CommonChatActivity.TAG).setIndicator(CommonChatActivity.TAG)
                .setContent(new Intent(this, CommonChatActivity.class)));
        mTabHost.addTab(mTabHost.newTabSpec(TeacherSettingActivity.TAG).setIndicator(TeacherSettingActivity.TAG)
                .setContent(new Intent(this, TeacherSettingActivity.class)));
    }

    /**
     * 按钮点击事件
     */
    @OnClick(
                {
                        R.id.act_teacher_navigation_rb_my, R.id.act_teacher_navigation_rb_message, R.id.act_teacher_navigation_rb_information, R.id.act_teacher_navigation_rb_chat, 2131230751 }
    )
    private void onClick(View v)
    {
        // Every button is reset to the unselected icon and white text, so only the one chosen in
        // the switch ends up highlighted. An id with no case leaves all four unselected.
        setRbDrawable(mRbMy, R.drawable.botton_weixuanzhong_wo, R.color.white, false);
        setRbDrawable(mRbMessage, R.drawable.botton_weixuanzhong_xiaoxi, R.color.white, false);
        setRbDrawable(mRbInformation, R.drawable.botton_weixuanzhong_zixun, R.color.white, false);
        setRbDrawable(mRbChat, R.drawable.botton_weixuanzhong_hudong, R.color.white, false);

        switch (v.getId())
        {
            case R.id.act_teacher_navigation_rb_my:
                // Selecting the my tab also clears the badge and counter that TeacherMyActivity
                // keeps as statics.
                TeacherMyActivity.badgeView.setVisibility(View.GONE);
                TeacherMyActivity.mPushMsgCount = 0;
                setRbDrawable(mRbMy, R.drawable.botton_xuanzhong_wo, R.color.blue, true);
                mTabHost.setCurrentTabByTag(TeacherMyActivity.TAG);
                break;
            case R.id.act_teacher_navigation_rb_message:

                // After this reset, the next push starts the badge again from 1.
                mPushMsgCount = 0;
                setRbDrawable(mRbMessage, R.drawable.botton_xuanzhong_xiaoxi, R.color.blue, true);
                badgeView.setVisibility(View.GONE);

                mTabHost.setCurrentTabByTag(TeacherMessageActivity.TAG);
                break;
            case R.id.act_teacher_navigation_rb_information:
                setRbDrawable(mRbInformation, R.drawable.botton_xuanzhong_zixun, R.color.blue, true);

                mTabHost.setCurrentTabByTag(InformationActivity.TAG);
                break;
            case R.id.act_teacher_navigation_rb_chat:
                badgeViewChat.setVisibility(View.GONE);
                mPushChatCount = 0;
                setRbDrawable(mRbChat, R.drawable.botton_xuanzhong_hudong, R.color.blue, true);

                mTabHost.setCurrentTabByTag(CommonChatActivity.TAG);
                break;
            default:
                break;
        }
    }

    /**
     * setCompoundDrawables draws nothing without bounds, so the drawable is sized to its minimum
     * width and height and placed above the text. color is a color resource id, resolved through
     * getResources.
     */
    private void setRbDrawable(RadioButton rb, int resId, int color, boolean checked)
    {
        Drawable drawable = this.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        rb.setCompoundDrawables(null, drawable, null, null);
        rb.setTextColor(this.getResources().getColor(color));
        rb.setChecked(checked);
    }

    /**
     * 处理当前intent
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // request_flag defaults to 0 when absent, which falls to the default branch and opens the
        // my tab. Only 5 opens the chat tab and clears its badge and count.
        int flag = intent.getIntExtra("request_flag", 0);
        setRbDrawable(mRbMy, R.drawable.botton_weixuanzhong_wo, R.color.white, false);
        setRbDrawable(mRbMessage, R.drawable.botton_weixuanzhong_xiaoxi, R.color.white, false);
        setRbDrawable(mRbInformation, R.drawable.botton_weixuanzhong_zixun, R.color.white, false);
        setRbDrawable(mRbChat, R.drawable.botton_weixuanzhong_hudong, R.color.white, false);

        switch (flag)
        {
            case 5:
                badgeViewChat.setVisibility(View.GONE);
                mPushChatCount = 0;
                setRbDrawable(mRbChat, R.drawable.botton_xuanzhong_hudong, R.color.blue, true);

                mTabHost.setCurrentTabByTag(CommonChatActivity.TAG);

                break;

            default:

                setRbDrawable(mRbMy, R.drawable.botton_xuanzhong_wo, R.color.blue, true);
                mTabHost.setCurrentTabByTag(TeacherMyActivity.TAG);
                break;
        }

    }

    /**
     * Type 5 feeds the chat badge, types 1 to 4 and 6 to 11 feed the message badge, and other
     * types are ignored. A count rises only while its button is unchecked, so pushes that arrive
     * while that tab is shown add nothing.
     */
    OnPushListener pushListener = new OnPushListener() {

        @Override
        public boolean onMessageArrived(int type, Object data)
        {
            switch (type)
            {
                case 1:
                case 2:
                case 3:
                case 4:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:

                    if (!mRbMessage.isChecked())
                    {
                        mPushMsgCount = mPushMsgCount + 1;
                        badgeView.setVisibility(View.VISIBLE);
                        badgeView.setBadgeCount(mPushMsgCount);
                    }
                    break;
                case 5:

                    if (!mRbChat.isChecked())
                    {
                        mPushChatCount = mPushChatCount + 1;
                        badgeViewChat.setVisibility(View.VISIBLE);
                        badgeViewChat.setBadgeCount(mPushChatCount);
                    }

                    break;
                default:
                    break;
            }

            // Returns false for every type.
            return false;
        }
    };

}
