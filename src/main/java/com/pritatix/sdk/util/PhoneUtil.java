package com.pritatix.sdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;
import java.util.UUID;

/**
 * 设备信息工具类
 */
public class PhoneUtil {

	private static final String SERIAL_KEY = "uniqueSerial";

	/**
	 * A stable id of this install: ANDROID_ID, or else a random id made once and kept in the
	 * pritatixConfig preferences.
	 */
	public static String getUniqueSerial(Context context) {
		String serial = null;
		try {
			serial = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// ANDROID_ID that is null or empty falls back to the kept id.
		if (TextUtils.isEmpty(serial)) {
			// getPreferences gives "" for a missing key, which isEmpty treats as absent.
			serial = PreferencesUtil.getPreferences(context,
					BaseConstantUtil.PRITATIX_PREFERENCE, SERIAL_KEY);
			if (TextUtils.isEmpty(serial)) {
				// This gives 32 hex chars once the hyphens are dropped.
				serial = UUID.randomUUID().toString().replace("-", "");
				// The id is saved so later calls without ANDROID_ID give the same one.
				PreferencesUtil.savePreferences(context,
						BaseConstantUtil.PRITATIX_PREFERENCE, SERIAL_KEY, serial);
			}
		}
		return serial;
	}

	/**
	 * Device id from TelephonyManager; "" when it is not allowed, absent or fails.
	 */
	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Without phone-state permission this throws SecurityException, which gives "".
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Language code (e.g. "zh", "en") of the context's current locale.
	 */
	public static String getLanguage(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		// A null locale falls back to the JVM default.
		if (locale == null) {
			locale = Locale.getDefault();
		}
		return locale.getLanguage();
	}

	/**
	 * Puts locale back into the configuration of the context's resources.
	 */
	public static void setLanguage(Context context, Locale locale) {
		Resources resources = context.getResources();
		// The new Configuration is a copy, so the live configuration is untouched until
		// updateConfiguration.
		Configuration config = new Configuration(resources.getConfiguration());
		config.setLocale(locale);
		// This affects the Resources of this context only.
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}
}
