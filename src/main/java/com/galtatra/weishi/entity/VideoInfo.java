/*
 * Describes one local recording: title, path, size, time and duration as display strings, plus a
 * thumbnail Bitmap. Strings start as "" and the thumbnail as null, so callers must check for null
 * before drawing it.
 */
package com.galtatra.weishi.entity;

import android.graphics.Bitmap;

/**
 * 本地录像文件信息
 */
public class VideoInfo {
	private String title = "";
	private String path = "";
	private String size = "";
	private String time = "";
	private String duration = "";
	/**
	 * Held by reference; the setter neither copies nor recycles the bitmap.
	 */
	private Bitmap thumbalnail = null;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public Bitmap getThumbalnail() {
		return thumbalnail;
	}

	public void setThumbalnail(Bitmap thumbalnail) {
		this.thumbalnail = thumbalnail;
	}
}
