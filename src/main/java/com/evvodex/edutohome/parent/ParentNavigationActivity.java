/*
 * Acts as the parent's main screen: a tab host with five activity tabs, switched by four radio
 * buttons along the bottom. Pushes from NotificationCenter are counted per category and shown as
 * badges on the message and chat buttons while those tabs are not selected. Opening a tab clears
 * its badge and count. onCreate must run its steps in order (layout, tab host, injection, badges,
 * tabs, listener registration, then the MQTTServiceP start), and onNewIntent later re-selects a
 * tab from the intent's request_flag.
 */
package com.evvodex.edutohome.parent;

import android.app.TabActivity;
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
import com.evvodex.edutohome.constants.InterfaceDefinition.IPushType;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.interf.OnPushListener;
import com.evvodex.edutohome.service.MQTTServiceP;
import com.evvodex.edutohome.ui.CommonChatActivity;
import com.evvodex.edutohome.ui.InformationActivity;
import com.evvodex.edutohome.util.NotificationCenter;
import com.umeng.update.UmengUpdateAgent;

public class ParentNavigationActivity extends TabActivity {
    public static final String TAG = ParentNavigationActivity.class.getSimpleName();

    /**
     * ViewUtils.inject fills these in onCreate. Because they are static, they hold the views of
     * the most recently created instance.
     */
    @ViewInject(R.id.act_parent_navigation_rb_my)
    public static RadioButton mRbMy;
    @ViewInject(R.id.act_parent_navigation_rb_message)
    public static RadioButton mRbMessage;
    @ViewInject(R.id.act_parent_navigation_rb_information)
    public static RadioButton mRbInformation;
    @ViewInject(R.id.act_parent_navigation_rb_chat)
    public static RadioButton mRbChat;

    public static TabHost mTabHost;
    BadgeView badgeView = null;
    /**
     * Counts message-type pushes received since the message tab was last opened; badgeView
     * displays it.
     */
    private int mPushMsgCount = 0;

    BadgeView badgeViewChat = null;
    /**
     * Counts chat pushes received since the chat tab was last opened; badgeViewChat displays it.
     */
    private int mPushChatCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_parent_navigation);
        // Fetched after setContentView because the TabHost comes from the inflated layout.
        mTabHost = getTabHost();
        UmengUpdateAgent.update(this);
        ViewUtils.inject(this);

        // Must follow inject, since setTargetView attaches the badge to the injected mRbMessage.
        // The chat badge below is set up the same way on mRbChat.
        badgeView = new BadgeView(this);
        badgeView.setFocusable(false);
        badgeView.setBadgeGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        badgeView.setTargetView(mRbMessage);
        badgeView.setBadgeMargin(0, 0, -10, 0);

        badgeViewChat = new BadgeView(this);
        badgeViewChat.setFocusable(false);
        badgeViewChat.setBadgeGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        badgeViewChat.setTargetView(mRbChat);
        badgeViewChat.setBadgeMargin(0, 0, -10, 0);

        initTabHost();
        // Paired with unregister in onDestroy so that this listener, which updates this activity's
        // badges, is not kept after destruction.
        NotificationCenter.register(pushListener);
        // The service's preference setup happens here, before startService launches it.
        MQTTServiceP.initSharedPreferences(this);
        Intent serviceIntent = new Intent();
        serviceIntent.setClass(ParentNavigationActivity.this, MQTTServiceP.class);
        startService(serviceIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationCenter.unregister(pushListener);
    }

    /**
     * Sorts each push into one of two counters. Ten types (attendance, homework, reviews,
     * performance, notice, call, leave, leave audit, teacher notify, message reply) feed the
     * message badge, CHATINTERACT feeds the chat badge, and any other type is ignored.
     */
    OnPushListener pushListener = new OnPushListener() {

        @Override
        public boolean onMessageArrived(int type, Object obj) {
            switch (type) {
                case IPushType.ATTENDANCE:
                case IPushType.HOMEWORK:
                case IPushType.REVIEWS:
                case IPushType.PERFORMANCE:
                case IPushType.NOTICE:
                case IPushType.CALL:
                case IPushType.LEAVE:
                case IPushType.LEAVEAUDIT:
                case IPushType.TEANOTIFY:
                case IPushType.MSGREPLY:
                    // A push is counted only when its tab is not showing. For example, two
                    // HOMEWORK pushes and one NOTICE arriving while the chat tab is active make
                    // the badge show 3. Pushes that arrive while the message tab is checked add
                    // nothing.
                    if (!mRbMessage.isChecked()) {
                        mPushMsgCount++;
                        badgeView.setVisibility(View.VISIBLE);
                        badgeView.setBadgeCount(mPushMsgCount);
                    }
                    break;
                // chat message
                case IPushType.CHATINTERACT:
                    if (!mRbChat.isChecked()) {
                        mPushChatCount++;
                        badgeViewChat.setVisibility(View.VISIBLE);
                        badgeViewChat.setBadgeCount(mPushChatCount);
                    }
                    break;
            }
            return false;
        }
    };

    /**
     * Each tab's tag and indicator are the target activity's TAG, the same string the click
     * handlers pass to setCurrentTabByTag, so tab switching depends on these constants staying
     * distinct. The first tab added, ParentMyActivity, is the one the tab host shows first.
     */
    private void initTabHost() {
        mTabHost.addTab(mTabHost.newTabSpec(ParentMyActivity.TAG).setIndicator(ParentMyActivity.TAG)
                        .setContent(new Intent(this, ParentMyActivity.class)));

        mTabHost.addTab(mTabHost.newTabSpec(ParentMessageActivity.TAG).setIndicator(ParentMessageActivity.TAG)
                        .setContent(new Intent(this, ParentMessageActivity.class)));

        mTabHost.addTab(mTabHost.newTabSpec(InformationActivity.TAG).setIndicator(InformationActivity.TAG)
                        .setContent(new Intent(this, InformationActivity.class)));

        mTabHost.addTab(mTabHost.newTabSpec(CommonChatActivity.TAG).setIndicator(CommonChatActivity.TAG)
                        .setContent(new Intent(this, CommonChatActivity.class)));

        mTabHost.addTab(mTabHost.newTabSpec(ParentSettingActivity.TAG).setIndicator(ParentSettingActivity.TAG)
                        .setContent(new Intent(this, ParentSettingActivity.class)));
    }

    /**
     * Handles four of the five tabs; the setting tab has no button in this list. Each click first
     * resets all four buttons to the unselected icon and white text, then re-selects only the
     * tapped one, so exactly one button shows as selected.
     */
    @OnClick({R.id.act_parent_navigation_rb_my, R.id.act_parent_navigation_rb_message, R.id.act_parent_navigation_rb_information, R.id.act_parent_navigation_rb_chat})
    private void onClick(View v) {
        setRbDrawable(mRbMy, R.drawable.botton_weixuanzhong_wo, R.color.white, false);
        setRbDrawable(mRbMessage, R.drawable.botton_weixuanzhong_xiaoxi, R.color.white, false);
        setRbDrawable(mRbInformation, R.drawable.botton_weixuanzhong_zixun, R.color.white, false);
        setRbDrawable(mRbChat, R.drawable.botton_weixuanzhong_hudong, R.color.white, false);
        switch (v.getId()) {

            case R.id.act_parent_navigation_rb_my:
                // Clears the badge and counter that ParentMyActivity exposes as static members.
                ParentMyActivity.badgeViewmy.setVisibility(View.GONE);
                ParentMyActivity.mPushMsgCount = 0;
                setRbDrawable(mRbMy, R.drawable.botton_xuanzhong_wo, R.color.blue, true);
                mTabHost.setCurrentTabByTag(ParentMyActivity.TAG);
                break;

            case R.id.act_parent_navigation_rb_message:
                // Zeroing the count means the next push that arrives while another tab is active
                // shows 1 on the badge.
                mPushMsgCount = 0;//点击后
                setRbDrawable(mRbMessage, R.drawable.botton_xuanzhong_xiaoxi, R.color.blue, true);
                badgeView.setVisibility(View.GONE);
                mTabHost.setCurrentTabByTag(ParentMessageActivity.TAG);
                break;

            case R.id.act_parent_navigation_rb_information:
                setRbDrawable(mRbInformation, R.drawable.botton_xuanzhong_zixun, R.color.blue, true);
                mTabHost.setCurrentTabByTag(InformationActivity.TAG);
                break;

            case R.id.act_parent_navigation_rb_chat:
                badgeViewChat.setVisibility(View.GONE);
                mPushChatCount = 0;//点击后
                setRbDrawable(mRbChat, R.drawable.botton_xuanzhong_hudong, R.color.blue, true);
                mTabHost.setCurrentTabByTag(CommonChatActivity.TAG);
                break;
        }
    }

    /**
     * color is a color resource id resolved through getColor, not a color value. setBounds is
     * needed because setCompoundDrawables draws with the drawable's current bounds, which are set
     * here to its minimum size. The drawable goes in the top slot, above the button text.
     */
    private void setRbDrawable(RadioButton rb, int resId, int color, boolean checked) {
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        rb.setCompoundDrawables(null, drawable, null, null);
        rb.setTextColor(getResources().getColor(color));
        rb.setChecked(checked);
    }


    /**
     * Re-entry from an intent: request_flag chooses the tab and defaults to 0 when absent.
     * CHATINTERACT opens the chat tab and clears its badge and count. Any other value, including
     * the default, opens the my tab.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int type = intent.getIntExtra("request_flag", 0);
        setRbDrawable(mRbMy, R.drawable.botton_weixuanzhong_wo, R.color.white, false);
        setRbDrawable(mRbMessage, R.drawable.botton_weixuanzhong_xiaoxi, R.color.white, false);
        setRbDrawable(mRbInformation, R.drawable.botton_weixuanzhong_zixun, R.color.white, false);
        setRbDrawable(mRbChat, R.drawable.botton_weixuanzhong_hudong, R.color.white, false);
        switch (type) {
            // chat message
            case IPushType.CHATINTERACT:
                badgeViewChat.setVisibility(View.GONE);
                mPushChatCount = 0;
                setRbDrawable(mRbChat, R.drawable.botton_xuanzhong_hudong, R.color.blue, true);
                mTabHost.setCurrentTabByTag(CommonChatActivity.TAG);
                break;
            default:
                setRbDrawable(mRbMy, R.drawable.botton_xuanzhong_wo, R.color.blue, true);
                mTabHost.setCurrentTabByTag(ParentMyActivity.TAG);
                break;
        }
    }

}
