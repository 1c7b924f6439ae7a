package com.galtatra.weishi.utils;

import java.security.MessageDigest;

/**
 * 密码MD5加密
 */
public class Md5Encode {

	/** MD5 of the UTF-8 text as 32 lower-case hex digits. */
	public static String generatePassword(String password) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes("utf-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
