/*
 * Same one-second BaseTimer ticks, under a separate type with no additions.
 */
package com.galtatra.weishi.timer;

import android.content.Context;

/**
 * 当前时间刷新定时器
 */
public class TimeUpdateTimer extends BaseTimer {

	public TimeUpdateTimer(Context context) {
		super(context);
	}
}
