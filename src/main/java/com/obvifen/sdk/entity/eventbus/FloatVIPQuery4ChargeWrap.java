package com.obvifen.sdk.entity.eventbus;

import com.obvifen.sdk.entity.net.VIPQuery4ChargeBean;

/**悬浮窗EventBus包装类*/
public class FloatVIPQuery4ChargeWrap {

	/**
	 * Event payload; setBean replaces the VIPQuery4ChargeBean this wrapper carries.
	 */
	private VIPQuery4ChargeBean bean;
	
	public FloatVIPQuery4ChargeWrap(VIPQuery4ChargeBean bean){
		this.bean = bean;
	}

	public VIPQuery4ChargeBean getBean() {
		return bean;
	}

	public void setBean(VIPQuery4ChargeBean bean) {
		this.bean = bean;
	}
	
}
