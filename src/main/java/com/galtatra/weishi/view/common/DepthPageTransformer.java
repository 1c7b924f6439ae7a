/*
 * Maps each page's position relative to the current one (-1 left, 0 centred, 1 right) to alpha,
 * horizontal offset and scale, so the outgoing page slides normally while the incoming one stays
 * in place, fading and growing in.
 */
package com.galtatra.weishi.view.common;

import android.view.View;

/**
 * 翻页的景深效果：左边的页面正常滑出，右边的页面停在原处淡入并放大
 */
public class DepthPageTransformer implements ChildViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.75f;

	@Override
	public void transformPage(View page, float position) {
		if (position < -1 || position > 1) {// 屏幕外
			page.setAlpha(0);
		} else if (position <= 0) {// 当前页向左滑出，保持原样
			page.setAlpha(1);
			page.setTranslationX(0);
			page.setScaleX(1);
			page.setScaleY(1);
		} else {// 下一页：抵消滑动，淡入并由MIN_SCALE放大到1
			page.setAlpha(1 - position);
			page.setTranslationX(page.getWidth() * -position);
			// Example: position 0.5 gives scale 0.75 + 0.25 * 0.5 = 0.875 and alpha 0.5.
			float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
			page.setScaleX(scale);
			page.setScaleY(scale);
		}
	}
}
