/*
 * Gates Android error and debug logging on a switch read from properties. The switch is loaded
 * lazily by the first log call through configLog and then cached; a message is written only when
 * the upper-cased value equals "ON".
 */
package com.pritatix.sdk.util;

import android.util.Log;

/**
 * 基础工具类
 */
public class BaseUtil {

	/**
	 * Null until configLog runs; while it is empty, each log call tries to reload it.
	 */
	private static String logSwitch;

	/**
	 * Never assigned, but Log's methods are static, so calls through this null field resolve
	 * without dereferencing it.
	 */
	private static Log log;



	/**
	 * 加载配置，更新最新的配置信息
	 * 
	 */
	public static void configLog() {

		// Upper-casing lets "on" or "On" in the properties count as enabled.
		logSwitch = PropertiesUtil.getPropertiesValue(PropertiesUtil.LOG_SWITCH)
				.toUpperCase();
	}

	/**
	 * 记录日志，用于打印和错误信息
	 * 
	 */
	public static void logErrorMsg(String tag, String text, Exception e) {
		if(StringUtil.isEmpty(logSwitch)){
			configLog();
		}

		if ("ON".equals(logSwitch)) {
			if (e == null) {
				log.e(tag, text);
			}
			else {
				log.e(tag, text, e);
			}
		}
	}

	public static void logErrorMsg(String tag, String text) {
		if(StringUtil.isEmpty(logSwitch)){
			configLog();
		}


		if ("ON".equals(logSwitch)) {
			log.e(tag, text);
		}
	}

	public static void logDebugMsg(String tag, String text, Exception e) {
		if(StringUtil.isEmpty(logSwitch)){
			configLog();
		}

		if ("ON".equals(logSwitch)) {
			log.d(tag, text,e);
		}
	}

	public static void logDebugMsg(String tag, String text) {
		if(StringUtil.isEmpty(logSwitch)){
			configLog();
		}


		if ("ON".equals(logSwitch)) {
			log.d(tag, text);
		}
	}



}
