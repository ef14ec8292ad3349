package com.obvifen.sdk.entity.eventbus;

/**
 * 找回密码: 显示重置密码界面
 */
public class FindPasswordResetWrap {

}
