/*
 * Stores and reads typed key-value pairs in Android SharedPreferences opened in private mode,
 * using the file "share_data" unless an overload names another file. Writers choose the editor
 * method from the value's runtime type, and readers choose the getter from the default's type, so
 * a value must be read back with a default of the type it was written as. Every write goes to the
 * nested compat class, which calls apply through reflection when Editor has it and commit
 * otherwise.
 */
package com.pritatix.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Method;
import java.util.Map;

public class SharedPreferencesUtil {
	
	public static final String FILE_NAME = "share_data";
	
	/**
	 * Integer, Boolean, Float and Long keep their type; String and any other object are stored as
	 * strings. For example, a Double 1.5 becomes "1.5" and can only be read back with a String
	 * default. A null object matches no branch and throws NullPointerException at toString.
	 */
	public static void put(Context context, String key, Object object) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			editor.putString(key, object.toString());
		}
		SharedPreferencesCompat.apply(editor);
	}
	
	/**
	 * Same type dispatch as the other put, but against the named file instead of the default one.
	 */
	public static void put(Context context, String fileName, String key, Object object) {
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			editor.putString(key, object.toString());
		}
		SharedPreferencesCompat.apply(editor);
	}
	
	/**
	 * The default's class picks the getter and is returned when the key is absent, so get(ctx,
	 * "count", 0) yields an Integer. A null default, or one of any other type such as Double,
	 * returns null without reading the file.
	 */
	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		if (defaultObject instanceof String) {
			return sp.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		return null;
	}
	
	public static Object get(Context context, String fileName, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		if (defaultObject instanceof String) {
			return sp.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		return null;
	}
	
	public static void remove(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(key);
		SharedPreferencesCompat.apply(editor);
	}
	
	/**
	 * Removes every key in the default file only; files written through the fileName overloads are
	 * untouched.
	 */
	public static void clear(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		SharedPreferencesCompat.apply(editor);
	}
	
	public static boolean contains(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return sp.contains(key);
	}
	
	/**
	 * Reads the default file only.
	 */
	public static Map<String, ?> getAll(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return sp.getAll();
	}
	
	/**
	 * 优先通过反射调用apply方法提交，不可用时使用commit。
	 */
	private static class SharedPreferencesCompat {
		/**
		 * Looked up once when the nested class is loaded; it stays null when Editor has no apply
		 * method, which sends every write to commit.
		 */
		private static final Method sApplyMethod = findApplyMethod();

		private static Method findApplyMethod() {
			try {
				Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
				return cls.getMethod("apply");
			} catch (NoSuchMethodException e) {
			}
			return null;
		}

		/**
		 * A failure from invoke is swallowed and falls through to commit, which writes
		 * synchronously on the calling thread.
		 */
		public static void apply(SharedPreferences.Editor editor) {
			try {
				if (sApplyMethod != null) {
					sApplyMethod.invoke(editor);
					return;
				}
			} catch (Exception e) {
			}
			editor.commit();
		}
	}
}
