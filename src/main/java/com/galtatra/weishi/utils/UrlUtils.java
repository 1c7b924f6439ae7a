package com.galtatra.weishi.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 把点播地址转为可以播放的URL
 */
public class UrlUtils {

	/**
	 * Percent-encodes the characters a URL can't carry (non-ASCII, spaces), keeping the scheme,
	 * host, '/' and the other URL characters. An empty URL stays "".
	 */
	public static String convertUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (char c : url.trim().toCharArray()) {
			if (c > 0x20 && c < 0x7f) {
				sb.append(c);
			} else {
				try {
					sb.append(c == ' ' ? "%20" : URLEncoder.encode(String.valueOf(c), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}
}
