/*
 * Plain mutable holder for a device's video and alarm settings: a device id string, two switch
 * flags, image values, and two parallel groups of encoder fields, the second marked by a trailing
 * 1. Every getter returns its field as stored and every setter stores its argument unchanged, with
 * no range checks or links between fields, so setting u32Brightness leaves brightness as it was.
 * All ints read 0 and all booleans false until set.
 */
package com.galtatra.weishi.entity;

public class VideoParams {
	
	private String strDevId;
	
	/**
	 * Two on/off switches whose accessors, isbIsNightVision and setbIsNightVision and the like,
	 * copy the field names; both are false until set.
	 */
	private boolean bIsNightVision;
	private boolean bIsFan;
	
	
	/**
	 * First set of image values, reached through getBrightness, getSituration, getContrast and
	 * getAlarm; they are stored apart from the u32 image fields below, and neither set updates the
	 * other.
	 */
	private int brightness;
	private int situration;
	private int contrast;
	private int alarm;

	/**
	 * u32-prefixed image values plus u32Operation and two resolution values, one without and one
	 * with the trailing 1; each is a bare int with no validation.
	 */
	private int u32Brightness;
	private int u32Saturation;
	private int u32Contrast;
	private int u32Hue;
	private int u32Operation;
	private int u32Reslution;
	private int u32Reslution1;
	
	/**
	 * Limits kept next to the encoder settings; nothing in this class enforces them, so
	 * u32BitRateMin may exceed u32BitRateMax and u32Bitrate may fall outside both.
	 */
	private int u32FrameMax;
	private int u32BitRateMin;
	private int u32BitRateMax;
	private int u32BitRateMin1;
	private int u32BitRateMax1;
	
	

	
	/**
	 * First encoder group; the fields from blFlag1 down repeat it for the second group, except
	 * eResolution, which has no twin there.
	 */
	private int camera;
	private boolean blFlag;
	private int u32Channel;
	private int eResolution;
	private int u32Bitrate;
	private int u32Frame;
	private int u32Iframe;
	private boolean blCbr;
	private int u32ImgQuality;
	
	
	private boolean blFlag1;
	private int u32Channel1;
	private int u32Bitrate1;
	private int u32Frame1;
	private int u32Iframe1;
	private boolean blCbr1;
	private int u32ImgQuality1;

	
	/**
	 * Alarm-area value and u32Sensity, which is a boolean despite its prefix, so isU32Sensity and
	 * setU32Sensity take and return true or false.
	 */
	private int u32AlarmArea;
	private boolean u32Sensity;

	/**
	 * Stored separately from u32Iframe and u32Iframe1; no code here relates this interval to
	 * either.
	 */
	private int u32MaxIframeInterval;

	/**
	 * Plain setter with no clamping, so negative or oversized values are stored as given.
	 */
	public void setBrightness(int brightness){
		this.brightness = brightness;
	}
	
	public int getBrightness(){
		return this.brightness;
	}
	
	public void setSituration(int situration){
		this.situration = situration;
	}
	
	public int getSituration(){
		return this.situration;
	}
	
	public void setContrast(int contrast){
		this.contrast = contrast;
	}
	
	public int getContrast(){
		return this.contrast;
	}
	
	
	public int getAlarm() {
		return alarm;
	}
	public void setAlarm(int alarm) {
		this.alarm = alarm;
	}
	
	public void setCamera(int camera){
		this.camera = camera;
	}
	
	public int getCamera(){
		return this.camera;
	}

	public String getStrDevId() {
		return strDevId;
	}

	public void setStrDevId(String strDevId) {
		this.strDevId = strDevId;
	}

	public boolean isbIsNightVision() {
		return bIsNightVision;
	}

	public void setbIsNightVision(boolean bIsNightVision) {
		this.bIsNightVision = bIsNightVision;
	}

	public boolean isbIsFan() {
		return bIsFan;
	}

	public void setbIsFan(boolean bIsFan) {
		this.bIsFan = bIsFan;
	}

	public boolean isU32Sensity() {
		return u32Sensity;
	}

	public void setU32Sensity(boolean u32Sensity) {
		this.u32Sensity = u32Sensity;
	}

	public int getU32AlarmArea() {
		return u32AlarmArea;
	}

	public void setU32AlarmArea(int u32AlarmArea) {
		this.u32AlarmArea = u32AlarmArea;
	}

	public int getU32MaxIframeInterval() {
		return u32MaxIframeInterval;
	}

	public void setU32MaxIframeInterval(int u32MaxIframeInterval) {
		this.u32MaxIframeInterval = u32MaxIframeInterval;
	}

	public int getU32Channel() {
		return u32Channel;
	}

	public void setU32Channel(int u32Channel) {
		this.u32Channel = u32Channel;
	}

	public boolean isBlFlag() {
		return blFlag;
	}

	public void setBlFlag(boolean blFlag) {
		this.blFlag = blFlag;
	}

	public int getU32Bitrate() {
		return u32Bitrate;
	}

	public void setU32Bitrate(int u32Bitrate) {
		this.u32Bitrate = u32Bitrate;
	}

	public int getU32Frame() {
		return u32Frame;
	}

	public void setU32Frame(int u32Frame) {
		this.u32Frame = u32Frame;
	}

	public int getU32Iframe() {
		return u32Iframe;
	}

	public void setU32Iframe(int u32Iframe) {
		this.u32Iframe = u32Iframe;
	}

	public boolean isBlCbr() {
		return blCbr;
	}

	public void setBlCbr(boolean blCbr) {
		this.blCbr = blCbr;
	}

	public int getU32ImgQuality() {
		return u32ImgQuality;
	}

	public void setU32ImgQuality(int u32ImgQuality) {
		this.u32ImgQuality = u32ImgQuality;
	}

	/**
	 * Accessor names copy the field name, hence the lowercase e in geteResolution and
	 * seteResolution.
	 */
	public int geteResolution() {
		return eResolution;
	}

	public void seteResolution(int eResolution) {
		this.eResolution = eResolution;
	}

	public int getU32Channel1() {
		return u32Channel1;
	}

	public void setU32Channel1(int u32Channel1) {
		this.u32Channel1 = u32Channel1;
	}

	public boolean isBlFlag1() {
		return blFlag1;
	}

	public void setBlFlag1(boolean blFlag1) {
		this.blFlag1 = blFlag1;
	}

	public int getU32Bitrate1() {
		return u32Bitrate1;
	}

	public void setU32Bitrate1(int u32Bitrate1) {
		this.u32Bitrate1 = u32Bitrate1;
	}

	public int getU32Frame1() {
		return u32Frame1;
	}

	public void setU32Frame1(int u32Frame1) {
		this.u32Frame1 = u32Frame1;
	}

	public int getU32Iframe1() {
		return u32Iframe1;
	}

	public void setU32Iframe1(int u32Iframe1) {
		this.u32Iframe1 = u32Iframe1;
	}

	public boolean isBlCbr1() {
		return blCbr1;
	}

	public void setBlCbr1(boolean blCbr1) {
		this.blCbr1 = blCbr1;
	}

	public int getU32ImgQuality1() {
		return u32ImgQuality1;
	}

	public void setU32ImgQuality1(int u32ImgQuality1) {
		this.u32ImgQuality1 = u32ImgQuality1;
	}

	/**
	 * Independent of getBrightness; the two can hold different values at the same time.
	 */
	public int getU32Brightness() {
		return u32Brightness;
	}

	public void setU32Brightness(int u32Brightness) {
		this.u32Brightness = u32Brightness;
	}

	public int getU32Saturation() {
		return u32Saturation;
	}

	public void setU32Saturation(int u32Saturation) {
		this.u32Saturation = u32Saturation;
	}

	public int getU32Contrast() {
		return u32Contrast;
	}

	public void setU32Contrast(int u32Contrast) {
		this.u32Contrast = u32Contrast;
	}

	public int getU32Hue() {
		return u32Hue;
	}

	public void setU32Hue(int u32Hue) {
		this.u32Hue = u32Hue;
	}

	public int getU32Operation() {
		return u32Operation;
	}

	public void setU32Operation(int u32Operation) {
		this.u32Operation = u32Operation;
	}

	public int getU32Reslution() {
		return u32Reslution;
	}

	public void setU32Reslution(int u32Reslution) {
		this.u32Reslution = u32Reslution;
	}

	public int getU32Reslution1() {
		return u32Reslution1;
	}

	public void setU32Reslution1(int u32Reslution1) {
		this.u32Reslution1 = u32Reslution1;
	}

	/**
	 * Stored as given; no check ties it to u32Frame or u32Frame1.
	 */
	public int getU32FrameMax() {
		return u32FrameMax;
	}

	public void setU32FrameMax(int u32FrameMax) {
		this.u32FrameMax = u32FrameMax;
	}

	public int getU32BitRateMin() {
		return u32BitRateMin;
	}

	public void setU32BitRateMin(int u32BitRateMin) {
		this.u32BitRateMin = u32BitRateMin;
	}

	public int getU32BitRateMax() {
		return u32BitRateMax;
	}

	public void setU32BitRateMax(int u32BitRateMax) {
		this.u32BitRateMax = u32BitRateMax;
	}

	public int getU32BitRateMin1() {
		return u32BitRateMin1;
	}

	public void setU32BitRateMin1(int u32BitRateMin1) {
		this.u32BitRateMin1 = u32BitRateMin1;
	}

	/**
	 * Second-group upper limit, paired with getU32BitRateMin1; the pair is never checked for
	 * order.
	 */
	public int getU32BitRateMax1() {
		return u32BitRateMax1;
	}

	public void setU32BitRateMax1(int u32BitRateMax1) {
		this.u32BitRateMax1 = u32BitRateMax1;
	}

	
}
