/*
 * Hosts three content fragments in a swipeable pager and keeps a grid of tab labels and an
 * underline indicator in step with it. Tapping a grid cell moves the pager and the indicator to
 * that position. Swiping moves the grid selection and the indicator. A grid position is used
 * directly as a page index.
 */
package com.evvodex.edutohome.ui;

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
import com.evvodex.edutohome.viewpageindicator.UnderlinePageIndicator;
import com.evvodex.edutohome.widget.CustomViewPager;
import com.evvodex.edutohome.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class InformationActivity extends BaseActivity
		implements
			AdapterView.OnItemClickListener {

	public static final String TAG = InformationActivity.class
			.getSimpleName();

	@ViewInject(R.id.act_common_chat_gv_option)
	MyGridView mOptionGv;
	OptionsAdapter mOptionsAdapter = null;

	@ViewInject(R.id.act_teacher_information_vp_result)
	public static CustomViewPager mContentPager;
	private ListFragmentPagerAdapter mContentAdapter = null;

	UnderlinePageIndicator mIndicator;

	private List<Fragment> mFragments = new ArrayList<>();

	public InformationActivity() {
		super(TAG, false);
	}

	@Override
	public boolean isInteractivePopGestureRecognizer() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_teacher_information);

		ViewUtils.inject(this);
		initTitle();

		init();
	}

	private void init() {
		mTtitle.setText(getString(R.string.navigation_information));

		// The indicator is not annotated, so it is looked up by hand after setContentView.
		mIndicator = (UnderlinePageIndicator) findViewById(R.id.act_teacher_information_vp_indicator);

		mOptionsAdapter = new OptionsAdapter(this, getResources()
				.getStringArray(R.array.information_tab));
		mOptionGv.setAdapter(mOptionsAdapter);
		mOptionGv.setOnItemClickListener(this);

		// This order fixes page indices 0 to 2. The information_tab array must list its labels in
		// the same order, or grid taps open the wrong page.
		mFragments.add(LearningGuidanceFragment.newInstance());
		mFragments.add(ParentsClassroomFragment.newInstance());
		mFragments.add(NewsInformation.newInstance());
		mContentAdapter = new ListFragmentPagerAdapter(
				getSupportFragmentManager(), mFragments);
		mContentPager.setAdapter(mContentAdapter);
		mContentPager.setPagingEnabled(true);
		mIndicator.setViewPager(mContentPager);
		mIndicator.setFades(false);

		// Selects the first tab to match the pager's initial page.
		mOptionsAdapter.setCurSelPos(0);

		// Keeps the grid selection and the indicator on the newly selected page after a swipe.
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the option grid is handled; clicks from any other view id are ignored.
		switch (parent.getId()) {
		case R.id.act_common_chat_gv_option:
			mIndicator.setCurrentItem(position);
			mContentPager.setCurrentItem(position, true);
			mOptionsAdapter.setCurSelPos(position);
			break;
		default:
			break;
		}
	}
}
