/*
 * A Scroller that ignores any requested duration and runs every scroll over mDuration
 * milliseconds, 500 by default, because both startScroll overloads call the five-argument super
 * method with that value. setmDuration affects only scrolls started after the call.
 */
package com.galtatra.weishi.view.common;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 固定时长的Scroller，通过反射替换ViewPager的mScroller来控制翻页速度
 */
public class FixedSpeedScroller extends Scroller {
	private int mDuration = 500;

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		// Without this override, the four-argument call would use Scroller's own default duration.
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	/** The duration asked for by the caller is replaced by the fixed one. */
	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	public void setmDuration(int duration) {
		this.mDuration = duration;
	}
}
