package com.pritatix.sdk.util;

/**
 * 异常记录工具类: keeps exception records in &lt;external storage&gt;/pritatixSdk/error.txt.
 */
public class ExceptionReportUtil {

	/**
	 * Appends content as one line to the error file; never throws.
	 */
	public static void saveLog(String content) {
		// The path is relative to external storage. FileLogUtil adds the storage root and catches
		// every failure.
		FileLogUtil.writeLog(BaseConstantUtil.PRITATIX_FILE_PATH + "/"
				+ BaseConstantUtil.PRITATIX_FILE_ERROR, content);
	}
}
