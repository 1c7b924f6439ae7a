/*
 * A top-level channel built on ChannelItem, adding its sort order, a selected marker kept as text
 * (default "0") and a list of child channels. getChildChannels returns the live list, so changes
 * through it and through add or clear hit the same list.
 */
package com.galtatra.weishi.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ParentChannel extends ChannelItem implements Serializable {
    
    private static final long serialVersionUID = 1L;
	/**频道排序*/
	public int orderId;
	
	/**该频道的子频道list*/
	public List<ChildChannel> childChannels=new ArrayList<ChildChannel>();
	
    
	/**是否被选中*/
    public String selected="0";

    /**
     * Fixed text values "0" and "1" for the two channel kinds.
     */
    public static final String ChannelSystem="0";
    public static final String ChannelUser="1";

    
    /**
     * 添加子频道
     * @param childChannel 子频道对象
     */
	public void addChildChannels(ChildChannel childChannel) {
		childChannels.add(childChannel);
	}
	
	/**
	 * 清除所有子频道
	 */
	public void clearChildChannels(){
		childChannels.clear();
		
	}
	
	public List<ChildChannel> getChildChannels() {
		return childChannels;
	}

	public int getOrderId() {
		return orderId;
	}
	
	public String getSelected(){
		return selected;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	
	public void setSelected(String selected){
		this.selected=selected;
	}
}
