package com.obvifen.sdk.entity.eventbus;

/**
 * 注册成功, for the game's register callback.
 */
public class RegisterSuccessWrap {

	private String uid;

	public RegisterSuccessWrap(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}
}
