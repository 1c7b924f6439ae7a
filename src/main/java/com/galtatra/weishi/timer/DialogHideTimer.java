/*
 * A BaseTimer that exposes the protected timeOver check through isOver, so any caller can poll it.
 */
package com.galtatra.weishi.timer;

import android.content.Context;

/**
 * 控件自动隐藏定时器
 */
public class DialogHideTimer extends BaseTimer {

	public DialogHideTimer(Context context) {
		super(context);
	}

	/** 自上次开始或重置后是否已到设置的时间 */
	public boolean isOver() {
		return timeOver();
	}
}
