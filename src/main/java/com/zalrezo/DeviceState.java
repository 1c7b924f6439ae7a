/*
 * Plain holder for a device's id, its state text and a list of its IP addresses with ports.
 */
package com.zalrezo;

import java.util.LinkedList;

/**
 * 设备状态
 */
public class DeviceState
{
	private String strDevId;						//设备Id
	private String strDevState;					//设备状态
	private LinkedList<IPAddress> linkedListIPAdrresses= new LinkedList<IPAddress>();

	
	public String getStrDevId()
	{
		return strDevId;
	}

	public void setStrDevId(String strDevId)
	{
		this.strDevId = strDevId;
	}

	public String getStrDevState()
	{
		return strDevState;
	}

	public void setStrDevState(String strDevState)
	{
		this.strDevState = strDevState;
	}

	/**
	 * Returns the stored list itself, so a caller's changes alter this object; the setter replaces
	 * the list and accepts null.
	 */
	public LinkedList<IPAddress> getLinkedListIPAdrresses()
	{
		return linkedListIPAdrresses;
	}

	public void setLinkedListIPAdrresses(LinkedList<IPAddress> linkedListIPAdrresses)
	{
		this.linkedListIPAdrresses = linkedListIPAdrresses;
	}

	
	
}
