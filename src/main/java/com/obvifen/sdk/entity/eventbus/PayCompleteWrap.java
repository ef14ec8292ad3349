package com.obvifen.sdk.entity.eventbus;

/**
 * 支付结果, as the Alipay status code (9000 成功, 6001 取消 ...).
 */
public class PayCompleteWrap {

	private int code;

	public PayCompleteWrap(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
