// Stand-in for Vitamio's MediaPlayer (io.vov.vitamio), written from the app's callers: no decoding.
package io.vov.vitamio;

import android.content.Context;

public class MediaPlayer {
	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_BUFFERING_END = 702;
	public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 901;

	public MediaPlayer(Context context) {
	}

	/**
	 * Ignored here; Vitamio's player changes the playback rate.
	 */
	public void setPlaybackSpeed(float speed) {
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}
}
