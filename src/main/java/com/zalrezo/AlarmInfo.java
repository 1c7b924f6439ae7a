/*
 * Plain holder for one device alarm or event: the device id, a numeric type, an int time and a tip
 * text.
 */
package com.zalrezo;

/**
 * 警报信息
 */
public class AlarmInfo
{
	/**
	 * There is no validation, so the setters store any value, and the fields stay null or zero
	 * until set.
	 */
	private String strDevid;				//设备ID
	private int intAlarmType; 				//告警/事件类型
	private int intAlarmTime;				//告警/事件发生时间
	private String strAlarmTips;			//告警/事件提示信息

	public String getStrDevid()
	{
		return strDevid;
	}

	public void setStrDevid(String strDevid)
	{
		this.strDevid = strDevid;
	}

	public int getIntAlarmType()
	{
		return intAlarmType;
	}

	public void setIntAlarmType(int intAlarmType)
	{
		this.intAlarmType = intAlarmType;
	}

	public int getIntAlarmTime()
	{
		return intAlarmTime;
	}

	public void setIntAlarmTime(int intAlarmTime)
	{
		this.intAlarmTime = intAlarmTime;
	}

	public String getStrAlarmTips()
	{
		return strAlarmTips;
	}

	public void setStrAlarmTips(String strAlarmTips)
	{
		this.strAlarmTips = strAlarmTips;
	}
	
	
}
