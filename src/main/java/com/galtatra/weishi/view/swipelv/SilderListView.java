/*
 * A ListView that decides for each gesture whether it is a horizontal row drag or normal list
 * handling. On DOWN it finds the SliderView row under the finger and closes any other open row.
 * Once horizontal travel passes the touch slop and exceeds vertical travel, it sends the list a
 * CANCEL, then feeds every move to that row's drag and lets the row settle on release, remembering
 * it as openView if it stayed open. Until then every event goes to ListView unchanged, so taps
 * remain item clicks.
 */
package com.galtatra.weishi.view.swipelv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 行可左滑删除的ListView：横向拖动交给按下的那一行(SliderView)，同时收起其他展开的行；
 * 单击仍是列表的item点击。
 */
public class SilderListView extends ListView {
	private SliderView touchView = null;// 按下的行
	private SliderView openView = null;// 展开的行
	private boolean isSliding = false;
	private float downX = 0;
	private float downY = 0;
	private int touchSlop = 0;

	public SilderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			isSliding = false;
			int position = pointToPosition((int) downX, (int) downY);
			// pointToPosition returns an adapter position, while child indexes start at the first
			// visible row. Example: position 12 with first visible 9 is child 3.
			View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			// Rows that are not SliderView instances cannot slide, so a horizontal move over them
			// stays with the list.
			touchView = child instanceof SliderView ? (SliderView) child : null;
			if (openView != null && openView != touchView) {
				openView.close();
				openView = null;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = downX - ev.getX();
			if (!isSliding && touchView != null && Math.abs(dx) > touchSlop
					&& Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				// 开始横向拖动：取消列表和子View对这次触摸的处理
				isSliding = true;
				// Drag distance is counted from here, so the row does not jump by the slop
				// distance already travelled.
				downX = ev.getX();
				touchView.beginDrag();
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				// Sent through the normal dispatch, so the list and the pressed row both drop
				// their press and click state.
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			} else if (!isSliding && openView != null && Math.abs(ev.getY() - downY) > touchSlop) {
				// 列表上下滚动时收起展开的行
				openView.close();
				openView = null;
			}
			break;
		}
		if (!isSliding) {
			return super.dispatchTouchEvent(ev);
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE) {
			// Positive when the finger has moved left, which scrolls the row open.
			touchView.drag(downX - ev.getX());
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			isSliding = false;
			// Remembered only if settle left the row open, so the next DOWN elsewhere can close
			// it.
			openView = touchView.settle() ? touchView : null;
		}
		return true;
	}

	/** 数据变化(如删除)后行会被复用，先收起展开的行 */
	@Override
	protected void handleDataChanged() {
		super.handleDataChanged();
		// A recycled row could otherwise appear open while showing different data.
		if (openView != null) {
			openView.close();
			openView = null;
		}
	}
}
