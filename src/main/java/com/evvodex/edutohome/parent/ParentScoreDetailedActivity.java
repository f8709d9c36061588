/*
 * Hosts three score pages in a pager and keeps three buttons in step with the selected page. The
 * first button also opens a drop-down subject menu; picking a subject refetches scores through the
 * shared ParentScoreAllFragment instance. Intent extras choose the starting page and subject. The
 * menu needs the measured layout width, so it is built on the first global layout, and mlist,
 * mAdapter and menu stay null until then.
 */
package com.evvodex.edutohome.parent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvodex.edutohome.adapter.ListFragmentPagerAdapter;
import com.evvodex.edutohome.adapter.TabStringAdapter;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.ui.BaseActivity;
import com.evvodex.edutohome.widget.CustomViewPager;
import com.evvodex.edutohome.widget.DropDownMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 成绩详情
 * 
 */
public class ParentScoreDetailedActivity extends BaseActivity {

	private static final String TAG = ParentScoreDetailedActivity.class
			.getSimpleName();
	@ViewInject(R.id.act_parent_score_vp_result)
	private CustomViewPager mContentPager;
	@ViewInject(R.id.parent_socre_all_btn)
	Button mBtnAll;
	@ViewInject(R.id.parent_socre_yuekao_btn)
	Button mBtnYueKao;
	@ViewInject(R.id.parent_socre_qizhong_btn)
	Button mBtnQiZhong;
	/**
	 * mlist, mAdapter and menu are null until initDropDownMenu runs on the first layout pass.
	 */
	private ArrayList<String> mlist;
	private TabStringAdapter mAdapter = null;
	private ListFragmentPagerAdapter mContentAdapter = null;
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private DropDownMenu menu = null;
	/**
	 * Lets the global layout listener build the menu once; it is cleared after the first build.
	 */
	protected boolean condition = true;
	@ViewInject(R.id.parent_score_layout)
	LinearLayout mLayout = null;
	/**
	 * position is the starting subject index, mCurrentItem the starting page, mPosition the index
	 * of the subject shown on the first button, and mChosenCurriculum the last subject picked from
	 * the menu.
	 */
	int position = 0;
	private int mCurrentItem = 0;
	private int mPosition = 0;
	private String mCurriculum = "";
	private String mChosenCurriculum = "";

	public ParentScoreDetailedActivity() {
		super(TAG, false);
	}

	@Override
	public boolean isInteractivePopGestureRecognizer() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_parent_score_detailed);
		ViewUtils.inject(this);
		// initTitle reads the extras that init needs (mCurriculum, mCurrentItem), so it has to run
		// first; initmParentRgWidth only registers the deferred menu setup.
		initTitle();
		init();
		initmParentRgWidth();
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		Bundle bundle = getIntent().getExtras();
		// Missing int extras read as 0, giving the first page and the first subject.
		position = bundle.getInt("result_data");
		mCurriculum = bundle.getString("Curriculum");
		mCurrentItem = bundle.getInt("result_flag");
		mPosition = bundle.getInt("Position");
		// A value outside 0 to 2 leaves all three buttons unselected.
		switch (mCurrentItem) {
		case 0:
			mBtnAll.setSelected(true);
			break;
		case 1:
			mBtnYueKao.setSelected(true);
			break;
		case 2:
			mBtnQiZhong.setSelected(true);
			break;
		}
		mImgvLeft.setSelected(true);
		mTtitle.setText(getString(R.string.performance));
	}

	private void init() {

		// Page order 0, 1, 2 matches the button indexes used by SelectButton and onClick.
		mFragments.add(ParentScoreAllFragment.newInstance(mCurriculum));
		mFragments.add(ParentScoreYueKaoFragment.newInstance());
		mFragments.add(ParentScoreQiZhongFragment.newInstance());
		mContentAdapter = new ListFragmentPagerAdapter(
				getSupportFragmentManager(), mFragments);

		mContentPager.setAdapter(mContentAdapter);
		mContentPager.setOffscreenPageLimit(0);
		mContentPager.setPagingEnabled(true);
		mContentPager.setCurrentItem(mCurrentItem, true);

		mContentPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Returning to page 0 always resets the subject to "语文" and refetches, dropping
				// any earlier menu choice; mPosition goes back to 0 so the button label and menu
				// highlight agree.
				if (arg0 == 0) {
					ParentScoreAllFragment
							.newInstance("语文").getParentScore();
					mBtnAll.setText("语文");
					mBtnAll.setSelected(true);
					mBtnYueKao.setSelected(false);
					mBtnQiZhong.setSelected(false);
					mPosition = 0;
					if (mAdapter != null) {
						mAdapter.setCurSelPos(0);
					}
				} else {
					SelectButton(arg0);
				}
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
	@OnClick({ R.id.parent_socre_all_btn, R.id.parent_socre_yuekao_btn,
			R.id.parent_socre_qizhong_btn })
	public void onClick(View v) {
		// All three buttons are cleared first, so SelectButton is left to reselect one.
		mBtnAll.setSelected(false);
		mBtnYueKao.setSelected(false);
		mBtnQiZhong.setSelected(false);
		super.onClick(v);
		switch (v.getId()) {
		case R.id.parent_socre_all_btn:
			// The menu opens only when the first page is already visible; a tap from another page
			// just switches pages.
			if (ParentScoreAllFragment
					.newInstance("语文")
					.getUserVisibleHint()) {
				menu.showAsDropDown(v);
			}
			SelectButton(0);
			break;
		case R.id.parent_socre_yuekao_btn:
			SelectButton(1);
			break;
		case R.id.parent_socre_qizhong_btn:
			SelectButton(2);
			break;
		default:
			break;
		}

	}

	private void initmParentRgWidth() {

		ViewTreeObserver vto = mLayout.getViewTreeObserver();
		// This listener fires on every layout pass; condition limits the menu build to the first
		// one.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (condition) {
					initDropDownMenu(mLayout.getMeasuredWidth());
					condition = false;
				}
			}
		});
	}

	private void SelectButton(int page) {
		mBtnAll.setSelected(false);
		mBtnYueKao.setSelected(false);
		mBtnQiZhong.setSelected(false);

		switch (page) {

		case 0:
			mBtnAll.setSelected(true);
			// The page 0 label comes from mlist at mPosition, so this needs the menu to have been
			// built.
			mBtnAll.setText(mlist.get(mPosition));
			break;
		case 1:
			mBtnYueKao.setSelected(true);
			mBtnAll.setText(getString(R.string.all));
			break;
		case 2:
			mBtnQiZhong.setSelected(true);
			mBtnAll.setText(getString(R.string.all));
			break;

		}

		mContentPager.setCurrentItem(page);
	}

	private void initDropDownMenu(int width) {

		// Icon i pairs with subject i. mlist takes the first nine strings of gv_score, so that
		// array must hold at least nine entries.
		int[] mImgs = new int[] { R.drawable.yuwen, R.drawable.shuxue,
				R.drawable.yingyu, R.drawable.lishi, R.drawable.dili,
				R.drawable.shengwu, R.drawable.wuli, R.drawable.huaxue,
				R.drawable.zhengzhi };

		String[] subjects = getResources().getStringArray(R.array.gv_score);
		mlist = new ArrayList<String>();
		for (int i = 0; i < mImgs.length; i++) {
			mlist.add(subjects[i]);
		}
		mAdapter = new TabStringAdapter(mContext, mImgs, mlist);
		// For example, position 2 highlights entry 2 and shows the third subject on the button;
		// position 9 or more shows the generic all label and highlights nothing.
		if (position < mImgs.length) {
			mAdapter.setCurSelPos(position);
			mBtnAll.setText(mlist.get(position));
		}else {
			mBtnAll.setText(getString(R.string.all));
		}
		
		// The menu width equals the layout's measured width passed in from onGlobalLayout.
		menu = new DropDownMenu(mContext, mAdapter, width) {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mChosenCurriculum = (String) parent.getAdapter().getItem(position);
				((TabStringAdapter) parent.getAdapter()).setCurSelPos(position);
				mAdapter.setCurSelPos(position);
				mPosition = position;
				// newInstance stores the chosen subject in the static field before getParentScore
				// reads it, so the refetch uses the new subject.
				ParentScoreAllFragment.newInstance(mChosenCurriculum).getParentScore();
				mBtnAll.setText(mChosenCurriculum);
				dismiss();
			}
		};

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
