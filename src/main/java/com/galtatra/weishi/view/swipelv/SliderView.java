/*
 * A horizontal row holding the caller's content and a delete holder from slide_view_merge, opened
 * by scrolling itself: scrollX 0 shows only the content, and scrollX equal to the holder width
 * reveals the holder. SilderListView calls beginDrag, then drag for each move, then settle on
 * release; close resets the row at any time.
 */
package com.galtatra.weishi.view.swipelv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galtatra.weishi.R;

/**
 * 可左滑的列表行：内容在view_content里，左滑露出右侧的view_item_slide_holder(删除)。
 * The drag comes from SilderListView; the row scrolls itself between 0 and the holder width.
 */
public class SliderView extends LinearLayout {
	private ViewGroup viewContent = null;
	private View viewHolder = null;
	private int startScrollX = 0;

	public SliderView(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		setOrientation(HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.slide_view_merge, this, true);
		viewContent = (ViewGroup) findViewById(R.id.view_content);
		viewHolder = findViewById(R.id.view_item_slide_holder);
	}

	public void setContentView(View view) {
		viewContent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** 开始拖动，记下当前位置 */
	void beginDrag() {
		// Later drag distances are added to this value, so a drag that starts on an open row
		// continues from its open position.
		startScrollX = getScrollX();
	}

	/** distance > 0 向左拖 */
	void drag(float distance) {
		int x = (int) (startScrollX + distance);
		// Example with a 120 px holder: starting at 0, distance 150 clamps to 120 and distance -30
		// clamps to 0.
		scrollTo(Math.max(0, Math.min(x, viewHolder.getWidth())), 0);
	}

	/** 松手后超过一半则展开，否则收起；返回是否展开 */
	boolean settle() {
		// Integer half: with a 120 px holder the scroll must pass 60 px to stay open.
		boolean open = getScrollX() > viewHolder.getWidth() / 2;
		scrollTo(open ? viewHolder.getWidth() : 0, 0);
		return open;
	}

	void close() {
		scrollTo(0, 0);
	}
}
