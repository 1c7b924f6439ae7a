package com.galtatra.weishi.activity;

import android.os.Bundle;

import com.galtatra.weishi.R;

import java.io.File;

/**
 * 播放本地视频 (extra FILE_PATH) that the system player can play.
 */
public class PlayVideo extends BaseActivity {

	private String filePath = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_video);
		filePath = getIntent().getStringExtra("FILE_PATH");
		if (filePath != null) {
			setCenterString(new File(filePath).getName());
		}
	}
}
