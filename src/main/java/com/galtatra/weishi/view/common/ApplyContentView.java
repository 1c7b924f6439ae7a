/*
 * One selectable row in a list of options: it shows a text and a checkbox and remembers its
 * (parent, child) index pair. A tap on the background area first reports that pair to the listener
 * and then toggles the checkbox.
 */
package com.galtatra.weishi.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtatra.weishi.R;

public class ApplyContentView extends LinearLayout {
	private View parentView = null;
	private TextView tvContent = null;
	private CheckBox checkBox = null;
	private View viewBg = null;

	/**
	 * Both indices stay 0 until setIndex is called, and they are reported unchanged on every tap.
	 */
	private int parentIndex = 0;
	private int childIndex = 0;

	private OnChildClickListener onChildClickListener = null;

	public interface OnChildClickListener {
		public abstract void onChildClick(int parentIndex, int childIndex);
	}

	public ApplyContentView(Context context) {
		super(context);
		initViews(context);
	}

	public ApplyContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public ApplyContentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		parentView = LayoutInflater.from(context).inflate(
				R.layout.view_apply_content_item, this, true);
		tvContent = (TextView) parentView
				.findViewById(R.id.tv_apply_content_item);
		checkBox = (CheckBox) parentView
				.findViewById(R.id.cb_apply_content_item);

		viewBg = parentView.findViewById(R.id.view_apply_content_item);
		viewBg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (onChildClickListener != null) {
					onChildClickListener
							.onChildClick(parentIndex, childIndex);
				}
				
				// Runs after the listener, so when the listener unchecks every row, as
				// ApplyItemView does, the tapped row ends checked even if it was checked before:
				// reset to false, then toggled to true.
				checkBox.toggle();
			}
		});
	}

	/**
	 * 设置索引值
	 */
	public void setIndex(int parentIndex, int childIndex) {
		this.parentIndex = parentIndex;
		this.childIndex = childIndex;
	}

	/**
	 * 显示内容
	 */
	public void showContent(String content) {
		tvContent.setText(content);
	}

	/**
	 * 重置CheckBox
	 */
	public void resetCheckBox() {
		checkBox.setChecked(false);
	}

	/**
	 * 是否checked
	 */
	public boolean isChecked() {
		// Returns false rather than failing when the checkbox view was not found.
		if (checkBox == null) {
			return false;
		}
		return checkBox.isChecked();
	}

	/**
	 * 设置监听器
	 */
	public void setOnChildClickListener(
			OnChildClickListener onChildClickListener) {
		this.onChildClickListener = onChildClickListener;
	}

}
