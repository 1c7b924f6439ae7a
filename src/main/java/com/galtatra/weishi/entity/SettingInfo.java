package com.galtatra.weishi.entity;

/**
 * Holds settings with defaults, so getters return values before any setter runs; protocol type
 * starts at 0.
 */
public class SettingInfo {
	
	/**
	 * These fields are boxed and the setters accept null, so a getter can return null, and
	 * unboxing that result throws NullPointerException.
	 */
	private Boolean mBoolP2PState = false;
	private Boolean mBoolAlarmState = false;
	private Boolean m_bAlarmDisarm = false;
	/**
	 * The alarm number is "110" until a setter replaces it.
	 */
	private String mStrAlarmPhoneNumber = "110";
	private int mIntProtocolType;
	/**
	 * The save path starts empty rather than null.
	 */
	private String strSavePath = "";

	/**
	 * Get P2P state
	 * @return
	 */
	public Boolean getmBoolP2PState() {
		return mBoolP2PState;
	}
	
	/**
	 * Set p2p
	 * @param mBoolP2PState
	 */
	public void setmBoolP2PState(Boolean mBoolP2PState) {
		this.mBoolP2PState = mBoolP2PState;
	}



	/**
	 * Get alarm state
	 * @return
	 */
	public Boolean getmBoolAlarmState() {
		return mBoolAlarmState;
	}


	/**
	 * Set alarm state
	 * @param mBoolAlarmState
	 */
	public void setmBoolAlarmState(Boolean mBoolAlarmState) {
		this.mBoolAlarmState = mBoolAlarmState;
	}



	/**
	 * Is alarm disarm
	 * @return
	 */
	public Boolean getAlarmDisarm() {
		return m_bAlarmDisarm;
	}



	/**
	 * Set alarm disarm
	 * @param m_bAlarmDisarm
	 */
	public void setAlarmDisarm(Boolean m_bAlarmDisarm) {
		this.m_bAlarmDisarm = m_bAlarmDisarm;
	}



	/**
	 * Get alarm phone number
	 * @return
	 */
	public String getmStrAlarmPhoneNumber() {
		return mStrAlarmPhoneNumber;
	}

	/**
	 * Set alarm phone number
	 * @param mStrAlarmPhoneNumber
	 */
	public void setmStrAlarmPhoneNumber(String mStrAlarmPhoneNumber) {
		this.mStrAlarmPhoneNumber = mStrAlarmPhoneNumber;
	}
	
	
	/**
	 * Get protocol type
	 * @return
	 */
	public int getProtocolType() {
		return mIntProtocolType;
	}
	/**
	 * Set protocol type
	 * @param protocolType
	 */
	public void setProtocolType(int protocolType) {
		this.mIntProtocolType = protocolType;
	}
	

	/**
	 * @return save path
	 */
	public String getSavePath() {
		return strSavePath;
	}
	/**
	 * @param strSavePath
	 */
	public void setSavePath(String strSavePath) {
		this.strSavePath = strSavePath;
	}
}
