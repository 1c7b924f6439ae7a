/*
 * Plain holder for one address stored as a long, together with its integer port.
 */
package com.zalrezo;

/**
 * IP地址
 */
public class IPAddress
{
	private long longIP;				//IP地址
	private int intPort;				//端口

	public long getLongIP()
	{
		return longIP;
	}

	public void setLongIP(long longIP)
	{
		this.longIP = longIP;
	}

	public int getIntPort()
	{
		return intPort;
	}

	public void setIntPort(int intPort)
	{
		this.intPort = intPort;
	}
	
	
}
