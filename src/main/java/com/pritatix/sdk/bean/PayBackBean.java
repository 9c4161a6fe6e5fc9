package com.pritatix.sdk.bean;

import com.google.gson.Gson;

/**
 * 支付结果实体
 */
public class PayBackBean {

	private String status;
	private String resultMsg;
	private String pritatixNo;
	private String money;

	public void setStatus(String status) {
		this.status = status;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public void setPritatixNo(String pritatixNo) {
		this.pritatixNo = pritatixNo;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	/**
	 * Flat JSON object of the set fields, keyed by the field names.
	 */
	public String objToStr() {
		// Unset fields are omitted. money is a string, so it goes out exactly as it was set, with
		// no number formatting.
		return new Gson().toJson(this);
	}
}
