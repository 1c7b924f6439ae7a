/*
 * Adds nothing to BaseTimer; it only ticks the handler each second.
 */
package com.galtatra.weishi.timer;

import android.content.Context;

/**
 * 网速刷新定时器
 */
public class NetSpeedTimer extends BaseTimer {

	public NetSpeedTimer(Context context) {
		super(context);
	}
}
