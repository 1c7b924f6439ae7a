/*
 * Holds one video comment: its text, the commenter's userName and userHead, and its time, each
 * kept as a string. Every field starts as "" so unset values read as empty text, not null.
 */
package com.galtatra.weishi.entity;

/**
 * 一条视频评论
 */
public class CommentInfor {
	private String content = "";
	private String userName = "";
	private String time = "";
	private String userHead = "";

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUserHead() {
		return userHead;
	}

	public void setUserHead(String userHead) {
		this.userHead = userHead;
	}
}
