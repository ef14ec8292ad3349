package com.obvifen.sdk.entity.eventbus;

import org.json.JSONObject;

/**
 * 登录请求完成, success or not: the answer, a UserCenterBean or a RegisterBean.
 */
public class LoginCompleteWrap {

	private JSONObject userCenterBean;

	public LoginCompleteWrap(JSONObject userCenterBean) {
		this.userCenterBean = userCenterBean;
	}

	public JSONObject getUserCenterBean() {
		return userCenterBean;
	}
}
