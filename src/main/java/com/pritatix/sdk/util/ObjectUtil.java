package com.pritatix.sdk.util;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;

/**
 * 对象转换工具类: beans to form bodies and JSON.
 */
public class ObjectUtil {

	/**
	 * Form body "name=value&..." of the bean's non-null instance fields (its superclasses'
	 * included), field names as keys, values URL-encoded as UTF-8.
	 */
	public static String obj2HttpParams(Object bean) {
		// A null bean gives "".
		StringBuffer sb = new StringBuffer("");
		if (bean == null) {
			return sb.toString();
		}
		// Subclass fields come before superclass ones. A field shadowed in a subclass is sent
		// twice under the same name.
		for (Class<?> cls = bean.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
			for (Field field : cls.getDeclaredFields()) {
				// Static fields and synthetic ones, such as an inner class's outer reference, are
				// never sent.
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
					continue;
				}
				try {
					field.setAccessible(true);
					Object value = field.get(bean);
					if (value == null) {
						continue;
					}
					// "&" goes only between pairs, so a bean whose fields are all null gives "".
					if (sb.length() > 0) {
						sb.append("&");
					}
					// Names are not encoded; only values are.
					sb.append(field.getName());
					sb.append("=");
					sb.append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}

	/**
	 * JSON text of o (Gson; null fields left out).
	 */
	public static String toJson(Object o) {
		return new Gson().toJson(o);
	}

	/**
	 * JSON text of a result bean (Gson; null fields left out), e.g. {"status":"1"}.
	 */
	public static String getObjectToJsonString(Object o) {
		return new Gson().toJson(o);
	}
}
