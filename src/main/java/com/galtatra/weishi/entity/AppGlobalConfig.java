/*
 * Application-wide state that lives as long as the process. It holds the login result, settings
 * and device parameters as shared mutable objects, the P2P request results per device, a picture
 * path, play and alarm flags, and a lazily created SDLBridge. Only the P2P map is accessed under
 * the object's lock; the other fields are plain.
 */
package com.galtatra.weishi.entity;

import android.app.Application;

import com.gartadex.ConstValue;

import h264.com.SDLBridge;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用全局配置：the login result, settings and play state shared by all screens.
 */
public class AppGlobalConfig extends Application {
	private LoginResult loginResult = new LoginResult();
	private SettingInfo mSettingInfo = new SettingInfo();
	private DvsParameters mDvsParameters = new DvsParameters();
	/**
	 * Keyed by device id; a device that was never recorded reads as
	 * ConstValue.INT_P2PRESULT_BEGIN.
	 */
	private Map<String, Integer> mMapP2PReqResult = new HashMap<String, Integer>();
	private String picturePath = "";
	private int mIntPalyState = 0;
	private boolean mBoolSendAlarmNotice = true;
	private boolean mBoolAutoRecord = false;
	/** 点播画面的回调桥 */
	public SDLBridge mSDL = null;

	public LoginResult getLoginResult() {
		return loginResult;
	}

	public SettingInfo getmSettingInfo() {
		return mSettingInfo;
	}

	public DvsParameters getmDvsParameters() {
		return mDvsParameters;
	}

	public synchronized void setmMapP2PReqResult(String devId, int result) {
		mMapP2PReqResult.put(devId, result);
	}

	public synchronized int getmMapP2PReqResult(String devId) {
		Integer result = mMapP2PReqResult.get(devId);
		return result == null ? ConstValue.INT_P2PRESULT_BEGIN : result;
	}

	public void setPicturePath(String path) {
		picturePath = path;
	}

	public String getPicturePath() {
		return picturePath;
	}

	public void setmIntPalyState(int state) {
		mIntPalyState = state;
	}

	public void setmBoolSendAlarmNotice(boolean send) {
		mBoolSendAlarmNotice = send;
	}

	public void setmBoolAutoRecord(boolean autoRecord) {
		mBoolAutoRecord = autoRecord;
	}

	/**
	 * Creates the bridge on the first call; later calls keep the existing instance.
	 */
	public void sdl_init() {
		if (mSDL == null) {
			mSDL = new SDLBridge();
		}
	}
}
