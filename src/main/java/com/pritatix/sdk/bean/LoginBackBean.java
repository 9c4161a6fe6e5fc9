/*
 * Result of login, logout or quit, filled field by field through setters and turned into JSON with
 * objToStr. Only status has a getter, so the other fields leave the bean only through that JSON.
 */
package com.pritatix.sdk.bean;

import com.google.gson.Gson;

/**
 * 登录、登出、退出游戏的结果实体
 */
public class LoginBackBean {

	private String userId;
	private String userName;
	private String status;
	private String memo;
	private String token;
	private String game;
	private String channelNo;
	private String type;
	private String adult;
	private String statusCode;
	private String bind;
	private String timestamp;
	private String isGuest;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setGame(String game) {
		this.game = game;
	}

	public void setChannelNo(String channelNo) {
		this.channelNo = channelNo;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setAdult(String adult) {
		this.adult = adult;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public void setBind(String bind) {
		this.bind = bind;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setIsGuest(String isGuest) {
		this.isGuest = isGuest;
	}

	/**
	 * JSON of the set fields, keyed by the field names.
	 */
	public String objToStr() {
		// A new Gson is built on each call; with default Gson settings, fields still null are left
		// out of the output.
		return new Gson().toJson(this);
	}
}
