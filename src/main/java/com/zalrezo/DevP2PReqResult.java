/*
 * Plain holder pairing a device id with the integer result of its P2P request.
 */
package com.zalrezo;

/**
 * 设备P2P请求结果
 */
public class DevP2PReqResult
{
	private String strDevId;	//设备Id
	private int  intP2PResult;	//P2P请求结果

	public String getStrDevId()
	{
		return strDevId;
	}

	public void setStrDevId(String strDevId)
	{
		this.strDevId = strDevId;
	}

	public int getIntP2PResult()
	{
		return intP2PResult;
	}

	public void setIntP2PResult(int intP2PResult)
	{
		this.intP2PResult = intP2PResult;
	}
	
	
}
