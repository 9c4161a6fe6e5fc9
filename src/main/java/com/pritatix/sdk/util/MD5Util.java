package com.pritatix.sdk.util;

import java.security.MessageDigest;

/**
 * MD5工具类
 */
public class MD5Util {

	/**
	 * Lowercase hex MD5 of the UTF-8 bytes of s; null on any failure (a null s included).
	 */
	public static String getMD5(String s) {
		try {
			return md5Hex(s.getBytes("UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Lowercase hex MD5 of the given bytes.
	 */
	static String md5Hex(byte[] data) throws Exception {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		byte[] digest = md5.digest(data);
		StringBuffer result = new StringBuffer();
		for (byte b : digest) {
			// Masking keeps a negative byte in 0..255, so 0xF0 prints "f0" and not "fffffff0".
			int v = b & 0xff;
			// Single digits are padded, e.g. 0x0a gives "0a", so the result is always 32 chars.
			if (v < 16) {
				result.append("0");
			}
			result.append(Integer.toHexString(v));
		}
		return result.toString();
	}
}
