/*
 * Carries a channel's id and name, inherited from ChannelItem, plus the names of its sub-channels
 * and its shows. Both lists start as empty ArrayLists, so a fresh object can be read before
 * anything is set.
 */
package com.galtatra.weishi.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道信息 with its sub-channel names and shows.
 */
public class ChannelInfor extends ChannelItem {
	private static final long serialVersionUID = 1L;

	/** System--未选频道, User--用户频道, 其他--全部频道 */
	public enum ChannelType {
		System, User, All
	}

	private List<String> subChannelNames = new ArrayList<String>();
	private List<ShowVideoInfor> showList = new ArrayList<ShowVideoInfor>();

	public List<String> getSubChannelNames() {
		return subChannelNames;
	}

	public void setSubChannelNames(List<String> subChannelNames) {
		this.subChannelNames = subChannelNames;
	}

	public void setShowList(List<ShowVideoInfor> showList) {
		this.showList = showList;
	}
}
