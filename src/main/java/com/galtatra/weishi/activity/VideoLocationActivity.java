package com.galtatra.weishi.activity;

import android.os.Bundle;

import com.galtatra.weishi.R;

/**
 * 视频位置 on a map (extras LON and LAT).
 */
public class VideoLocationActivity extends BaseActivity {

	private String lon = null;
	private String lat = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_location);
		setCenterString("视频位置");
		lon = getIntent().getStringExtra("LON");
		lat = getIntent().getStringExtra("LAT");
	}
}
