package com.galtatra.weishi.activity;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * The open screens, so that they can be closed together. Finished screens are dropped as new ones
 * come in, so it holds no dead ones.
 */
public class MyActivityManager {

	private static MyActivityManager instance = null;
	private Stack<Activity> activityStack = new Stack<Activity>();

	public static MyActivityManager getScreenManager() {
		if (instance == null) {
			instance = new MyActivityManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		Iterator<Activity> it = activityStack.iterator();
		while (it.hasNext()) {
			Activity a = it.next();
			if (a.isFinishing() || a.isDestroyed()) {
				it.remove();
			}
		}
		activityStack.push(activity);
	}

	/**
	 * Finishes every stacked activity except those of cls; null finishes all.
	 */
	public void popAllActivityExceptionOne(Class<?> cls) {
		Iterator<Activity> it = activityStack.iterator();
		while (it.hasNext()) {
			Activity a = it.next();
			if (cls == null || !a.getClass().equals(cls)) {
				a.finish();
				it.remove();
			}
		}
	}
}
