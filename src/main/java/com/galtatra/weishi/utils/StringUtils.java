/*
 * Formats seconds as clock text and byte counts as sizes, URL-decodes UTF-8 text and converts
 * pixels to dips.
 */
package com.galtatra.weishi.utils;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;

/**
 * 字符串转换工具
 */
public class StringUtils {

	/** 秒数转为时间, e.g. 65 gives "01:05" and 3725 gives "01:02:05". */
	public static String secToTime(int sec) {
		// Negative input is clamped so it prints "00:00" instead of negative fields.
		if (sec < 0) {
			sec = 0;
		}
		int hour = sec / 3600;
		// Minutes come from the remainder after whole hours: 3725 % 3600 = 125, and 125 / 60 = 2.
		int minute = sec % 3600 / 60;
		int second = sec % 60;
		if (hour > 0) {
			return String.format("%02d:%02d:%02d", hour, minute, second);
		}
		return String.format("%02d:%02d", minute, second);
	}

	/** 文件大小, e.g. 1536 gives "1.50KB". */
	public static String getFormatSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Each tier divides by its own unit, e.g. 5,242,880 bytes gives 5.00MB.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/** URL解码 */
	public static String decodeStr(String str) {
		try {
			return URLDecoder.decode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}

	public static float px2dip(Context context, float px) {
		return px / context.getResources().getDisplayMetrics().density;
	}
}
