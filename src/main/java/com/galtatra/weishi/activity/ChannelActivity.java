package com.galtatra.weishi.activity;

import android.os.Bundle;

import com.galtatra.weishi.R;

/**
 * 频道管理. Started for a result (request 1) by the home page.
 */
public class ChannelActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel);
		setCenterString("频道管理");
	}
}
