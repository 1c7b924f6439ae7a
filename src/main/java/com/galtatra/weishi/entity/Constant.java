package com.galtatra.weishi.entity;

/**
 * 全局标志
 */
public class Constant {
	/** 是否已登录 */
	public static boolean isLogin = false;
	/** 非直播视频是否用VLC播放 */
	public static boolean isUseVlc = false;
}
