/*
 * Extends ViewPager for use inside a scrolling list: it advances pages on a timer, reports taps
 * that did not move, hands vertical drags to the parent and applies its own page transforms.
 * dispatchTouchEvent sets isTouching and isMoved, which the auto-scroll task and the tap check
 * read. Transforms run from onScrollChanged and onLayout, and getChildDrawingOrder sorts children
 * by left edge so overlapping pages stack in a fixed order.
 */
package com.galtatra.weishi.view.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 放在ListView头部的广告ViewPager：自动循环翻页、单击回调、翻页效果。
 * Horizontal drags are kept from the parent list; a vertical drag is handed back to it.
 * r7 has no page transformer: pages are transformed whenever the pager scrolls or lays out.
 */
public class ChildViewPager extends ViewPager {
	private static final int AUTO_SCROLL_DELAY = 4000;// 自动翻页间隔(ms)

	public interface OnSingleTouchListener {
		public void onSingleTouch();
	}

	/** support-v4 r7 has no ViewPager.PageTransformer, so the pager applies its own. */
	public interface PageTransformer {
		public void transformPage(View page, float position);
	}

	private OnSingleTouchListener onSingleTouchListener = null;
	private PageTransformer pageTransformer = null;
	private boolean reverseDrawingOrder = false;
	/**
	 * Cached sort of child indices; rebuilt when i is 0 or the child count changes.
	 */
	private int[] drawingOrder = new int[0];
	/**
	 * Set by the owner; with 0 or 1 the auto-scroll task never turns a page.
	 */
	private int totalPageNum = 0;
	private boolean isAutoScroll = false;
	private boolean isTouching = false;
	private boolean isMoved = false;
	private float downX = 0;
	private float downY = 0;
	private int touchSlop = 0;

	private final Runnable autoScrollTask = new Runnable() {
		@Override
		public void run() {
			if (!isAutoScroll) {
				return;
			}
			// 只在显示且未被拖动时翻到下一页，最后一页之后回到第一页
			if (isShown() && !isTouching && totalPageNum > 1) {
				// Wraps around: with 5 pages, page 4 goes to (4 + 1) % 5 = 0.
				setCurrentItem((getCurrentItem() + 1) % totalPageNum, true);
			}
			// Reposts even when it did not advance, so scrolling resumes once the pager is shown
			// or released.
			postDelayed(this, AUTO_SCROLL_DELAY);
		}
	};

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	public void setTotalPageNum(int totalPageNum) {
		this.totalPageNum = totalPageNum;
	}

	public void startAutoScroll() {
		isAutoScroll = true;
		// Removing first keeps repeated starts from queuing several tasks.
		removeCallbacks(autoScrollTask);
		postDelayed(autoScrollTask, AUTO_SCROLL_DELAY);
	}

	public void stopAutoScroll() {
		isAutoScroll = false;
		removeCallbacks(autoScrollTask);
	}

	/**
	 * @param reverseDrawingOrder true draws the pages on the right first, so the left page stays on top
	 */
	public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
		this.reverseDrawingOrder = reverseDrawingOrder;
		this.pageTransformer = transformer;
		// Custom drawing order is needed only while a transformer may overlap pages.
		setChildrenDrawingOrderEnabled(transformer != null);
		transformPages();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			isMoved = false;
			isTouching = true;
			// Claims the gesture up front so the parent list cannot intercept before the direction
			// is known.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			if (dx > touchSlop || dy > touchSlop) {
				isMoved = true;
				// 竖直滑动交还给外层列表
				if (dy > dx) {
					// Only vertical-dominant moves release the parent, which may then take over
					// the gesture.
					getParent().requestDisallowInterceptTouchEvent(false);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			isTouching = false;
			getParent().requestDisallowInterceptTouchEvent(false);
			// A tap is any down-up pair that never passed touchSlop on either axis.
			if (!isMoved && onSingleTouchListener != null) {
				onSingleTouchListener.onSingleTouch();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			isTouching = false;
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
		// The pager still sees every event, so paging works alongside the tap and parent handling.
		return super.dispatchTouchEvent(ev);
	}

	/** 拖动、翻页动画和结束时的跳转都经过scrollTo */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		transformPages();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		transformPages();
	}

	/** position: 0 = the page fills the pager, -1 = one page to the left, 1 = one to the right */
	private void transformPages() {
		int width = getWidth();
		if (pageTransformer == null || width <= 0) {
			return;
		}
		int scrollX = getScrollX();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (((ViewPager.LayoutParams) child.getLayoutParams()).isDecor) {
				continue;
			}
			// Position comes from the child's left edge relative to the scroll: with width 720, a
			// child at left 1440 and scrollX 720 gets 1.0.
			pageTransformer.transformPage(child, (float) (child.getLeft() - scrollX) / width);
		}
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		if (i == 0 || drawingOrder.length != childCount) {
			// 按页面位置排序，reverse时右边的页面先画
			drawingOrder = new int[childCount];
			for (int k = 0; k < childCount; k++) {
				int j = k;
				// Insertion sort by left edge; with reverse, the larger left edge comes first and
				// is drawn first.
				for (; j > 0 && isDrawnAfter(drawingOrder[j - 1], k); j--) {
					drawingOrder[j] = drawingOrder[j - 1];
				}
				drawingOrder[j] = k;
			}
		}
		return drawingOrder[i];
	}

	private boolean isDrawnAfter(int a, int b) {
		int la = getChildAt(a).getLeft();
		int lb = getChildAt(b).getLeft();
		return reverseDrawingOrder ? la < lb : la > lb;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Drops the pending task so a detached view is not scrolled; isAutoScroll stays set.
		removeCallbacks(autoScrollTask);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts only if auto-scroll was on before detaching.
		if (isAutoScroll) {
			startAutoScroll();
		}
	}
}
