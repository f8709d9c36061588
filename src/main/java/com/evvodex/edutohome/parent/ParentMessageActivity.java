/*
 * Shows the parent's message area as a row of option tabs above a swipeable pager of five
 * fragments, with an underline indicator under the tabs. A tap on a tab and a swipe of the pager
 * both lead to the same three updates: the option adapter's selected position, the indicator and
 * the pager's current page. This keeps all three on one index. Grid position and page index are
 * used interchangeably, so the order of R.array.message_tab must match the order in which init
 * adds the fragments.
 */
package com.evvodex.edutohome.parent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.evvodex.edutohome.adapter.ListFragmentPagerAdapter;
import com.evvodex.edutohome.adapter.OptionsAdapter;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.ui.BaseActivity;
import com.evvodex.edutohome.viewpageindicator.UnderlinePageIndicator;
import com.evvodex.edutohome.widget.CustomViewPager;
import com.evvodex.edutohome.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class ParentMessageActivity extends BaseActivity implements AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {
    UnderlinePageIndicator mIndicator;
    OptionsAdapter mOptionsAdapter = null;

    public static final String TAG = ParentMessageActivity.class.getSimpleName();
    @ViewInject(R.id.act_teacher_message_gv_option)
    MyGridView mOptionGv;
    @ViewInject(R.id.act_teacher_message_vp_result)
    public static CustomViewPager mContentPager;
    private ListFragmentPagerAdapter mContentAdapter = null;

    private List<Fragment> mFragments = new ArrayList<Fragment>();

    public ParentMessageActivity() {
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
        // Injection must run after setContentView so the annotated views exist, and before init,
        // which uses mOptionGv and mContentPager.
        ViewUtils.inject(this);
        initTitle();
        init();

    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTtitle.setText(getString(R.string.navigation_message));
    }


    private void init() {
        mIndicator = (UnderlinePageIndicator) findViewById(R.id.act_teacher_message_vp_indicator);

        // The labels come from the string array, and each label's index is the page it opens.
        mOptionsAdapter = new OptionsAdapter(this, this.getResources().getStringArray(R.array.message_tab));
        mOptionGv.setAdapter(mOptionsAdapter);
        mOptionGv.setOnItemClickListener(this);

        // Pages 0 to 4 are added in this order: attendance, homework, PingYu, score, notice.
        // Reordering these lines changes which tab label opens which page.
        mFragments.add(ParentAttendanceFragment.newInstance());
        mFragments.add(ParentHomeworkFragment.newInstance());
        mFragments.add(ParentPingYuFragment.newInstance());
        mFragments.add(ParentScoreFragment.newInstance());
        mFragments.add(ParentNoticeFragment.newInstance());

        mContentPager.setOffscreenPageLimit(0);
        mContentAdapter = new ListFragmentPagerAdapter(this.getSupportFragmentManager(), mFragments);
        mContentPager.setAdapter(mContentAdapter);
        mContentPager.setPagingEnabled(true);

        mIndicator.setViewPager(mContentPager);
        mIndicator.setOnPageChangeListener(this);
        mIndicator.setFades(false);

        // Marks the first tab as selected to match the pager, which starts on page 0.
        mOptionsAdapter.setCurSelPos(0);

        // Swipes end up here: the new page index is passed to the tab adapter and the indicator,
        // and the final setCurrentItem targets the page that is already selected.
        mContentPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mOptionsAdapter.setCurSelPos(position);
                mIndicator.setCurrentItem(position);
                mContentPager.setCurrentItem(position, true);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }



    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        switch (parent.getId()) {
            case R.id.act_teacher_message_gv_option:
                // Only the option grid is handled, and its position is used directly as the page
                // index. For example, tapping the fourth label (pos 3) shows the score page.
                mIndicator.setCurrentItem(pos);
                mContentPager.setCurrentItem(pos, true);
                mOptionsAdapter.setCurSelPos(pos);
                break;
        }
    }

    /**
     * The indicator reports page changes to these callbacks, but they do nothing. Syncing is done
     * by the listener that init sets on the pager.
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
    }

}
