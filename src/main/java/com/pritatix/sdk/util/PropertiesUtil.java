/*
 * Loads key-value configuration from asset files into one static Properties table and serves
 * string lookups from it, and also reads and writes properties files on disk. A defaultProperties
 * method must run first. Only the first call loads assets, and every later call returns the same
 * instance without reading anything. loadConfig and saveConfig work on their own Properties
 * objects and never touch the shared table.
 */
package com.pritatix.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.pritatix.sdk.bean.SdkConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 功能：读取所选渠道的配置参数
 */
public class PropertiesUtil {
	/**
	 * Set before the assets load, so if loading fails the failure is not retried on later calls.
	 */
	private static PropertiesUtil _instance;
	private static Properties properties;

	private static String PROPERTY_NAME = "pritatix.properties";

	public static String LOADING = "loading";
	public static String GAME = "game";

	public static String CHANNEL_TYPE = "channelType";
	public static String GAME_NAME = "gameName";

	public static String LOG_SWITCH = "pritatixLog";

	private static String PROPERTY_SDKCONFIG = "sdkConfig.properties";

	public static String HAD_LOGINED = "logined";
	public static String NOLOGIN = "nologin";

	public static String SYSTEM_ERROR = "systemError";

	/**
	 * Keeps an existing table, so creating another instance does not clear loaded values.
	 */
	public PropertiesUtil() {
		if (properties == null)
			properties = new Properties();
	}

	public synchronized static PropertiesUtil defaultProperties(Context context) {
		try {
			if (_instance == null) {
				_instance = new PropertiesUtil();
				// Both files load into the same table, and a key in sdkConfig.properties replaces
				// the same key from pritatix.properties.
				loadAsset(context, PROPERTY_NAME);
				loadAsset(context, PROPERTY_SDKCONFIG);

				properties.isEmpty();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return _instance;
	}

	/**
	 * A null or empty file name falls back to pritatix.properties; once an instance exists, the
	 * file argument has no effect.
	 */
	public synchronized static PropertiesUtil defaultProperties(Context context, String file) {
		try {
			if (_instance == null) {
				_instance = new PropertiesUtil();
				//loadingProperties
				if (file != null && !"".equals(file)) {
					loadAsset(context, file);
				} else {
					loadAsset(context, PROPERTY_NAME);
				}

			}
		} catch (IOException e) {
			e.printStackTrace();
		}


		return _instance;
	}

	/** Adds the properties of an asset file. */
	private static void loadAsset(Context context, String name) throws IOException {
		// The stream is closed by try-with-resources; a missing asset throws IOException, which
		// the defaultProperties callers print.
		try (InputStream in = context.getAssets().open(name)) {
			properties.load(in);
		}
	}

	public static String getPropertiesValue(String key) {
		String value = "";
		try {
			String s = properties.getProperty(key);
			// Properties.load(InputStream) reads bytes as ISO-8859-1, so turning the characters
			// back into bytes and decoding them as UTF-8 restores UTF-8 text. A missing key gives
			// an empty string, and before loading the null table also ends in an empty string
			// through the catch.
			if (!TextUtils.isEmpty(s))
				value = new String(s.getBytes("ISO-8859-1"), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An empty exitGame value falls back to the SDK config, which is an empty SdkConfig when
		// none has been loaded.
		if ("exitGame".equals(key)){
			if (TextUtils.isEmpty(value)){
				SdkConfig config = SdkConfigUtil.getSdkConfig();
				return config.getExitGame();
			}
		}
		return value;
	}

	public static String[] getPropertiesValues(String key, String separator) {
		String value = getPropertiesValue(key);
		if (TextUtils.isEmpty(value))

			return null;

		// The separator is a regular expression; "a, b ,c" split on "," gives a, b and c after
		// trimming.
		String[] values = value.split(separator);
		for (int i = 0; i < values.length; i++) {
			values[i] = values[i].trim();
		}
		return values;
	}

	/**
	 *
	 * 加载配置文件
	 *
	 * @param foldPath
	 *            文件夹目录路径
	 * @param fileName
	 *            文件名称
	 * @return Properties
	 */
	public static Properties loadConfig(String foldPath, String fileName) {
		Properties properties = new Properties();
		try {
			String filePath = foldPath + File.separator + fileName;
			File file = new File(filePath);
			if (!file.exists()) {
				// A missing file yields an empty Properties rather than null, and read errors are
				// printed while the entries read so far are returned.
				return properties;
			}
			try (FileInputStream s = new FileInputStream(file)) {
				properties.load(s);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return properties;
	}

	/**
	 *
	 * 保存配置文件
	 *
	 * @param foldPath
	 *            文件夹目录路径
	 * @param fileName
	 *            文件名
	 * @param p
	 *            Properties 对象
	 * @return boolean 返回是否 存储成功
	 */
	public static boolean saveConfig(String foldPath, String fileName, Properties p) {
		try {
			File fold = new File(foldPath);
			if (!fold.exists()) {
				// mkdir creates only the last directory level; if a parent is missing, opening the
				// file fails and the method returns false.
				fold.mkdir();
			}

			File file = new File(fold, fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
			try (FileOutputStream s = new FileOutputStream(file)) {
				// store rewrites the whole file with the entries of p.
				p.store(s, "");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
