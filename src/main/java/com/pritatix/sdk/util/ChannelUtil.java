/*
 * Maps channel identifiers to display names: six-digit string codes through one table and small
 * integer types through another. Both tables are filled once in the static initializer and then
 * read through the getChannelName overloads. A key missing from its table yields null.
 */
package com.pritatix.sdk.util;

import java.util.HashMap;
import java.util.Map;

public class ChannelUtil {

	/**
	 * 默认渠道标识， 平台标识
	 */

	public static final String PRITATIX_CHANNEL = "110001";

	/**
	 * Package-private and mutable, so other classes in this package can add or change entries.
	 */
	static Map<String, String> mChannelMap = new HashMap<String, String>();
	/**
	 * Assigned in the static block, so it is non-null before any getChannelName call.
	 */
	static Map<Integer, String> mChannelTypeMap;

	static {
		mChannelMap.put("110001", "Pritatix");
		mChannelMap.put("130009", "M4399");
		mChannelMap.put("120003", "Anzhi");
		mChannelMap.put("110005", "Baidu");
		mChannelMap.put("130007", "Coolpad");
		mChannelMap.put("110004", "Dl");
		mChannelMap.put("130024", "Douyu");
		mChannelMap.put("130005", "Huawei");
		mChannelMap.put("130003", "Jinli");
		mChannelMap.put("120001", "Ysdk");
		mChannelMap.put("130001", "Lenovo");
		mChannelMap.put("130023", "Ly");
		mChannelMap.put("130011", "Mz");
		mChannelMap.put("130002", "Oppo");
		mChannelMap.put("110002", "Qihoo");
		mChannelMap.put("110003", "Uc");
		mChannelMap.put("130008", "Vivo");
		mChannelMap.put("120002", "Wandou");
		mChannelMap.put("110006", "Xiaomi");
		mChannelMap.put("130045", "Xiaowo");
		mChannelMap.put("130013", "Ydmg");
		mChannelMap.put("130019", "Yiwan");
		mChannelMap.put("130025", "Yy");
		mChannelMap.put("130026", "Mangguo");
		mChannelMap.put("130044", "Iapppay");
		mChannelMap.put("130047", "Ydmm");
		mChannelMap.put("130048", "Yod");
		mChannelMap.put("130049", "Dianhun");
		mChannelMap.put("130050", "Gamecat");

		mChannelTypeMap = new HashMap<Integer, String>();
		mChannelTypeMap.put(1, "Googleplay");
		mChannelTypeMap.put(2, "Facebook");
	}

	/**
	 * Returns null for an unknown code such as "999999".
	 */
	public static String getChannelName(String channel) {
		return mChannelMap.get(channel);
	}

	/**
	 * The int is autoboxed to Integer for lookup; 1 gives "Googleplay" and 3 gives null.
	 */
	public static String getChannelName(int type) {
		return mChannelTypeMap.get(type);
	}
}
