/*
 * Formats epoch milliseconds as local date-time text; a new formatter per call means no
 * SimpleDateFormat instance is shared between threads.
 */
package com.galtatra.weishi.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化
 */
public class DateUtils {

	/** 毫秒时间转为日期字符串, e.g. "2015-06-01 08:30:00". */
	public static String getDateFromLong(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}
}
