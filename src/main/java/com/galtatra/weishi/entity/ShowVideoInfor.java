/*
 * Serializable holder of a named group of media for display: one banner entry, a banner list, a
 * media list, and a flag for whether more entries remain. The banner and both lists start
 * non-null, but the setters store whatever they are given, null included.
 */
package com.galtatra.weishi.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShowVideoInfor implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name = "";
	
	/**
	 * Starts true, so hasMore() reports more data until setHasMore(false) is called.
	 */
	private boolean hasMore = true;
	
	
	private MediaInfor banner = new MediaInfor();
	
	private List<MediaInfor> bannerList = new ArrayList<MediaInfor>();
	
	private List<MediaInfor> mediaList = new ArrayList<MediaInfor>();
	
	
	

	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}
	public boolean hasMore() {
		return hasMore;
	}
	public void setMediaList(List<MediaInfor> mediaList) {
		this.mediaList = mediaList;
	}
	public List<MediaInfor> getMediaList() {
		return mediaList;
	}
	
	
	public void setBannerList(List<MediaInfor> bannerList) {
		this.bannerList = bannerList;
	}
	public List<MediaInfor> getBannerList() {
		return bannerList;
	}
	public void setBanner(MediaInfor banner) {
		this.banner = banner;
	}
	public MediaInfor getBanner() {
		return banner;
	}
	
	
	
}
