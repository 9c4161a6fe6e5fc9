package com.pritatix.sdk.util;

import android.content.Context;

/**
 * 资源工具类: resources of the app package looked up by name.
 */
public class ResUtil {

	/**
	 * Text of the string resource name; "" when there is none.
	 */
	public static String getString(Context context, String name) {
		try {
			int id = getResId(context, "string", name);
			// getIdentifier gives 0 for an unknown name. This check avoids getString throwing
			// Resources.NotFoundException.
			if (id == 0) {
				return "";
			}
			return context.getResources().getString(id);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Id of the resource name of the given type ("layout", "id", "style", ...); 0 when there is
	 * none.
	 */
	public static int getResId(Context context, String type, String name) {
		// Lookups run against the app's own package name, so the name must be a resource of that
		// package.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * Text for a server status code: string lt_&lt;status&gt;; "" when there is none.
	 */
	public static String getErrorcodeString(Context context, String status) {
		// For example, status "10009" reads string lt_10009.
		return getString(context, "lt_" + status);
	}

	/**
	 * URL of the asset dir/fileName for a WebView. The flag is kept for the callers and not used.
	 */
	public static String getAssetFileUri(Context context, String dir, String fileName, boolean flag) {
		return "file:///android_asset/" + dir + "/" + fileName;
	}
}
