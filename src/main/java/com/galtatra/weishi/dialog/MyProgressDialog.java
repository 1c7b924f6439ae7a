/*
 * A loading dialog whose image spins for as long as the dialog is shown. One RotateAnimation is
 * built once in the constructor and started again on each show. It turns the image a full circle
 * around its centre each second at a constant rate.
 */
package com.galtatra.weishi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtatra.weishi.R;

/**
 * 加载对话框: a turning image above a title and a message.
 */
public class MyProgressDialog extends Dialog {

	private ImageView ivImg = null;
	private TextView tvTitle = null;
	private TextView tvInfor = null;
	private RotateAnimation rotate = null;

	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.progress_dialog);
		ivImg = (ImageView) findViewById(R.id.iv_progress_dialog_img);
		tvTitle = (TextView) findViewById(R.id.tv_progress_dialog_title);
		tvInfor = (TextView) findViewById(R.id.tv_progress_dialog_infor);
		rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(1000);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setInterpolator(new LinearInterpolator());
	}

	public void setInfor(String title, String msg) {
		tvTitle.setText(title);
		tvInfor.setText(msg);
	}

	/**
	 * false keeps the dialog open when the back key is pressed.
	 */
	public void setBackEnable(boolean isBackEnable) {
		// Passing true again lets the back key cancel the dialog; while it is false, the owner has
		// to dismiss it.
		setCancelable(isBackEnable);
	}

	@Override
	public void show() {
		super.show();
		// The animation starts after super.show, and each show starts it again from 0 degrees.
		ivImg.startAnimation(rotate);
	}
}
