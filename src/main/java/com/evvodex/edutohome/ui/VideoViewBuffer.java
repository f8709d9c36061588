package com.evvodex.edutohome.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evvodex.edutohome.demo.R;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class VideoViewBuffer extends BaseActivity implements MediaPlayer.OnInfoListener,
		MediaPlayer.OnBufferingUpdateListener {

	private static final String TAG = VideoViewBuffer.class.getSimpleName();
	private ProgressBar pb;

	private TextView downloadRateView, loadRateView;
	private VideoView mVideoView;

	private String url;
	private String type;

	public VideoViewBuffer() {
		super(TAG, false);
	}

	@Override
	public boolean isInteractivePopGestureRecognizer() {
		return false;
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		mImgvLeft.setSelected(true);
		mTtitle.setText(getString(R.string.play_video));
		mTvRight.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.videobuffer);
		initTitle();
		mVideoView = (VideoView) findViewById(R.id.buffer);
		pb = (ProgressBar) findViewById(R.id.probar);

		downloadRateView = (TextView) findViewById(R.id.download_rate);
		loadRateView = (TextView) findViewById(R.id.load_rate);
		url = getIntent().getStringExtra("url");
		type = getIntent().getStringExtra("type");
		// The activity stays open with no playback when this check fails.
		if (url == null || url.trim().isEmpty() || !url.startsWith("http://")) {
			Toast.makeText(this, "错误的视频播放地址", Toast.LENGTH_LONG).show();
			return;
		}
		Message msg = new Message();
		// playVideo runs later on the main thread through mHandler, not directly inside onCreate.
		mHandler.sendMessageDelayed(msg, 300);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			playVideo();
		}
	};

	public void playVideo() {
		Uri uri = Uri.parse(url);
		mVideoView.setVideoURI(uri);
		// Only on-demand playback gets playback controls; live streams play without a controller.
		if (type.equals("vod")) {
			mVideoView.setMediaController(new MediaController(this));
		}
		mVideoView.requestFocus();
		mVideoView.setOnInfoListener(this);
		mVideoView.setOnBufferingUpdateListener(this);
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.setPlaybackSpeed(1.0f);
			}
		});
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {

		switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				// The pause and the indicators apply only if the video is playing; the rate texts
				// are cleared so old values do not show.
				if (mVideoView.isPlaying()) {
					mVideoView.pause();
					pb.setVisibility(View.VISIBLE);
					downloadRateView.setText("");
					loadRateView.setText("");
					downloadRateView.setVisibility(View.VISIBLE);
					loadRateView.setVisibility(View.VISIBLE);

				}
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				// Playback restarts and the indicators are hidden whether or not the earlier
				// buffering start paused anything.
				mVideoView.start();
				pb.setVisibility(View.GONE);
				downloadRateView.setVisibility(View.GONE);
				loadRateView.setVisibility(View.GONE);
				break;
			case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
				// extra carries the rate value, so 250 is shown as "250kb/s  ".
				downloadRateView.setText("" + extra + "kb/s" + "  ");
				break;
		}
		// Every info event is reported as handled, including the kinds not matched above.
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// For example, 45 is shown as "45%"; the text is updated even while the view is hidden.
		loadRateView.setText(percent + "%");
	}
}
