package com.galtatra.weishi.activity;

import android.os.Bundle;

import com.galtatra.weishi.R;

/**
 * 个人信息 of the logged-in user. Started for a result by the personal page.
 */
public class UserDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_detail);
		setCenterString("个人信息");
	}
}
