/*
 * Immutable event carrying the result code of an online report, its message and whether the player
 * is a visitor, all fixed at construction.
 */
package com.obvifen.sdk.entity.eventbus;

/**
 * 在线上报结果: code 0 继续, 1 需要退出 (msg 为提示语).
 */
public class OnlineReportWrap {

	private int code;
	private String msg;
	private boolean visitor;

	public OnlineReportWrap(int code, String msg, boolean visitor) {
		this.code = code;
		this.msg = msg;
		this.visitor = visitor;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public boolean isVisitor() {
		return visitor;
	}
}
