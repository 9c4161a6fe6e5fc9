/*
 * Holds the fields of a server reply, each read and written through a plain getter and setter
 * pair. The static getReturnMessage turns a numeric result code, given as a string, into a message
 * for the user, and toString renders the fields for logging.
 */
package com.pritatix.sdk.bean;

public class HttpReturnBean {

	/**
	 * The int fields result, balance and errorCode start at 0 rather than being unset.
	 */
	private int result = 0;
	private String sid;
	private String username;

	private String message;
	private String status;
	private String userpwd;
	private String cookie;
	private String bind;
	private String payno;
	private String leitingno;
	private String key;
	private String isFast;
	private String bindUsername;
	private String bindPhone;
	private String mweb_url;
	private String warnEndDate;
	private int balance;
	private int errorCode;
	private String token;
	private String adult;
	private String realNameAuth;
	private String priority;
	private String timestamp;
	private String registTime;
	private String type;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * The code is parsed as a decimal int; on a parse failure, such as null, "abc" or " 1", result
	 * stays -1. No case matches -1, so the default message is built around the raw input, for
	 * example "出现异常(abc)，请尝试联系客服".
	 */
	public static String getReturnMessage(String code) {
		String msg = "";
		int result = -1;
		try {
			result = Integer.parseInt(code);
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (result) {

		// Code 0 maps to the quick-registration failure message, while 1 is the only success code.
		case 0:
			msg = "快速注册失败";
			break;
		case 1:// 成功
			msg = "成功";
			break;
		case 2:
			msg = "所属游戏不能为空";
			break;
		case 3:
			msg = "手机码不能为空";
			break;
		case 4:
			msg = "密码错误";
			break;
		case 5:
			msg = "用户名错误";
			break;
		case 6:
			msg = "帐号已经存在";
			break;
		case 7:
			msg = "您输入有误，请重新尝试";
			break;
		case 8:// 时间校验失败
			msg = "校验失败,请同步手机时间，再重新尝试。";
			break;
		case 9:// 帐号需要激活
			msg = "帐号需要激活";
			break;

		// The negative codes and 1000 all stand for network problems, and each one maps to its own
		// wording.
		case -100:
			msg = "网络异常，请稍后重试";
			break;
		case -110:
			msg = "当前运营商网络问题，请切换网络重试。";
			break;
		case 999:
			msg = "该帐号被封停";
			break;
		case 1000:
			msg = "您当前网络问题，请切换网络重试。";
			break;
		// Case order has no effect in a switch, so 10 may sit after 1000.
		case 10:
			msg = "该游戏不存在。";
			break;
		// Any unlisted code, such as "11", is echoed back in the text so that support can see it.
		default:
			msg = "出现异常(" + code + ")，请尝试联系客服";
			break;
		}

		return msg;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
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

	public String getCookie() {
		return cookie;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public String getBind() {
		return bind;
	}

	public void setBind(String bind) {
		this.bind = bind;
	}

	public String getPayno() {
		return payno;
	}

	public void setPayno(String payno) {
		this.payno = payno;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getLeitingno() {
		return leitingno;
	}

	public void setLeitingno(String leitingno) {
		this.leitingno = leitingno;
	}

	public String getIsFast() {
		return isFast;
	}

	public void setIsFast(String isFast) {
		this.isFast = isFast;
	}

	public String getBindUsername() {
		return bindUsername;
	}

	public void setBindUsername(String bindUsername) {
		this.bindUsername = bindUsername;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getBindPhone() {
		return bindPhone;
	}

	public void setBindPhone(String bindPhone) {
		this.bindPhone = bindPhone;
	}

	public String getMweb_url() {
		return mweb_url;
	}

	public void setMweb_url(String mweb_url) {
		this.mweb_url = mweb_url;
	}

	public String getWarnEndDate() {
		return warnEndDate;
	}

	public void setWarnEndDate(String warnEndDate) {
		this.warnEndDate = warnEndDate;
	}

	public int getBalance() {
		return balance;
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getAdult() {
		return adult;
	}

	public void setAdult(String adult) {
		this.adult = adult;
	}

	public String getRealNameAuth() {
		return realNameAuth;
	}

	public void setRealNameAuth(String realNameAuth) {
		this.realNameAuth = realNameAuth;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getRegistTime() {
		return registTime;
	}

	public void setRegistTime(String registTime) {
		this.registTime = registTime;
	}

	/**
	 * Lists every field except warnEndDate and type, including userpwd, cookie and token.
	 */
	@Override
	public String toString() {
		return "HttpReturnBean [result=" + result + ", sid=" + sid + ", username=" + username + ", message=" + message
				+ ", status=" + status + ", userpwd=" + userpwd + ", cookie=" + cookie + ", bind=" + bind + ", payno="
				+ payno + ", leitingno=" + leitingno + ", key=" + key + ", isFast=" + isFast + ", bindUsername="
				+ bindUsername + ", bindPhone=" + bindPhone + ", mweb_url=" + mweb_url + ", balance=" + balance
				+ ", errorCode=" + errorCode + ", token=" + token + ", adult=" + adult + ", realNameAuth="
				+ realNameAuth + ", priority=" + priority + ", timestamp=" + timestamp + ", registTime=" + registTime
				+ "]";
	}
}
