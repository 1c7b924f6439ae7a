/*
 * Holds a video service address and its port, both stored as plain strings with no parsing or
 * checks.
 */
package com.galtatra.weishi.entity;

/**
* 说明: 视频中心服务信息
*/
public class Media {
   
	/**
	* 视频中心服务Ip
	*/ 
	public String media_ip;

	/**
	* 视频中心服务端口
	*/ 
	public String media_port;

	public String getMedia_ip() {
		return media_ip;
	}

	public void setMedia_ip(String media_ip) {
		this.media_ip = media_ip;
	}

	public String getMedia_port() {
		return media_port;
	}

	public void setMedia_port(String media_port) {
		this.media_port = media_port;
	}

}
