/*
 * Plays the stream named by the "url" extra in a Vitamio VideoView as soon as the screen opens.
 */
package com.evvodex.edutohome.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.evvodex.edutohome.demo.R;

import io.vov.vitamio.widget.VideoView;

/**
 * Live camera player: plays extra "url" (extra "type" is not "vod").
 */
public class VideoSurface extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_surface);
		VideoView videoView = (VideoView) findViewById(R.id.surface_video);
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
		// Focus lets the view receive key events, and playback starts without waiting for the
		// user.
		videoView.requestFocus();
		videoView.start();
	}
}
