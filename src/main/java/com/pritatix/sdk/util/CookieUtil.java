/*
 * Builds MD5 hex tokens by joining user and session values with fixed separators and hashing them
 * through MD5Util. Most builders add today's date as eight digits (yyyyMMdd) from DateUtil, so
 * their tokens change at local midnight and the receiver must hash with the same day. The
 * bracketed "(a%b%date)" layout and the '#'-joined layout give different hashes, so each caller
 * must match the format its receiver expects. Any exception is swallowed and the builder returns
 * "".
 */
package com.pritatix.sdk.util;

import android.annotation.SuppressLint;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

/**
 * Cookie工具类
 */
public class CookieUtil {

	/**
	 * Salt appended last in createPayCookie.
	 */
	public static final String PAY_COOKIE = "YOUR_PAY_COOKIE_SALT";

	/**
	 * 创建充值Cookie
	 * 
	 * @param userId
	 * @param gameId
	 * @param serverId
	 * @return
	 */
	public static String createPayCookie(String userId, String gameId,
			String serverId) {
		// Inputs are joined with no separator and the salt last: userId "u1", gameId "g2",
		// serverId "s3" hash "u1g2s3" followed by the salt.
		return MD5Util.getMD5(userId + gameId + serverId + PAY_COOKIE);
	}

	/**
	 * 根据用户ID、登录Cookie、请求时间得到加密后的Cookie
	 * 
	 * @param userId
	 *            User Id
	 * @param cookie
	 *            Cookie
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public static String encryptMobileCookie(String userId, String cookie) {
		// Stays "" if anything in the try block throws.
		String encryptCookie = "";
		try {
			StringBuffer sb = new StringBuffer("");
			sb.append("(");

			sb.append(userId);
			sb.append('%');
			sb.append(cookie);
			sb.append('%');
			// Date part, e.g. userId "7" and cookie "abc" give "(7%abc%" followed by the eight
			// date digits and ")".
			sb.append(DateUtil.getDateStrCompact(new Date()));
			sb.append(")");
			encryptCookie = MD5Util.getMD5(sb.toString());

		} catch (Exception e) {

		}
		return encryptCookie;
	}

	/**
	 * 根据用户ID、登录Cookie、密钥、请求时间得到加密后的Cookie
	 * 
	 * @param userId
	 *            User Id
	 * @param cookie
	 *            Cookie
	 * @param secretKey
	 *            密钥
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public static String encryptMobileCookie(String userId, String cookie,
			String secretKey) {
		String encryptCookie = "";
		try {
			StringBuffer sb = new StringBuffer("");
			sb.append("(");

			sb.append(userId);
			sb.append('%');
			sb.append(cookie);
			sb.append('%');
			// The secret sits between the cookie and the date, giving
			// "(userId%cookie%secret%yyyyMMdd)".
			sb.append(secretKey);
			sb.append('%');
			sb.append(DateUtil.getDateStrCompact(new Date()));
			sb.append(")");
			encryptCookie = MD5Util.getMD5(sb.toString());

		} catch (Exception e) {

		}
		return encryptCookie;
	}

	/**
	 * The hashed text is "(code%yyyyMMdd)".
	 */
	@SuppressLint("DefaultLocale")
	public static String encryptMobileCodeCookie(String code, String cookie) {
		String encryptCookie = "";
		try {
			StringBuffer sb = new StringBuffer("");
			sb.append("(");

			sb.append(code);
			sb.append('%');
			sb.append(DateUtil.getDateStrCompact(new Date()));
			sb.append(")");
			encryptCookie = MD5Util.getMD5(sb.toString());

		} catch (Exception e) {

		}
		return encryptCookie;
	}


	/**
	 * No brackets, '#' separators and the secret last: "userId#yyyyMMdd#secret".
	 */
	@SuppressLint("DefaultLocale")
	public static String encryptCommonCookie(String userId, String secret) {
		String encryptCookie = "";
		try {
			StringBuffer sb = new StringBuffer("");
			sb.append(userId);
			sb.append('#');
			sb.append(DateUtil.getDateStrCompact(new Date()));
			sb.append('#');
			sb.append(secret);
			encryptCookie = MD5Util.getMD5(sb.toString());

		} catch (Exception e) {

		}
		return encryptCookie;
	}
	
	
	/**
	 * 根据用户ID、登录Cookie、请求时间得到加密后的Cookie
	 * 
	 * @param userId User Id
	 * @param cookie Cookie
	 * @return
	 */
	public static String encryptMsg(String userId, String cookie) {
		// Same layout as the two-argument encryptMobileCookie, so both yield the same token for
		// the same inputs on the same day.
		String encryptCookie = "";
		try {
			StringBuffer sb = new StringBuffer("");
			sb.append("(");
			sb.append(userId);
			sb.append('%');
			sb.append(cookie);
			sb.append('%');
			sb.append(DateUtil.getDateStrCompact(new Date()));
			sb.append(")");
			encryptCookie = MD5Util.getMD5(sb.toString());

		} catch (Exception e) {

		}
		return encryptCookie;
	}
	
	/**
	 * Hashes with MessageDigest directly instead of MD5Util, producing 32 lowercase hex characters
	 * from the bytes in the platform default charset.
	 */
	public static String Md5(String info) {
		StringBuffer result = new StringBuffer("");
		String newMd5Str = "";
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(info.getBytes());
			byte[] newMd5 = md5.digest();

			for (byte b : newMd5) {
				int v = b;
				// Maps the signed byte to 0..255, e.g. -1 becomes 255 and prints as "ff".
				if (v < 0) {
					v += 256;
				}
				// Pads single-digit values so each byte takes two characters, e.g. 10 becomes
				// "0a".
				if (v < 16) {
					result.append("0");
				}
				result.append(Integer.toHexString(v));
			}

			// If MD5 is unavailable, the method returns "".
			newMd5Str = result.toString();
		} catch (NoSuchAlgorithmException e) {

		}
		return newMd5Str;
	}

	/**
	 * 根据用户ID、登录Cookie、LoginName得到加密后的Cookie
	 * 
	 * @param userId
	 *            User Id
	 * @param cookie
	 *            Cookie
	 * @param loginName
	 *            登录名
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public static String encryptLoginCookie(String userId, String cookie,
			String loginName) {
		// No date in the input, so "(userId%cookie%loginName)" hashes the same on every day.
		String encryptCookie = "";
		try {
			StringBuffer sb = new StringBuffer("");
			sb.append("(");

			sb.append(userId);
			sb.append('%');
			sb.append(cookie);
			sb.append('%');
			sb.append(loginName);
			sb.append(")");
			encryptCookie = MD5Util.getMD5(sb.toString());
		} catch (Exception e) {

		}
		return encryptCookie;
	}



}
