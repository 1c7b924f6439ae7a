/*
 * Plain holder for a P2P management message: a session key, the message and operation types, the
 * operation target and id, and a list of info strings.
 */
package com.zalrezo;

import java.util.LinkedList;

/**
 * P2P管理消息
 */
public class P2PManagementMsg
{
	/**
	 * The string fields start empty rather than null, so they can be read safely before any setter
	 * runs.
	 */
	private String strSessionKey = "";			//会话密钥
	private String strMsgType = "";				//消息类型
	private String strOprType = "";				//操作类型
	private String strOprObj = "";				//操作对象
	private String strOprId = "";				//操作编号
	private LinkedList<String> linkedListInfo = new LinkedList<String>();
	
	public String getStrSessionKey()
	{
		return strSessionKey;
	}
	public void setStrSessionKey(String strSessionKey)
	{
		this.strSessionKey = strSessionKey;
	}
	public String getStrMsgType()
	{
		return strMsgType;
	}
	public void setStrMsgType(String strMsgType)
	{
		this.strMsgType = strMsgType;
	}
	public String getStrOprType()
	{
		return strOprType;
	}
	public void setStrOprType(String strOprType)
	{
		this.strOprType = strOprType;
	}
	public String getStrOprObj()
	{
		return strOprObj;
	}
	public void setStrOprObj(String strOprObj)
	{
		this.strOprObj = strOprObj;
	}
	public String getStrOprId()
	{
		return strOprId;
	}
	public void setStrOprId(String strOprId)
	{
		this.strOprId = strOprId;
	}
	/**
	 * Returns the stored list itself rather than a copy, so callers can add entries directly; the
	 * setter replaces the list and accepts null.
	 */
	public LinkedList<String> getLinkedListInfo()
	{
		return linkedListInfo;
	}
	public void setLinkedListInfo(LinkedList<String> linkedListInfo)
	{
		this.linkedListInfo = linkedListInfo;
	}
	
	
}
