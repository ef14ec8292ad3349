/*
 * Immutable event pairing a report kind with its parameter map. The map is kept by reference, so
 * later changes made by the sender show through to every receiver.
 */
package com.obvifen.sdk.entity.eventbus;

import java.util.Map;

/**
 * 渠道插件上报 (注册, 登录) with its parameters.
 */
public class PluginReportWrap {

	public enum Type {
		REGISTER, LOGIN
	}

	private Type reportType;
	private Map<String, String> params;

	public PluginReportWrap(Type reportType, Map<String, String> params) {
		this.reportType = reportType;
		this.params = params;
	}

	public Type getReportType() {
		return reportType;
	}

	public Map<String, String> getParams() {
		return params;
	}
}
