/*
 * Shared channel constants: the log tag ChannelService uses with BaseUtil.logDebugMsg, a relative
 * action path, and an array of configuration parameter names.
 */
package com.pritatix.sdk.channel;

public class ConstantUtil {

	public static String TAG = "com.pritatix.sdk";
	
	public static String PRITATIX_LOGIN_VERIFY = "/terrace/phone_login_verify!verifyLoginSign.action";

	public static final String[] PARAM_CHECKLIST = new String[] {
			"payUrl", "loginUrl",
			"accountUrl", "logUrl",
			"kernelUrl", "messageUrl",
			"bbsUrl", "helpUrl",
			"needActivate", "exitGame",
			"talkingDataAppKey",
			"talkingDataChannelId",
			"alipayPartner",
			"alipaySeller",
			"publicKey",
			"privateKey" };
}
