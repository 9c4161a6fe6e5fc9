/*
 * Configuration of URLs, flags and keys that is read and written only as a whole. Only kernelUrl
 * and exitGame can be read one at a time; toString gives the rest.
 */
package com.pritatix.sdk.bean;

import com.google.gson.Gson;

/**
 * sdk配置信息实体（字段见ConstantUtil.PARAM_CHECKLIST）
 */
public class SdkConfig {

	private String payUrl;
	private String loginUrl;
	private String accountUrl;
	private String logUrl;
	private String kernelUrl;
	private String messageUrl;
	private String bbsUrl;
	private String helpUrl;
	private String needActivate;
	private String exitGame;
	private String talkingDataAppKey;
	private String talkingDataChannelId;
	private String alipayPartner;
	private String alipaySeller;
	private String publicKey;
	private String privateKey;

	public String getKernelUrl() {
		return kernelUrl;
	}

	public String getExitGame() {
		return exitGame;
	}

	/**
	 * "SdkConfig" followed by the JSON of the set fields.
	 */
	@Override
	public String toString() {
		return "SdkConfig" + new Gson().toJson(this);
	}
}
