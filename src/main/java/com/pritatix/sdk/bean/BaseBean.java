/*
 * Holds the status, message and type of a result; type has only a getter, so nothing in this class
 * ever sets it.
 */
package com.pritatix.sdk.bean;

/**
 * 服务器返回的通用结果，也用作回调给游戏的结果（status、message、type）
 */
public class BaseBean {

	private String status;
	private String message;
	private String type;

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

	public String getType() {
		return type;
	}
}
