package com.obvifen.sdk.entity.eventbus;

/**
 * 登录界面配置已取得; carries the age tip logo to download.
 */
public class CheckMainViewStatusWrap {

	private String ageTipLogoUrl;

	public CheckMainViewStatusWrap(String ageTipLogoUrl) {
		this.ageTipLogoUrl = ageTipLogoUrl;
	}

	public String getAgeTipLogoUrl() {
		return ageTipLogoUrl;
	}
}
