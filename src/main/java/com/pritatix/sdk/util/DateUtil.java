/*
 * Converts between Date and strings, building a new SimpleDateFormat on each call with the default
 * locale and time zone. A null or empty input returns "" or null instead of throwing.
 */
package com.pritatix.sdk.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {


	/**
	 * 将日期按YYYYMMDD格式输出字符串
	 * 
	 * @param date
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getDateStrCompact(Date date) {
		// A null date gives "", not null; CookieUtil puts this result straight into its hash
		// input.
		String strDate = "";

		if (date == null) {
			return strDate;
		}

		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");

		strDate = df.format(date);
		return strDate;
	}
	/**
	 *  通过时间字符串返回时间
	 *  
	 * @param dateStr
	 * @param format
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static Date getDateFromString(String dateStr,String format) {
		Date result = null;
		// Built outside the try, so an invalid pattern throws IllegalArgumentException to the
		// caller, while a parse failure prints the stack trace and returns null.
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		try {
			if (null == dateStr || "".equals(dateStr))
				return null;
			result = dateFormat.parse(dateStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 通过时间返回时间字符串
	 * 
	 * @param date
	 * @param format
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getTimeFormat(Date date,String format) {
		// Also built outside the try, so an invalid pattern throws before the null check.
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		try {
			if (null == date )
				return null;
			return dateFormat.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
