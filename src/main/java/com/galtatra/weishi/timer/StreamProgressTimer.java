/*
 * Behaves exactly like BaseTimer; the subclass only gives it its own type.
 */
package com.galtatra.weishi.timer;

import android.content.Context;

/**
 * 播放进度定时器
 */
public class StreamProgressTimer extends BaseTimer {

	public StreamProgressTimer(Context context) {
		super(context);
	}
}
