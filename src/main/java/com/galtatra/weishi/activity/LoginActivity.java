package com.galtatra.weishi.activity;

import android.os.Bundle;

import com.galtatra.weishi.R;

/**
 * 用户登陆. Started for a result by the personal page and the comment view.
 */
public class LoginActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setCenterString("登陆");
	}
}
