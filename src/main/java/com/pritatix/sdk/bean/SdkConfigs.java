/*
 * Holds the SDK's configuration: server base URLs, a token and four lists of name/value entries
 * for URL APIs, channels, plugs and payment ways. The class is a plain holder with no validation,
 * so each field is null until a setter assigns it.
 */
package com.pritatix.sdk.bean;

/**
 * sdk配置文件信息实体
 */
public class SdkConfigs {
	/**
	 * 配置数据的加密key
	 */
	public static final String DES_KEY = "YOUR_DES_KEY";

	private String payUrl;
	private String loginUrl;
	private String accountUrl;
	private String kernelUrl;
	private String logUrl;
	private String helpUrl;
	private String bbsUrl;
	private String token;
	/**
	 * Each array element is a Config name/value pair; the arrays may be null or empty, so callers
	 * must check before iterating.
	 */
	private Config[] urlApis;
	private Config[] channels;
	private Config[] plugs;
	private Config[] payWays;

	public String getPayUrl() {
		return payUrl;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	public String getLoginUrl() {
		return loginUrl;
	}

	public void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}

	public String getAccountUrl() {
		return accountUrl;
	}

	public void setAccountUrl(String accountUrl) {
		this.accountUrl = accountUrl;
	}

	public String getKernelUrl() {
		return kernelUrl;
	}

	public void setKernelUrl(String kernelUrl) {
		this.kernelUrl = kernelUrl;
	}

	public String getLogUrl() {
		return logUrl;
	}

	public void setLogUrl(String logUrl) {
		this.logUrl = logUrl;
	}

	public String getHelpUrl() {
		return helpUrl;
	}

	public void setHelpUrl(String helpUrl) {
		this.helpUrl = helpUrl;
	}

	public String getBbsUrl() {
		return bbsUrl;
	}

	public void setBbsUrl(String bbsUrl) {
		this.bbsUrl = bbsUrl;
	}

	public Config[] getUrlApis() {
		return urlApis;
	}

	public void setUrlApis(Config[] urlApis) {
		this.urlApis = urlApis;
	}

	public Config[] getChannels() {
		return channels;
	}

	public void setChannels(Config[] channels) {
		this.channels = channels;
	}

	public Config[] getPlugs() {
		return plugs;
	}

	public void setPlugs(Config[] plugs) {
		this.plugs = plugs;
	}

	public Config[] getPayWays() {
		return payWays;
	}

	public void setPayWays(Config[] payWays) {
		this.payWays = payWays;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Holds one named string setting; neither the name nor the value is checked, and both can be
	 * null.
	 */
	public static class Config {
		private String name;
		private String value;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
}
