/*
 * Holds the two share-plugin name strings as shared constants.
 */
package com.pritatix.sdk;

public class SdkConstant {

	public static final String SOCIAL_PLUG_WX = "WXShare";
	public static final String SOCIAL_PLUG_QQ = "QQShare";
}
