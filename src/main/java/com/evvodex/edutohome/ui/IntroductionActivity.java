/*
 * On first run, shows four welcome images in a pager with a row of radio-button dots; otherwise
 * forwards straight to LauncherActivity. The first-run flag is read from preferences with a
 * default of true. It is cleared as soon as the intro is shown, so later launches skip the intro
 * even if the user leaves before pressing enter.
 */
package com.evvodex.edutohome.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evvodex.edutohome.adapter.DefaultPagerAdapter;
import com.evvodex.edutohome.constants.Constants;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class IntroductionActivity extends Activity {

	public static final String TAG = IntroductionActivity.class
			.getSimpleName();
	private Context mContext = this;
	private ViewPager mVpIntroduction;
	private RadioGroup mRgIndicator;
	private DefaultPagerAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (isFirstInstallation()) {
			setContentView(R.layout.act_introduction);
			initViews();
			addListener();
			// Cleared right after the intro is shown, before the user reaches the last page.
			PreferencesUtil.putBoolean(Constants.Preferences.Common, mContext,
					"first_installation", false);
		} else {
			// finish removes this screen, so pressing back from the launcher does not return here.
			startActivity(new Intent(this, LauncherActivity.class));
			finish();
		}
	}

	private void addListener() {
		mVpIntroduction.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Works because initIndicatorView gives dot i the id i. Page 2 checks the button
				// whose id is 2.
				mRgIndicator.check(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});
	}

	private boolean isFirstInstallation() {
		// A missing key reads as true, so a fresh install shows the intro.
		return PreferencesUtil.getBoolean(Constants.Preferences.Common, mContext,
				"first_installation", true);
	}

	private void initViews() {
		mVpIntroduction = (ViewPager) findViewById(R.id.vp_introduction);
		mRgIndicator = (RadioGroup) findViewById(R.id.act_introduction__rg_indicator);
		List<View> pageViews = new ArrayList<View>();
		pageViews.add(getImageViewWithDrawable(R.drawable.welcome1));
		pageViews.add(getImageViewWithDrawable(R.drawable.welcome2));
		pageViews.add(getImageViewWithDrawable(R.drawable.welcome3));
		pageViews.add(getImageViewWithDrawable(R.drawable.welcome4));
		mAdapter = new DefaultPagerAdapter(pageViews);
		mVpIntroduction.setAdapter(mAdapter);
		// Called after the adapter is set, because the number of dots comes from its count: four
		// pages give four dots.
		initIndicatorView();
	}

	/**
	 * Only btn_enter does anything: it opens the launcher and closes this screen.
	 */
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.btn_enter:
			startActivity(new Intent(this, LauncherActivity.class));
			finish();
			break;

		default:
			break;
		}
	}

	private void initIndicatorView() {
		for (int i = 0; i < mAdapter.getCount(); i++) {
			RadioButton indicator = (RadioButton) LayoutInflater.from(this)
					.inflate(R.layout.indicator, null);
			indicator.setId(i);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(getResources()
					.getDimensionPixelSize(R.dimen.indicator_size),
					getResources()
							.getDimensionPixelSize(R.dimen.indicator_size));
			params.leftMargin = getResources().getDimensionPixelSize(
					R.dimen.indicator_margin);
			params.rightMargin = getResources().getDimensionPixelSize(
					R.dimen.indicator_margin);

			mRgIndicator.addView(indicator, params);
		}
		// Checks the first dot to match the pager's first page.
		mRgIndicator.check(0);
	}

	private ImageView getImageViewWithDrawable(int resId) {
		ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(
				R.layout.layout_image, null);
		// Set as the background, so the image is stretched to the view's bounds.
		imageView.setBackgroundResource(resId);
		return imageView;
	}
}
