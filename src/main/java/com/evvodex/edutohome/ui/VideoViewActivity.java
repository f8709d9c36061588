/*
 * Shows a screen with two lists, one of live videos and one of on-demand videos, filled from a
 * single server request, and opens a player for the tapped item. onCreate injects the views, sets
 * the title, attaches one shared click listener to both lists and then sends the request. The
 * response callback reads the "videos" array, splits its items by their type field and installs a
 * new adapter on each list view. Tapping an item passes its url and type as extras to
 * VideoViewBuffer for "vod" items and to VideoSurface for anything else. A progress dialog is
 * shown while data loads and is dismissed through the callback's onFinish.
 */
package com.evvodex.edutohome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.evvodex.edutohome.adapter.VideoAdapter;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.VideoObject;
import com.evvodex.edutohome.util.DefaultRequestCallBack;
import com.evvodex.edutohome.util.PacketUtil;
import com.evvodex.edutohome.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoViewActivity extends BaseActivity {

	private static final String TAG = VideoViewActivity.class.getSimpleName();

	/**
	 * Filled by ViewUtils.inject in onCreate and null before that, so addListener can only run
	 * after injection.
	 */
	@ViewInject(R.id.result_video_live)
	ListView mLiveLv = null;

	@ViewInject(R.id.result_video_vod)
	ListView mVodLv = null;

	/**
	 * Replaced by a new adapter on each successful response instead of being updated in place.
	 */
	VideoAdapter mLiveAdapter = null;
	VideoAdapter mVodAdapter = null;

	public VideoViewActivity() {
		super(TAG, false);
	}

	@Override
	public boolean isInteractivePopGestureRecognizer() {
		return false;
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_video_choose);
		// Must come before addListener, which calls methods on the injected list views.
		ViewUtils.inject(this);
		initTitle();// 头部
		addListener();// 添加事件
		GetVideos();
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		mImgvLeft.setSelected(true);
		mTtitle.setText(getString(R.string.choose_video));
		mTvRight.setVisibility(View.INVISIBLE);
	}

	// 添加事件
	private void addListener() {
		// 直播和点播列表共用：点击项目后播放对应视频
		AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter is taken from the clicked parent, which lets one listener serve both
				// the live list and the on-demand list.
				VideoAdapter adapter = (VideoAdapter) parent.getAdapter();
				adapter.notifyDataSetInvalidated();
				VideoObject video = (VideoObject) parent.getAdapter().getItem(position);
				Intent intent = null;
				// Only an exact "vod" type goes to the buffered player, and every other type goes
				// to VideoSurface; the lists filled below hold only "live" and "vod" items.
				if (video.getType().equals("vod")) {
					intent = new Intent(VideoViewActivity.this, VideoViewBuffer.class);
				} else {
					intent = new Intent(VideoViewActivity.this, VideoSurface.class);
				}
				intent.putExtra("url", video.getUrl());
				intent.putExtra("type", video.getType());
				startActivity(intent);
			}
		};

		mLiveLv.setOnItemClickListener(itemListener);
		mVodLv.setOnItemClickListener(itemListener);
	}

	// 获取视频接口
	private void GetVideos() {
		RequestParams param = new RequestParams();
		JSONObject json = new JSONObject();
		// An empty user id makes PacketUtil use the stored current user id, and the payload is an
		// empty JSON object.
		String packet = PacketUtil.getRequestPacket(mContext, "900247", "", json.toString());
		// The packet is sent as a query string parameter even though the request method is POST.
		param.addQueryStringParameter("requestData", packet);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getresult.do", param,
				new DefaultRequestCallBack(VideoViewActivity.this) {
			@Override
			protected void onFinish() {
				dismissProgressDialog();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// Runs on every progress callback, and each call shows the dialog again and resets
				// its content view.
				showProgressDialog(getString(R.string.obtain));
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				// super.onSuccess has already parsed the envelope and called onFinish, so the
				// dialog is gone before this parsing starts.
				if (isResponseSuccess()) {
					JSONObject jsonData;
					if (!StringUtil.isJSONObjectEmpty(jsonData = getDataObject())) {
						JSONArray array;
						if (!StringUtil.isJSONArrayEmpty(array = jsonData.optJSONArray("videos"))) {
							List<VideoObject> liveList = new ArrayList<VideoObject>();
							List<VideoObject> vodList = new ArrayList<VideoObject>();
							for (int i = 0; i < array.length(); i++) {
								VideoObject entity = new VideoObject();
								JSONObject item = array.optJSONObject(i);
								entity.setArea1(item.optString("area1name"));
								entity.setArea2(item.optString("area2name"));
								entity.setCameraid(item.optString("cameraid"));
								entity.setSchoolname(item.optString("schoolname"));
								entity.setType(item.optString("type"));
								entity.setUrl(item.optString("url"));
								entity.setDesc(item.optString("desc"));
								// Items whose type is neither "live" nor "vod" are dropped, and
								// only on-demand items get a start time; for example, types live,
								// vod and x give one entry in each list.
								if ("live".equals(entity.getType())) {
									liveList.add(entity);
								} else if ("vod".equals(entity.getType())) {
									entity.setStarttime(item.optString("starttime"));
									vodList.add(entity);
								}
							}
							// When "videos" is missing or empty, this is skipped and both lists
							// keep whatever adapters they had before.
							mLiveAdapter = new VideoAdapter(mContext, liveList);
							mLiveLv.setAdapter(mLiveAdapter);
							mVodAdapter = new VideoAdapter(mContext, vodList);
							mVodLv.setAdapter(mVodAdapter);
						}
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
			}
		});
	}
}
