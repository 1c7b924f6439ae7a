/*
 * Holds three stream settings: whether the source is a DVS device, its play port and an alive
 * flag. All start as false or 0 until a caller sets them, so an unset port reads as 0.
 */
package com.galtatra.weishi.entity;

/**
 * DVS（多路视频服务器）参数, taken from the first packet of a stream.
 */
public class DvsParameters {
	private boolean mBoolDvsDevice = false;
	private int mIntDvsPlayPort = 0;
	private int mIntDvsAliveFlag = 0;

	public boolean getmBoolDvsDevice() {
		return mBoolDvsDevice;
	}

	public void setmBoolDvsDevice(boolean mBoolDvsDevice) {
		this.mBoolDvsDevice = mBoolDvsDevice;
	}

	public int getmIntDvsPlayPort() {
		return mIntDvsPlayPort;
	}

	public void setmIntDvsPlayPort(int mIntDvsPlayPort) {
		this.mIntDvsPlayPort = mIntDvsPlayPort;
	}

	public int getmIntDvsAliveFlag() {
		return mIntDvsAliveFlag;
	}

	public void setmIntDvsAliveFlag(int mIntDvsAliveFlag) {
		this.mIntDvsAliveFlag = mIntDvsAliveFlag;
	}
}
