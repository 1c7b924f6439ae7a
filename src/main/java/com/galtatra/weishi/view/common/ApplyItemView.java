/*
 * Displays one numbered item and builds one ApplyContentView row per content string beneath its
 * title. Each row gets the item's parent index and its own position. A tap on any row unchecks all
 * rows and then forwards the indices to this view's listener. Because the tapped row toggles
 * itself afterwards, exactly that row ends up checked.
 */
package com.galtatra.weishi.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtatra.weishi.R;
import com.galtatra.weishi.entity.ApplyInfor;

import java.util.ArrayList;
import java.util.List;

public class ApplyItemView extends LinearLayout {
	private Context mContext = null;
	
	private View parentView = null;
	private TextView tvTitle = null;
	private LinearLayout viewContent = null;

	private ApplyInfor applyInfor = null;
	/**
	 * Holds every row added by showApplyInfor so resetAll can reach them.
	 */
	private List<ApplyContentView> viewList = new ArrayList<ApplyContentView>();
	private String[] contents = null;

	private ApplyContentView.OnChildClickListener onChildClickListener = null;

	public ApplyItemView(Context context) {
		super(context);
		initViews(context);
	}

	public ApplyItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public ApplyItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		mContext = context;
		
		parentView = LayoutInflater.from(context).inflate(R.layout.view_apply_item, this, true);
		tvTitle = (TextView) parentView.findViewById(R.id.tv_apply_item_title);
		viewContent = (LinearLayout) parentView.findViewById(R.id.view_apply_item_content);
	}

	/**
	 * 设置协议条
	 */
	public void showApplyInfor(ApplyInfor applyInfor,int parentIndex) {
		this.applyInfor = applyInfor;
		// Title is the number and the title joined by a dot, e.g. number 3 and title "X" give
		// "3.X".
		tvTitle.setText(applyInfor.getNumber() + "." + applyInfor.getTitle());
		
		// Rows are appended, not replaced: calling this again adds more rows to the layout and to
		// viewList.
		contents = applyInfor.getContents();
		int size = contents.length;
		for (int i = 0; i < size; i++) {
			ApplyContentView contentView = new ApplyContentView(mContext);
			contentView.setIndex(parentIndex, i);
			contentView.showContent(contents[i]);
			contentView
					.setOnChildClickListener(new ApplyContentView.OnChildClickListener() {
						@Override
						public void onChildClick(int parentIndex,
								int childIndex) {
							resetAll();	//重置所有Checkbox为unchecked
							// The outer listener is called without a null check, so
							// setOnChildClickListener must be called before any row is tapped.
							onChildClickListener.onChildClick(parentIndex, childIndex);
						}
					});
			viewContent.addView(contentView);
			viewList.add(contentView);
		}
	}
	public void setOnChildClickListener(
			ApplyContentView.OnChildClickListener onChildClickListener) {
		this.onChildClickListener = onChildClickListener;
	}

	/**
	 * Unchecks every row added so far; called before the outer listener so that the tapped row's
	 * own toggle leaves only that row checked.
	 */
	private void resetAll() {
		int size = viewList.size();
		for (int i = 0; i < size; i++) {
			ApplyContentView contentView = viewList.get(i);
			contentView.resetCheckBox();
		}
	}
}
