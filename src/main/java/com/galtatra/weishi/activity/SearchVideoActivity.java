package com.galtatra.weishi.activity;

import android.os.Bundle;

import com.galtatra.weishi.R;

/**
 * 搜索视频
 */
public class SearchVideoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_video);
		setCenterString("搜索");
	}
}
