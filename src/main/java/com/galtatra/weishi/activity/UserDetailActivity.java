/*
 * Shows and edits the logged-in user's profile, read from LocalDataEntity. Head and nickname
 * changes both go through editUser. editUser remembers the submitted pair in editName and editHead
 * and sends both fields together, so changing one resends the stored value of the other. On the
 * success message the remembered values are written back to LocalDataEntity, the view is refreshed
 * and RESULT_OK is set. The password row opens PwdEditActivity instead.
 */
package com.galtatra.weishi.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galtatra.weishi.R;
import com.galtatra.weishi.dialog.HeadSelectDialog;
import com.galtatra.weishi.entity.LocalDataEntity;
import com.galtatra.weishi.entity.UserInfor;
import com.galtatra.weishi.http.HttpHelper;
import com.galtatra.weishi.http.HttpMsg;
import com.galtatra.weishi.http.HttpType;
import com.galtatra.weishi.utils.ViewUtils;
import com.galtatra.weishi.view.common.CircleImageView;
import com.galtatra.weishi.view.common.ItemTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 个人信息 of the logged-in user: head image and nickname are changed at the server and kept in
 * LocalDataEntity, the password in PwdEditActivity. Started for a result by the personal page;
 * returns RESULT_OK once something has changed.
 */
public class UserDetailActivity extends BaseActivity implements View.OnClickListener {

	private CircleImageView civHead = null;//头像
	private ItemTextView itvName = null;//昵称
	private ItemTextView itvAccount = null;//账号
	private ItemTextView itvPwd = null;//修改密码
	/**
	 * These two fields hold the last submitted pair until the success message copies them into
	 * LocalDataEntity.
	 */
	private String editName = "";//提交的昵称
	private String editHead = "";//提交的头像

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HttpMsg.NO_NET_WORK_CONNECT) {
				showToast("无网络连接");
			} else if (msg.what == HttpMsg.USER_INFOR_EDIT_SUCCESS) {//修改成功
				// The local copy changes only after the server accepts the edit, so a failure
				// leaves it as it was.
				LocalDataEntity localDataEntity = LocalDataEntity.newInstance(getActivity());
				localDataEntity.setUserName(editName);
				localDataEntity.setUserHead(editHead);
				// RESULT_OK is set, but the screen stays open, so several edits can follow before
				// the user goes back.
				setResult(RESULT_OK);
				showUser();
			} else if (msg.what == HttpMsg.USER_INFOR_EDIT_FAIL) {
				String error = (String) msg.obj;
				if (TextUtils.isEmpty(error))
					error = "修改失败";
				showToast(error);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_detail);
		setCenterString("个人信息");
		civHead = (CircleImageView) findViewById(R.id.civ_account_head);
		itvName = (ItemTextView) findViewById(R.id.itv_account_login_name);
		itvAccount = (ItemTextView) findViewById(R.id.itv_account_login_user);
		itvPwd = (ItemTextView) findViewById(R.id.itv_account_login_pwd);
		itvPwd.getFirstView().setText("修改密码");
		itvName.showMoreButton(true);
		itvPwd.showMoreButton(true);
		civHead.setOnClickListener(this);
		itvName.setOnClick(this);
		itvPwd.setOnClick(this);
		showUser();
	}

	private void showUser() {
		UserInfor userInfor = LocalDataEntity.newInstance(this).getUserInfor();
		itvName.getFirstView().setText("昵称：" + userInfor.getUserName());
		itvAccount.getFirstView().setText("账号：" + userInfor.getUserAccount());
		// An empty head URL shows the default icon, and a URL that fails to load shows the error
		// image.
		if (!TextUtils.isEmpty(userInfor.getUserHead())) {
			Picasso.with(this).load(userInfor.getUserHead()).error(R.drawable.bg_image_error).into(civHead);
		} else {
			civHead.setImageResource(R.drawable.icon_head_default);
		}
	}

	private void editUser(String name, String head) {
		editName = name;
		editHead = head;
		HttpHelper httpHelper = new HttpHelper(handler, getActivity());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "updateInfor"));
		// The uid is read from local storage, so the logged-in user's id has to be stored there
		// before this screen sends anything.
		params.add(new BasicNameValuePair("uid", LocalDataEntity.newInstance(this).getUserId()));
		params.add(new BasicNameValuePair("nickname", name));
		params.add(new BasicNameValuePair("photo", head));
		httpHelper.startHttp(HttpType.UserInforEdit, params);
	}

	private void showHeadDialog() {
		final HeadSelectDialog dialog = new HeadSelectDialog(this);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				// Only a changed selection sends a request, so dismissing without a choice does
				// nothing; the current nickname is resent unchanged alongside the new head.
				if (dialog.isDataChanged()) {
					editUser(LocalDataEntity.newInstance(getActivity()).getUserName(), dialog.getSelectHead());
				}
			}
		});
		dialog.show();
	}

	private void showNameDialog() {
		final Dialog dialog = new Dialog(this, R.style.MMTheme_DataSheet);
		dialog.setContentView(R.layout.activity_user_infor_edit);
		final EditText etName = (EditText) dialog.findViewById(R.id.et_user_infor_edit_content);
		etName.setText(LocalDataEntity.newInstance(this).getUserName());
		dialog.findViewById(R.id.tv_dialog_user_infor_edit_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = etName.getText().toString().trim();
				// The dialog closes on confirm in every case, and an empty or blank name is
				// dropped with no request and no message.
				dialog.dismiss();
				if (!TextUtils.isEmpty(name)) {
					editUser(name, LocalDataEntity.newInstance(getActivity()).getUserHead());
				}
			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v == civHead) {
			showHeadDialog();
		} else if (v == itvName.getBgView()) {
			showNameDialog();
		} else if (v == itvPwd.getBgView()) {
			// The password is not edited here; PwdEditActivity is started with null extras.
			ViewUtils.startActivity(this, PwdEditActivity.class, null);
		}
	}
}
