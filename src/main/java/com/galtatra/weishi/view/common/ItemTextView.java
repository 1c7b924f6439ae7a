/*
 * Inflates item_text_view into this LinearLayout and keeps references to its background, icon,
 * text and arrow views, which callers then style through the getters and setters. Click listeners
 * are attached to the background view, not to this layout, so setOnClick and getBgView act on the
 * same target.
 */
package com.galtatra.weishi.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtatra.weishi.R;

/**
 * 菜单项：图标、文字、右侧箭头。点击监听设在背景View上(getBgView)。
 */
public class ItemTextView extends LinearLayout {
	private View viewBg = null;
	private ImageView ivIcon = null;
	private TextView tvFirst = null;
	private ImageView ivMore = null;

	public ItemTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		// With attachToRoot true, inflate returns this layout itself, so the lookups below search
		// the newly added children.
		View parentView = LayoutInflater.from(context).inflate(R.layout.item_text_view, this, true);
		viewBg = parentView.findViewById(R.id.view_item_text_view_bg);
		ivIcon = (ImageView) parentView.findViewById(R.id.iv_text_item_icon);
		tvFirst = (TextView) parentView.findViewById(R.id.tv_text_item_one);
		ivMore = (ImageView) parentView.findViewById(R.id.iv_text_item_more);
	}

	public TextView getFirstView() {
		return tvFirst;
	}

	public ImageView getIconView() {
		return ivIcon;
	}

	/** 图标宽高，单位dp */
	public void setIconSize(int size) {
		// Converts dp to pixels with rounding: size 25 at density 1.5 gives 37.5 + 0.5 = 38 px.
		int px = (int) (size * getResources().getDisplayMetrics().density + 0.5f);
		ViewGroup.LayoutParams params = ivIcon.getLayoutParams();
		params.width = px;
		params.height = px;
		// The existing params are set again so that the next layout pass picks up the new size.
		ivIcon.setLayoutParams(params);
	}

	public void showMoreButton(boolean isShow) {
		// GONE, unlike INVISIBLE, also removes the arrow's space from the row.
		ivMore.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	public View getBgView() {
		return viewBg;
	}

	public void setOnClick(View.OnClickListener listener) {
		viewBg.setOnClickListener(listener);
	}
}
