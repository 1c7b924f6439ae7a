/*
 * A BaseTimer that makes timeOver public as isTimeOver for polling callers.
 */
package com.galtatra.weishi.timer;

import android.content.Context;

/**
 * 启动页定时器
 */
public class SplashTimer extends BaseTimer {

	public SplashTimer(Context context) {
		super(context);
	}

	/** 是否已到设置的时间 */
	public boolean isTimeOver() {
		return timeOver();
	}
}
