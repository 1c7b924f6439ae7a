package com.p2p;

/**
 * 字符集转换. Java strings are already Unicode and every caller encodes the result as UTF-8, so
 * the text comes back unchanged.
 */
public class CharsetConvertor {

	public static String gb2312ToUtf8(String str) {
		return str;
	}
}
