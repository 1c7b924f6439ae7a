/*
 * Holds one message as seven strings: title, content, id, url, apiKey, status and time. Each
 * starts as "" so a getter returns null only if a setter was given null. Nothing is checked or
 * converted; status and time stay as whatever text was set.
 */
package com.galtatra.weishi.entity;

/**
 * 一条消息
 */
public class MessageInfo {
	private String title = "";
	private String content = "";
	private String id = "";
	private String url = "";
	private String apiKey = "";
	private String status = "";
	private String time = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
