package com.pritatix.sdk.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * JSON解析工具类 (Gson); every method gives null instead of throwing.
 */
public class JsonUtil {

	/**
	 * Parses a JSON object into a map (numbers come back as Double); null for null, empty or
	 * invalid input.
	 */
	public static Map<String, Object> fromJson(String json) {
		if (json == null) {
			return null;
		}
		try {
			// The anonymous TypeToken subclass keeps the generic Map<String, Object> type. A
			// top-level array or plain value throws and gives null.
			return new Gson().fromJson(json, new TypeToken<Map<String, Object>>() {
			}.getType());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Parses JSON into the given class; null for null, empty or invalid input.
	 */
	public static <T> T fromJson(String json, Class<T> type) {
		if (json == null) {
			return null;
		}
		try {
			return new Gson().fromJson(json, type);
		} catch (Exception e) {
			return null;
		}
	}
}
