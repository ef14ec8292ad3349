package com.obvifen.sdk.entity.eventbus;

/**
 * 重置密码成功
 */
public class ResetPasswordSuccessWrap {

}
