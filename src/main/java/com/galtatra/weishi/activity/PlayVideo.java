/*
 * Plays a local file named by the FILE_PATH extra in a VideoView with the platform
 * MediaController, with the top bar hidden and a back view that finishes the screen.
 */
package com.galtatra.weishi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.galtatra.weishi.R;

/**
 * 播放本地视频 (extra FILE_PATH) that the system player can play, with the system's controls.
 */
public class PlayVideo extends BaseActivity {

	private String filePath = null;
	private VideoView videoView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_video);
		showTopView(false);
		filePath = getIntent().getStringExtra("FILE_PATH");
		videoView = (VideoView) findViewById(R.id.surfaceview_1);
		findViewById(R.id.videoback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Without a path the player is never set up, and only the back view does anything.
		if (filePath != null) {
			videoView.setMediaController(new MediaController(this));
			videoView.setVideoPath(filePath);
			videoView.start();
		}
	}
}
