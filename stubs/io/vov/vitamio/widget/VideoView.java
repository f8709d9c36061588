// Stand-in for Vitamio's VideoView (io.vov.vitamio.widget), written from the app's callers: a black view, no decoding.
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends View {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MediaPlayer mPlayer;
	private boolean mPlaying;
	private MediaPlayer.OnPreparedListener mOnPrepared;
	private MediaPlayer.OnInfoListener mOnInfo;
	private MediaPlayer.OnBufferingUpdateListener mOnBuffering;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
	}

	// "prepares" on the main thread: buffering start, 100%, buffering end, prepared
	public void setVideoURI(Uri uri) {
		// The uri is never read; each call replays the fixed sequence below.
		mPlaying = false;
		mPlayer = new MediaPlayer(getContext());
		final MediaPlayer mp = mPlayer;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mp != mPlayer) return;
				if (mOnInfo != null) mOnInfo.onInfo(mp, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
				if (mOnBuffering != null) mOnBuffering.onBufferingUpdate(mp, 100);
				if (mOnInfo != null) mOnInfo.onInfo(mp, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
				if (mOnPrepared != null) mOnPrepared.onPrepared(mp);
			}
		});
	}

	public void start() {
		// Only sets a flag; nothing is decoded or drawn.
		if (mPlayer != null) mPlaying = true;
	}

	public void pause() {
		mPlaying = false;
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	/**
	 * Ignored: no controller is attached or shown, unlike Vitamio.
	 */
	public void setMediaController(MediaController controller) {
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPrepared = l;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		mOnInfo = l;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		mOnBuffering = l;
	}
}
