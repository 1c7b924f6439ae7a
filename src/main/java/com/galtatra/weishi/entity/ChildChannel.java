package com.galtatra.weishi.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 子频道，with the videos fetched for it (an empty list until they arrive).
 */
public class ChildChannel extends ChannelItem {
	private static final long serialVersionUID = 1L;
	private String parentId = "";
	private List<MediaInfor> medias = new ArrayList<MediaInfor>();

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public List<MediaInfor> getMedias() {
		return medias;
	}

	public void setMedias(List<MediaInfor> medias) {
		this.medias = medias;
	}
}
