/*
 * Displays one notice handed over in the Intent extras: title, date, creator, HTML-rendered
 * content, a rounded avatar and a grid of attached images. onCreate sets the layout, injects the
 * views, fills the title bar and then runs initData. initData reads an Information under
 * "result_data" and a title under "resource_title". Tapping a grid image opens PreviewViewPage.
 * The passed bundle is the incoming extras with result_data replaced by the raw image-URL string
 * and the tapped position added.
 */
package com.evvodex.edutohome.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.evvodex.edutohome.adapter.GridViewAdapterForImgv;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.Information;
import com.evvodex.edutohome.util.DefaultAnimateFirstDisplayListener;
import com.evvodex.edutohome.util.DefaultDisplayImageOptions;
import com.evvodex.edutohome.widget.MyGridView;
import com.evvodex.edutohome.widget.MyTextView;

public class NoticeDetailedActivity extends BaseActivity {
	private static final String TAG = NoticeDetailedActivity.class
			.getSimpleName();

	@ViewInject(R.id.gv_imgs)
	MyGridView mGvImgs;
	@ViewInject(R.id.tv_title)
	TextView mTvTitle;
	@ViewInject(R.id.tv_addtime)
	TextView mTvDate;
	@ViewInject(R.id.imgv_icon)
	ImageView mIcon;
	@ViewInject(R.id.tv_creator)
	TextView mTvCreator;
	@ViewInject(R.id.tv_content)
	MyTextView mTvContent;

	protected ImageLoader mImageLoader;
	private ImageLoadingListener mAnimateFirstListener;
	private DisplayImageOptions mOptions;

	public NoticeDetailedActivity() {
		super(TAG, false);
	}

	@Override
	public boolean isInteractivePopGestureRecognizer() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_notice_detailee);
		ViewUtils.inject(this);
		initTitle();
		initData();
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		mImgvLeft.setSelected(true);
		// This title is short-lived: initData runs after initTitle in onCreate and overwrites
		// mTtitle with resource_title.
		mTtitle.setText(getString(R.string.notice_jilu));
		mTvRight.setVisibility(View.INVISIBLE);
	}

	Information information = null;

	/**
	 * 初始化数据
	 */
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		// Requires extras holding a Serializable Information under result_data; without them the
		// dereferences below throw.
		information = (Information) bundle.getSerializable("result_data");
		mTtitle.setText(bundle.getString("resource_title"));
		mTvDate.setText(information.getAddtime());
		mTvTitle.setText(information.getTitle());
		mTvCreator.setText(information.getCreator());
		// Content is parsed as HTML, so tags in it render as formatting rather than as text.
		mTvContent.setText(Html.fromHtml(information.getContent()));
		// 显示图片
		mOptions = DefaultDisplayImageOptions
				.getRoundedDisplayImageOptions(mContext);
		mAnimateFirstListener = new DefaultAnimateFirstDisplayListener();
		mImageLoader = ImageLoader.getInstance();// 图片
		// The avatar URL is the fixed host with the entity's user-picture path appended.
		mImageLoader.displayImage("https://203.0.113.1"
				+ information.getUserPic(), mIcon, mOptions,
				mAnimateFirstListener);
		// The grid gets an adapter only for a non-empty img_urls; the string is split on ';', so
		// "a.jpg;b.jpg" yields two cells.
		if (!information.getImgUrls().equals("")) {
			String[] imgUrls = information.getImgUrls().split(";");
			GridViewAdapterForImgv adapter = new GridViewAdapterForImgv(
					mContext, imgUrls);
			mGvImgs.setAdapter(adapter);
		}
		mGvImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The passed bundle keeps resource_title and any other incoming extras alongside
				// the image string and position.
				Bundle bundle = getIntent().getExtras();
				bundle.putSerializable("result_data",
						information.getImgUrls());
				bundle.putInt("position", position);
				gotoActivity(bundle, PreviewViewPage.class);
			}
		});
	}

	@Override
	@OnClick({})
	public void onClick(View v) {
		super.onClick(v);
		// No ids are registered in @OnClick and only default exists, so clicks do nothing beyond
		// super.onClick.
		switch (v.getId()) {
		
		default:
			break;
		}
	}
}
