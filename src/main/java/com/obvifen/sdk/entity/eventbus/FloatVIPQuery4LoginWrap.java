package com.obvifen.sdk.entity.eventbus;

import com.obvifen.sdk.entity.net.SdkLoginConfigBean;

/**悬浮窗EventBus包装类*/
public class FloatVIPQuery4LoginWrap {

	/**
	 * Event payload; setBean replaces the SdkLoginConfigBean this wrapper carries.
	 */
	private SdkLoginConfigBean bean;
	
	public FloatVIPQuery4LoginWrap(SdkLoginConfigBean bean){
		this.bean = bean;
	}

	public SdkLoginConfigBean getBean() {
		return bean;
	}

	public void setBean(SdkLoginConfigBean bean) {
		this.bean = bean;
	}

}
