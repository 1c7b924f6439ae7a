/*
 * A placeholder overlay that inflates view_hint into itself and switches between a loading
 * indicator and a no-data message over a shared background. Each show method sets all three parts,
 * and hideHintView hides only the background.
 */
package com.galtatra.weishi.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtatra.weishi.R;

public class ViewHint extends LinearLayout{
	private View parentView = null;
	private View viewLoading = null;
	private View viewNoData = null;
	private View viewBg = null;
	private TextView tvNoDataHint = null;
	
	public ViewHint(Context context) {
		super(context);
		initViews(context);
	}
	public ViewHint(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	public ViewHint(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}
	
	/**
	 * Called by every constructor, so all four fields are bound before any show or hide call.
	 */
	private void initViews(Context context){
		parentView = LayoutInflater.from(context).inflate(R.layout.view_hint, this, true);
		viewLoading = parentView.findViewById(R.id.view_data_loading);
		viewNoData = parentView.findViewById(R.id.view_hint_nodata);
		viewBg = parentView.findViewById(R.id.view_hint_bg);
		tvNoDataHint = (TextView) parentView.findViewById(R.id.tv_hint_nodata_infor);
	}
	public void showLoadingView(){
		viewBg.setVisibility(VISIBLE);
		viewLoading.setVisibility(VISIBLE);
		viewNoData.setVisibility(GONE);
	}
	/**
	 * Takes literal text; the overload below takes a string resource id for the same message.
	 */
	public void showNoDataView(String noDatahint){
		viewBg.setVisibility(VISIBLE);
		tvNoDataHint.setText(noDatahint);
		viewLoading.setVisibility(GONE);
		viewNoData.setVisibility(VISIBLE);
	}
	public void showNoDataView(int noDatahint){
		viewBg.setVisibility(VISIBLE);
		tvNoDataHint.setText(noDatahint);
		viewLoading.setVisibility(GONE);
		viewNoData.setVisibility(VISIBLE);
	}
	/**
	 * Loading and no-data keep whatever visibility they had, so the next show call must set them
	 * again, which both show methods do.
	 */
	public void hideHintView(){
		viewBg.setVisibility(GONE);
	}
}
