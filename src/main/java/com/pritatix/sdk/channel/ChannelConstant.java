/*
 * String and int identifiers for channel actions, SDK pages and channel types; ChannelService
 * passes PAGE_REGISTER and PAGE_FINDPWD to IPritatixLite.openSdkActivity to open those pages.
 */
package com.pritatix.sdk.channel;

public class ChannelConstant {
	
	public static final String ACTION_CREATE = "create";
	public static final String ACTION_GUESTLOGIN = "guestLogin";
	public static final String ACTION_ACTIVATEGAME = "activateGame";
	public static final String ACTION_BIND = "bind";
	public static final String ACTION_SWITCH = "switch";
	public static final String ACTION_CHECKBIND = "checkBind";
	public static final String ACTION_UPGRADE = "upgradeAccount";
	
	
	/**跳转至注册页面*/
	public static final String PAGE_REGISTER = "register";
	/**跳转至找回密码页面*/
	public static final String PAGE_FINDPWD = "findPwd";
	
	/**跳转至激活游戏页面*/
	public static final String PAGE_URL_ACTIVATION = "Activation_code.html";
	
	/**
	 * Integer codes for channel types; the two values differ, so a code names one channel.
	 */
	public static final int CHANNEL_GOOGLEPLAY = 1;
	public static final int CHANNEL_FACEBOOK = 2;
}
