package com.obvifen.sdk.entity.eventbus;

import com.obvifen.sdk.entity.net.SdkLoginConfigBean;

/**EventBus包装类*/
public class LoginAntiAddictionTipWrap {

	/**
	 * Event payload; setBean replaces the SdkLoginConfigBean this wrapper carries.
	 */
	private SdkLoginConfigBean bean;
	
	public LoginAntiAddictionTipWrap(SdkLoginConfigBean bean){
		this.bean = bean;
	}

	public SdkLoginConfigBean getBean() {
		return bean;
	}

	public void setBean(SdkLoginConfigBean bean) {
		this.bean = bean;
	}

}
