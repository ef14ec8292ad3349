package com.obvifen.sdk.entity.eventbus;

import org.json.JSONObject;

/**
 * 下单成功: payType is the channel (the request's ac), chargeBean the order answer (a ChargeBean,
 * null for no_money_pay).
 */
public class AcquirePayOrderSuccessWrap {

	private String payType;
	private JSONObject chargeBean;

	public AcquirePayOrderSuccessWrap(String payType, JSONObject chargeBean) {
		this.payType = payType;
		this.chargeBean = chargeBean;
	}

	public String getPayType() {
		return payType;
	}

	public JSONObject getChargeBean() {
		return chargeBean;
	}

	@Override
	public String toString() {
		return "AcquirePayOrderSuccessWrap{payType=" + payType + '}';
	}
}
