/*
 * Wraps Umeng MobclickAgent calls for session lifecycle, user sign-in and a fixed "MainScreen"
 * page.
 */
package com.galtatra.weishi.youmeng;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

public class AnalyticsManager {

	private static AnalyticsManager INSTANCE = null;
	private Activity activity = null;

	public AnalyticsManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * One static instance is reused, but its activity is replaced on every call, so later
	 * lifecycle calls report for the most recently passed activity.
	 */
	public static AnalyticsManager getInstance(Activity activity) {
		if (INSTANCE == null)
			INSTANCE = new AnalyticsManager(activity);
		INSTANCE.activity = activity;
		return INSTANCE;
	}
	
	public void onResume(){
		MobclickAgent.onResume(activity);
	}

	public void onPause() {
		MobclickAgent.onPause(activity);
	}

	public void onKillProcess() {
		MobclickAgent.onKillProcess(activity);
	}
	
	public void onProfileSignIn(String userID){
		MobclickAgent.onProfileSignIn(userID);
	}
	
	public void onProfileSignIn(String type,String userID){
		MobclickAgent.onProfileSignIn(type, userID);
	}
	
	/**
	 * onPageStart and onPageEnd use the same page name, so each start should be paired with an
	 * end.
	 */
	public void onPageStart(){
		MobclickAgent.onPageStart("MainScreen");
	}
	
	public void onPageEnd(){
		MobclickAgent.onPageEnd("MainScreen");
	}
}
