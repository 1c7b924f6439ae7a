/*
 * Lets the user change their password. A tap on the confirm text runs resetPwd, which checks the
 * three fields on the device and then sends an updatePwd request through an HttpHelper built with
 * this activity's handler. The handler reacts to the HttpMsg codes: it updates the button text and
 * shows toasts, and on success it stores the encoded new password locally and closes the screen.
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
import com.galtatra.weishi.entity.LocalDataEntity;
import com.galtatra.weishi.http.HttpHelper;
import com.galtatra.weishi.http.HttpMsg;
import com.galtatra.weishi.http.HttpType;
import com.galtatra.weishi.utils.Md5Encode;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/************************************************************
 * 类描述：修改密码
 ************************************************************/
public class PwdEditActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText etOldPwd = null; // 原密码
	private EditText etNewPwd = null; // 新密码
	private EditText etPwdConfirm = null; // 确认密码
	private TextView tvConfirm = null; // 确认修改

	private HttpHelper httpHelper = null;

	/**
	 * Receives the progress codes for the request started in resetPwd; both the failure and
	 * success branches restore the button label that the start branch replaced.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HttpMsg.NO_NET_WORK_CONNECT) {
				showToast("无网络连接");
			} else if (msg.what == HttpMsg.PWD_RESET_START) {
				tvConfirm.setText("正在处理...");
			} else if (msg.what == HttpMsg.PWD_RESET_SUCCESS) {
				// Reads the new-password field again and stores its encoded form, so the later
				// old-password check in resetPwd compares against the new value.
				LocalDataEntity.newInstance(getActivity()).setUserPwd(Md5Encode.generatePassword(etNewPwd.getText().toString()));
				tvConfirm.setText("确认修改");
				finish();
			} else if (msg.what == HttpMsg.PWD_RESET_FAIL) {
				// A failure may carry a server message in obj; null or empty falls back to a
				// generic text.
				String error = (String) msg.obj;
				if (TextUtils.isEmpty(error))
					error = "操作失败";
				showToast(error);
				tvConfirm.setText("确认修改");
			}
		};
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwd_edit);

		etOldPwd = (EditText) findViewById(R.id.et_pwd_edit_old);
		etNewPwd = (EditText) findViewById(R.id.et_pwd_edit_new);
		etPwdConfirm = (EditText) findViewById(R.id.et_pwd_edit_confirm);
		tvConfirm = (TextView) findViewById(R.id.tv_pwd_edit_confirm);
		tvConfirm.setOnClickListener(this);

		setCenterString("修改密码");
	}

	private void resetPwd() {
		String oldPwd = LocalDataEntity.newInstance(getActivity()).getPwd();
		// The old-password check runs only when a password is stored locally, comparing the stored
		// string with the encoded input ignoring case; with nothing stored, any old-password input
		// passes.
		if (!TextUtils.isEmpty(oldPwd) && !oldPwd.equalsIgnoreCase(Md5Encode.generatePassword(etOldPwd.getText().toString()))) {
			showToast("原密码错误");
			return;
		}
		String newPwd = etNewPwd.getText().toString();
		
		// Accepted lengths are 6 to 16 characters: "12345" is rejected here, and a 17-character
		// value is rejected by the next check.
		if(newPwd.length()<6){
			showToast("请输入6位数新密码");
			return;
		}
		if(newPwd.length()>16){
			showToast("密码不能超过16位");
			return;
		}

		String newPwdConfirm = etPwdConfirm.getText().toString();
		if (!newPwdConfirm.equals(newPwd)) {
			showToast("两次新密码不一致");
			return;
		}
		
		if(newPwdConfirm.length()>16){
			showToast("密码不能超过16位");
			return;
		}

		// Both password fields carry the encoded confirmed value, which at this point equals the
		// new password.
		httpHelper = new HttpHelper(handler, getActivity());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "updatePwd"));
		params.add(new BasicNameValuePair("uid", LocalDataEntity
				.newInstance(this.getActivity()).getUserId()));
		params.add(new BasicNameValuePair("password", Md5Encode.generatePassword(newPwdConfirm)));
		params.add(new BasicNameValuePair("password2", Md5Encode.generatePassword(newPwdConfirm)));
		httpHelper.startHttp(HttpType.ResetPwd, params);
	}

	@Override
	public void onClick(View v) {
		if (v == tvConfirm) {
			resetPwd();
		}
	}
}
