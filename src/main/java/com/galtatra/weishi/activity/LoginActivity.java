/*
 * Logs the user in and returns RESULT_OK to the caller once done. The account path checks both
 * fields, then sends the name with an MD5-derived password. It reacts to the start, success and
 * failure messages that the HTTP helper posts to the handler. The WeChat path only sends an
 * authorization request, and no answer comes back here, so onResume checks the shared login flag
 * and finishes when it is set.
 */
package com.galtatra.weishi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galtatra.weishi.R;
import com.galtatra.weishi.entity.Constant;
import com.galtatra.weishi.http.HttpHelper;
import com.galtatra.weishi.http.HttpMsg;
import com.galtatra.weishi.http.HttpType;
import com.galtatra.weishi.utils.Md5Encode;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 用户登陆. Started for a result by the personal page and the comment view; returns RESULT_OK once
 * logged in, with account and password here or with WeChat (WXEntryActivity logs in, then this
 * screen resumes).
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText etName = null;//账号
	private EditText etPwd = null;//密码
	private TextView tvLogin = null;//登陆
	private View ivWeixin = null;//微信登陆

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HttpMsg.NO_NET_WORK_CONNECT) {
				showToast("无网络连接");
			} else if (msg.what == HttpMsg.LOGIN_START) {
				// The button text doubles as the progress indicator, and LOGIN_FAIL sets it back.
				tvLogin.setText("正在登陆...");
			} else if (msg.what == HttpMsg.LOGIN_SUCCESS) {
				setResult(RESULT_OK);
				finish();
			} else if (msg.what == HttpMsg.LOGIN_FAIL) {
				// A null or empty error text falls back to a generic failure message.
				String error = (String) msg.obj;
				if (TextUtils.isEmpty(error))
					error = "登陆失败";
				showToast(error);
				tvLogin.setText("登陆");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setCenterString("登陆");
		etName = (EditText) findViewById(R.id.login_view_username);
		etPwd = (EditText) findViewById(R.id.login_view_password);
		tvLogin = (TextView) findViewById(R.id.login_view_login);
		ivWeixin = findViewById(R.id.iv_login_weixin);
		tvLogin.setOnClickListener(this);
		ivWeixin.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从微信登陆回来
		if (Constant.isLogin) {
			// onResume also runs right after onCreate, so a user who is already logged in is sent
			// straight back with RESULT_OK and never sees the form.
			setResult(RESULT_OK);
			finish();
		}
	}

	private void login() {
		String name = etName.getText().toString().trim();
		// Unlike the name, the password is not trimmed, so leading or trailing spaces count as
		// part of it.
		String pwd = etPwd.getText().toString();
		if (TextUtils.isEmpty(name)) {
			showToast("请输入账号");
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			showToast("请输入密码");
			return;
		}
		HttpHelper httpHelper = new HttpHelper(handler, getActivity());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "userLogin"));
		params.add(new BasicNameValuePair("username", name));
		// Only the form produced by Md5Encode.generatePassword goes into the request, not the
		// typed text.
		params.add(new BasicNameValuePair("password", Md5Encode.generatePassword(pwd)));
		httpHelper.startHttp(HttpType.Login, params);
	}

	//微信授权，结果回到WXEntryActivity
	private void loginByWeixin() {
		// The same app id is used to create the API and to register it; sendReq then hands control
		// over to WeChat.
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		api.registerApp("YOUR_WX_APP_ID");
		SendAuth.Req req = new SendAuth.Req();
		// snsapi_userinfo is the WeChat scope that asks for the user's profile information as well
		// as identity.
		req.scope = "snsapi_userinfo";
		api.sendReq(req);
	}

	@Override
	public void onClick(View v) {
		if (v == tvLogin) {
			login();
		} else if (v == ivWeixin) {
			loginByWeixin();
		}
	}
}
