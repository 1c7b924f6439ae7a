/*
 * Carries one picture's data: owner and device ids, file name, size, path and time as text, plus
 * an optional loaded Bitmap. Every string starts empty and the bitmap starts null, so getters
 * never return null until a setter is passed null. It has no logic beyond plain getters and
 * setters.
 */
package com.galtatra.weishi.entity;

import android.graphics.Bitmap;

public class PictureInfo {
	private String sUserID = "";
	private String sDeviceID = "";
	private String sImageName = "";
	private String sPictureSize = "";
	private String sPicPath = "";
	private String sPicTime = "";
	private Bitmap sPicBm = null;
	
	public void setPicPath(String path){
		sPicPath = path;
	}
	public String getPicPath(){
		return sPicPath;
	}
	
	public void setPicTime(String time){
		sPicTime = time;
	}
	public String getPicTime(){
		return sPicTime;
	}
	
	public void setPicBm(Bitmap bm){
		sPicBm = bm;
	}
	public Bitmap getPicBm(){
		return sPicBm;
	}
	
	public String getUserID() {
		return sUserID;
	}

	public void setUserID(String strUserID) {
		sUserID = strUserID;
	}
	
	public String getImageName() {
		return sImageName;
	}

	public void setImageName(String sImageName) {
		this.sImageName = sImageName;
	}
	
	public String getDeviceID() {
		return sDeviceID;
	}

	public void setDeviceID(String sDeviceID) {
		this.sDeviceID = sDeviceID;
	}
	
	/**
	 * 说明:图片大小
	 *@return 图片大小
	 */
	public String getPictureSize() {
		return sPictureSize;
	}
	
	public void setPictureSize(String strPictureSize) {
		sPictureSize = strPictureSize;
	}
}
