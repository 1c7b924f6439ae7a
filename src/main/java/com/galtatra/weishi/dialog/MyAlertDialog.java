package com.galtatra.weishi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galtatra.weishi.R;

/**
 * 提示对话框 with two buttons. Either button closes it and then passes the click to the listener
 * set with setOnClickListener, which tells them apart by id (btn_my_alert_left / btn_my_alert_right).
 */
public class MyAlertDialog extends Dialog implements View.OnClickListener {

	private TextView tvTitle = null;
	private TextView tvInfor = null;
	private View.OnClickListener listener = null;
	private boolean isDismissed = false;

	public MyAlertDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_my_alert);
		tvTitle = (TextView) findViewById(R.id.tv_my_alert_title);
		tvInfor = (TextView) findViewById(R.id.tv_my_alert_infor);
		findViewById(R.id.btn_my_alert_left).setOnClickListener(this);
		findViewById(R.id.btn_my_alert_right).setOnClickListener(this);
	}

	public void setInfor(String title, String msg) {
		tvTitle.setText(title);
		tvInfor.setText(msg);
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	/**
	 * True from dismiss until the next show.
	 */
	public boolean isDismissed() {
		return isDismissed;
	}

	@Override
	public void show() {
		isDismissed = false;
		super.show();
	}

	@Override
	public void dismiss() {
		isDismissed = true;
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (listener != null) {
			listener.onClick(v);
		}
	}
}
