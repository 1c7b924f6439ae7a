package com.galtatra.weishi.entity;

import java.io.Serializable;

/**
 * 频道：id and name shared by parent and child channels.
 */
public class ChannelItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id = "";
	private String name = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
