package com.obvifen.sdk.entity.eventbus;

import org.json.JSONObject;

/**
 * 提示内容查询完成 (a CheckTipBean), then the login view shows.
 */
public class CheckTipCallbackWrap {

	private JSONObject tipBean;

	public CheckTipCallbackWrap(JSONObject tipBean) {
		this.tipBean = tipBean;
	}

	public JSONObject getTipBean() {
		return tipBean;
	}
}
