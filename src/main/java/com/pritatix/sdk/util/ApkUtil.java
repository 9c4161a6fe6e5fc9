package com.pritatix.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.File;

/**
 * 安装包信息工具类
 */
public class ApkUtil {

	/**
	 * Lowercase hex MD5 of the installed package's first signing certificate; "" when it cannot
	 * be read.
	 */
	public static String getApkFileSign(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signatures = info.signatures;
			if (signatures == null || signatures.length == 0) {
				return "";
			}
			return MD5Util.md5Hex(signatures[0].toByteArray());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Size in bytes of the installed APK file; 0 when it cannot be read.
	 */
	public static long getApkSize(Context context) {
		try {
			// File.length() gives 0 for a missing file, so a result of 0 can mean either a missing
			// file or one that could not be read.
			return new File(context.getApplicationInfo().sourceDir).length();
		} catch (Exception e) {
			return 0;
		}
	}
}
