/*
 * Shows a swipeable gallery: the image paths arrive joined in one extra, each page loads its image
 * on demand, and a label tracks the current page as "n/total".
 */
package com.evvodex.edutohome.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvodex.edutohome.demo.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Pages through a notice's images: extras "result_data" (paths joined by ';') and "position".
 */
public class PreviewViewPage extends Activity {

	private String[] mUrls;
	private TextView mTvIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview_view_page);
		// Split gives one page per path, so "/a.jpg;/b.jpg" yields two pages, and trailing empty
		// pieces are dropped.
		mUrls = getIntent().getStringExtra("result_data").split(";");
		mTvIndex = (TextView) findViewById(R.id.preview_tv_index);
		ViewPager pager = (ViewPager) findViewById(R.id.preview_vp);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mUrls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(PreviewViewPage.this);
				// Each stored path is appended to a fixed server prefix to form the image URL.
				ImageLoader.getInstance().displayImage("https://203.0.113.10" + mUrls[position], iv);
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Pages the pager discards are removed, so only nearby images stay attached.
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		int position = getIntent().getIntExtra("position", 0);
		pager.setCurrentItem(position);
		// The label is set directly rather than relying on a selection callback for the initial
		// jump.
		showIndex(position);
	}

	private void showIndex(int position) {
		// The count is one-based for display, so position 0 of three images reads "1/3".
		mTvIndex.setText((position + 1) + "/" + mUrls.length);
	}
}
