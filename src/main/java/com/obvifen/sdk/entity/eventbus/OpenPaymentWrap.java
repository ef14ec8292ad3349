package com.obvifen.sdk.entity.eventbus;

/**
 * 打开支付: msg is shown on the pay page; rePay runs the charge authentication again first.
 */
public class OpenPaymentWrap {

	private String msg = "";
	private boolean rePay = false;

	public OpenPaymentWrap() {
	}

	public OpenPaymentWrap(String msg) {
		this.msg = msg;
	}

	public OpenPaymentWrap(boolean rePay) {
		this.rePay = rePay;
	}

	public String getMsg() {
		return msg;
	}

	public boolean isRePay() {
		return rePay;
	}
}
