/*
 * Shows one information item passed in the intent extras. It reads a serialized Information under
 * "result_data" and a screen title under "resource_title", fills the text views, renders the
 * content as HTML and loads the item's image into mImgv. The extras must be present: without them
 * getExtras returns null and reading the bundle throws.
 */
package com.evvodex.edutohome.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.Information;
import com.evvodex.edutohome.util.DefaultAnimateFirstDisplayListener;
import com.evvodex.edutohome.util.DefaultDisplayImageOptions;
import com.evvodex.edutohome.widget.MyTextView;

public class InformationDetailedActivity extends BaseActivity {

	private static final String TAG = InformationDetailedActivity.class
			.getSimpleName();
	@ViewInject(R.id.tv_title)
	TextView mTvTitle;
	@ViewInject(R.id.tv_date)
	TextView mTvDate;
	@ViewInject(R.id.tv_creator)
	TextView mTvCreator;
	@ViewInject(R.id.tv_content)
	MyTextView mTvContent;

	@ViewInject(R.id.imgv)
	ImageView mImgv;

	protected ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	private ImageLoadingListener mAnimateFirstListener;

	public InformationDetailedActivity() {
		super(TAG, false);
	}

	@Override
	public boolean isInteractivePopGestureRecognizer() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_information_detailed);
		ViewUtils.inject(this);
		initTitle();

		initData();
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		Information information = (Information) bundle
				.getSerializable("result_data");
		mTtitle.setText(bundle.getString("resource_title"));

		mTvDate.setText(information.getAddtime());
		mTvTitle.setText(information.getTitle());
		mTvCreator.setText(information.getCreator());
		// The content is parsed as HTML, so tags become styling instead of showing as text.
		mTvContent.setText(Html.fromHtml(information.getContent()));
		mOptions = DefaultDisplayImageOptions
				.getDefaultDisplayImageOptions(mContext);
		mAnimateFirstListener = new DefaultAnimateFirstDisplayListener();

		// getInstance returns the shared loader, which must already be initialized with a
		// configuration before displayImage is called.
		mImageLoader = ImageLoader.getInstance();

		// getImgUrls is appended directly to a fixed server prefix, so it must start with a slash.
		// For example, /img/a.jpg gives the prefix followed by /img/a.jpg.
		String imageUrl = "https://203.0.113.10" + information.getImgUrls();
		mImageLoader.displayImage(imageUrl, mImgv, mOptions,
				mAnimateFirstListener);

	}

	@Override
	protected void initTitle() {
		super.initTitle();
		mImgvLeft.setSelected(true);
		mTvRight.setVisibility(View.INVISIBLE);
	}
}
