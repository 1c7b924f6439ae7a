/*
 * Describes one device: its catalog id, device id, name, state, type, login name and password, an
 * is_rtmp flag and a list of IPAddress entries. The string fields start as "" and is_rtmp as 0.
 * All but the address list are public, so callers can write them directly as well as through the
 * getters and setters.
 */
package com.galtatra.weishi.entity;

import com.zalrezo.IPAddress;

import java.util.LinkedList;

/**
 * 设备：ZalreZoTools fills the public fields while parsing the login reply.
 */
public class Device {
	public String catalog_id = "";
	public String device_id = "";
	public String device_name = "";
	public String dev_state = "";
	public String device_type = "";
	public String login_name = "";
	public String login_password = "";
	public int is_rtmp = 0;
	/**
	 * Unlike the other fields it is private, so it is read and replaced only through
	 * getDevIpLinkedList and setDevIpLinkedList.
	 */
	private LinkedList<IPAddress> devIpLinkedList = new LinkedList<IPAddress>();

	public LinkedList<IPAddress> getDevIpLinkedList() {
		return devIpLinkedList;
	}

	public void setDevIpLinkedList(LinkedList<IPAddress> devIpLinkedList) {
		this.devIpLinkedList = devIpLinkedList;
	}

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public void setDevice_name(String device_name) {
		this.device_name = device_name;
	}

	public String getDev_state() {
		return dev_state;
	}

	public void setDev_state(String dev_state) {
		this.dev_state = dev_state;
	}

	public void setCatalog_id(String catalog_id) {
		this.catalog_id = catalog_id;
	}

	public String getDevice_type() {
		return device_type;
	}

	public String getLogin_name() {
		return login_name;
	}

	public String getLogin_password() {
		return login_password;
	}
}
