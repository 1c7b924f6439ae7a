package com.galtatra.weishi.timer;

import android.content.Context;
import android.os.Handler;

import com.galtatra.weishi.utils.ViewUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时器：sends the handler its message once a second while running, and counts the seconds
 * since it was started or reset.
 */
public class BaseTimer {
	private Handler handler = null;
	private int what = 0;
	private Timer timer = null;
	private int maxTime = 0;
	private volatile int count = 0;

	public BaseTimer(Context context) {
	}

	public void setHandler(Handler handler, int what) {
		this.handler = handler;
		this.what = what;
	}

	/** 设置计时长度（秒） */
	public void setMaxTime(int seconds) {
		maxTime = seconds;
	}

	public synchronized void startTimer() {
		stopTimer();
		count = 0;
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				count++;
				ViewUtils.sendMessage(handler, what);
			}
		}, 1000, 1000);
	}

	public synchronized void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/** 重新开始计时 */
	public void reset() {
		count = 0;
	}

	protected boolean timeOver() {
		return count >= maxTime;
	}
}
