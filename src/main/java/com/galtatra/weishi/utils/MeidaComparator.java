package com.galtatra.weishi.utils;

import com.galtatra.weishi.entity.MediaInfor;

import java.util.Comparator;

public class MeidaComparator implements Comparator
{
	/**
	 * Orders MediaInfor items by ascending getVodStarsInt, returning 0 on ties; any other object
	 * type fails the cast.
	 */
	public int compare(Object object1, Object object2)
	{
		MediaInfor tempMedia1 = (MediaInfor) object1;
		MediaInfor tempMedia2 = (MediaInfor) object2;
		if (tempMedia1.getVodStarsInt() > tempMedia2.getVodStarsInt())
			return 1;
		else if (tempMedia1.getVodStarsInt() < tempMedia2.getVodStarsInt())
			return -1;
		else
			return 0;
	}
}
