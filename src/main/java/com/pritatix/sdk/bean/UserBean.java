/*
 * User record for SDK requests. The login dialog fills username, the encrypted password, game and
 * channel, and the bean's JSON becomes the request body. toString and objToStr return the same
 * JSON, so concatenating the bean into a string also yields that JSON.
 */
package com.pritatix.sdk.bean;

import com.google.gson.Gson;

/**
 * 用户信息实体
 */
public class UserBean {

	private String userId;
	private String username;
	/**
	 * LoginDialogLite puts the DES-encrypted password here; pwd is a separate field with its own
	 * accessors.
	 */
	private String userpwd;
	private String pwd;
	private String sid;
	private String cookie;
	private String token;
	private String status;
	private String message;
	private String bind;
	private String isFast;
	private String key;
	private String game;
	private String channelNo;
	private String cid;
	private String channelType;
	private String url;
	private String serial;
	private String media;
	private String imei;
	private String phoneModel;
	private String os;
	private String lang;
	private String adult;
	/**
	 * The privacy and warning fields are kept as plain strings, exactly as they arrive.
	 */
	private String privacyEndDate;
	private String warnEndDate;
	private String warnCount;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserpwd() {
		return userpwd;
	}

	public void setUserpwd(String userpwd) {
		this.userpwd = userpwd;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getCookie() {
		return cookie;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getBind() {
		return bind;
	}

	public void setBind(String bind) {
		this.bind = bind;
	}

	public String getIsFast() {
		return isFast;
	}

	public void setIsFast(String isFast) {
		this.isFast = isFast;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getGame() {
		return game;
	}

	public void setGame(String game) {
		this.game = game;
	}

	public String getChannelNo() {
		return channelNo;
	}

	public void setChannelNo(String channelNo) {
		this.channelNo = channelNo;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getChannelType() {
		return channelType;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * serial through lang, together with adult below, have setters but no getters, so they are
	 * only ever written out through the JSON.
	 */
	public void setSerial(String serial) {
		this.serial = serial;
	}

	public void setMedia(String media) {
		this.media = media;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setPhoneModel(String phoneModel) {
		this.phoneModel = phoneModel;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public void setAdult(String adult) {
		this.adult = adult;
	}

	public String getPrivacyEndDate() {
		return privacyEndDate;
	}

	public void setPrivacyEndDate(String privacyEndDate) {
		this.privacyEndDate = privacyEndDate;
	}

	public String getWarnEndDate() {
		return warnEndDate;
	}

	public void setWarnEndDate(String warnEndDate) {
		this.warnEndDate = warnEndDate;
	}

	public String getWarnCount() {
		return warnCount;
	}

	public void setWarnCount(String warnCount) {
		this.warnCount = warnCount;
	}

	/**
	 * JSON of the set fields, keyed by the field names.
	 */
	public String objToStr() {
		// Default Gson leaves null fields out, so a bean holding only a username and password
		// gives a JSON object with just those two keys.
		return new Gson().toJson(this);
	}

	/**
	 * The bean's JSON; it is the body of the requests posted with this bean.
	 */
	@Override
	public String toString() {
		// Delegating here means any string concatenation of the bean produces the JSON rather than
		// the default Object form.
		return objToStr();
	}
}
