/*
 * A HorizontalScrollView subclass with only the XML inflation constructor, so it can be declared
 * in layouts. It adds no behaviour of its own.
 */
package com.galtatra.weishi.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 频道标题栏，随选中的频道滚动（HomePageFragment调用smoothScrollTo）
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
