/*
 * Hosts the five teacher message tabs (attendance, homework, TeacherPingYuFragment, score, notice)
 * in a view pager. A grid of tab labels, an underline indicator and the pager are kept in step:
 * grid clicks and page changes both update the grid selection, the indicator, the pager and the
 * title's right button. That button opens the record activity for the current page index, so the
 * order of fragments added in init must match the cases in initClickTitleRight and
 * selectTitleRightbg.
 */
package com.evvodex.edutohome.teacher;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvodex.edutohome.adapter.ListFragmentPagerAdapter;
import com.evvodex.edutohome.adapter.OptionsAdapter;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.ui.BaseActivity;
import com.evvodex.edutohome.util.LogUtil;
import com.evvodex.edutohome.viewpageindicator.UnderlinePageIndicator;
import com.evvodex.edutohome.widget.CustomViewPager;
import com.evvodex.edutohome.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心页面
 */
public class TeacherMessageActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        ViewPager.OnPageChangeListener {
    /** 日志标签 **/
    public final static String TAG = TeacherMessageActivity.class.getSimpleName();
    @ViewInject(R.id.act_teacher_message_gv_option)
    MyGridView mOptionGv;
    /**
     * Declared static and filled by ViewUtils.inject in onCreate.
     */
    @ViewInject(R.id.act_teacher_message_vp_result)
    public static CustomViewPager mContentPager;

    OptionsAdapter mOptionsAdapter = null;

    UnderlinePageIndicator mIndicator;

    private ListFragmentPagerAdapter mContentAdapter = null;

    private List<Fragment> mFragments = new ArrayList<Fragment>();

    public TeacherMessageActivity() {
        super(TAG, false);
    }

    @Override
    public boolean isInteractivePopGestureRecognizer() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_teacher_message);
        // Injection must come before init, which uses mOptionGv and mContentPager.
        ViewUtils.inject(this);
        initTitle();
        init();
    }
    
    /** 初始化头部 **/
    @Override
    protected void initTitle() {
        super.initTitle();
        mTtitle.setText(getString(R.string.navigation_message));
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.log(TAG, "======onStop=======");
    }

    private void init() {
        mIndicator = (UnderlinePageIndicator) findViewById(R.id.act_teacher_message_vp_indicator);
        // Grid position i labels fragment i, so this array must follow the order in which
        // fragments are added below.
        String[] options = getResources().getStringArray(R.array.message_tab);
        mOptionsAdapter = new OptionsAdapter(this, options);
        mOptionGv.setAdapter(mOptionsAdapter);
        mOptionGv.setOnItemClickListener(this);
        mFragments.add(TeacherAttendanceFragment.newInstance());
        mFragments.add(TeacherHomeworkFragment.newInstance());
        mFragments.add(TeacherPingYuFragment.newInstance());
        mFragments.add(TeacherScoreFragment.newInstance());
        mFragments.add(TeacherNoticeFragment.newInstance());
        // A limit of 5 pages on each side keeps all five fragments alive while swiping.
        mContentPager.setOffscreenPageLimit(5);
        mContentAdapter = new ListFragmentPagerAdapter(getSupportFragmentManager(), mFragments);
        mContentPager.setAdapter(mContentAdapter);
        mContentPager.setPagingEnabled(true);
        mIndicator.setViewPager(mContentPager);
        mIndicator.setOnPageChangeListener(this);
        mIndicator.setFades(false);
        // The screen starts on page 0, with the grid highlight and title button set to match.
        mOptionsAdapter.setCurSelPos(0);
        selectTitleRightbg(0);
        mContentPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A swipe updates the grid, indicator and title the same way a grid click does in
                // onItemClick.
                selectTitleRightbg(position);
                mOptionsAdapter.setCurSelPos(position);
                mIndicator.setCurrentItem(position);
                mContentPager.setCurrentItem(position, true);
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                
            }
            @Override
            public void onPageScrollStateChanged(int position) {
                
            }
        });
    }

    @OnClick({  })
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The title's right button opens the record screen for whichever tab is showing.
            case R.id.common_layout_tv_right:
                initClickTitleRight();
                break;
            default:
                break;
        }
    }

    /** 点击头部进入记录 **/
    private void initClickTitleRight() {
        // Indices 0 to 4 follow the fragment order in init; any other index does nothing.
        switch (mContentPager.getCurrentItem()) {
            case 0:
                gotoActivity(TeacherAttendancenoteActivity.class);
                break;
            case 1:
                gotoActivity(TeacherHomeWorkRecordActivity.class);
                break;
            case 2:
                gotoActivity(TeacherPingYuRecordActivity.class);
                break;
            case 3:
                gotoActivity(TeacherScoreRecordActivity.class);
                break;
            case 4:
                gotoActivity(TeacherNoticeRecordActivity.class);
                break;
        }
    }

    /** 根据标签显示不同的头部 **/
    private void selectTitleRightbg(int position) {
        Drawable img = getResources().getDrawable(R.drawable.jilu);
        // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
        // minimum size first.
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        mTvRight.setCompoundDrawables(img, null, null, null);
        mTvRight.setVisibility(View.VISIBLE);
        // Only the label changes per tab; the icon and visibility are the same for all five.
        switch (position) {
            case 0:
                mTvRight.setText(getString(R.string.attendance_note));
                break;
            case 1:
                mTvRight.setText(getString(R.string.homework_jilu));
                break;
            case 2:
                mTvRight.setText(getString(R.string.pingyu_jilu));
                break;
            case 3:
                mTvRight.setText(getString(R.string.scorejilu));
                break;
            case 4:
                mTvRight.setText(getString(R.string.notice_jilu));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only clicks from the tab grid are handled; the clicked position selects the page
        // directly.
        switch (parent.getId()) {
            case R.id.act_teacher_message_gv_option:
                selectTitleRightbg(position);
                mIndicator.setCurrentItem(position);
                mContentPager.setCurrentItem(position, true);
                mOptionsAdapter.setCurSelPos(position);
                break;
            default:
                break;
        }
    }
    /**
     * Empty implementations; page changes are handled by the listener set on the pager in init.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        
    }
    @Override
    public void onPageSelected(int position) {
        
    }
}
